package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.EnquiryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EnquiryTest extends AppHarness {

    @Test
    public void filesAComplaintAndShowsItsNumber() {
        Activity enquiry = openEnquiry();
        choose(enquiry, R.id.text_grievance, "Complaints");
        choose(enquiry, R.id.text_grievanceSubType, "Payment Complaint");
        click(enquiry, R.id.bank);
        type(enquiry, R.id.txt_bank_aadhaar, "8901");
        type(enquiry, R.id.txt_grievance_des, "Payment for receipt 9001 not received");
        click(enquiry, R.id.submit);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_complaint_number) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txt_complaint_number)).getText().toString().startsWith("CMP"));
        assertEquals("Cane Manager", ((TextView) dialog.findViewById(R.id.txt_profile_to)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        next(enquiry, Dashboard.class);
    }

    @Test
    public void asksForEachMissingChoiceAndShowsTheServersRefusal() {
        Activity enquiry = openEnquiry();
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_select_grievance), toast());
        click(enquiry, R.id.text_grievanceSubType);
        assertEquals(enquiry.getString(R.string.select_grievance), toast());
        choose(enquiry, R.id.text_grievance, "Complaints");
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_select_sub_grievance), toast());
        choose(enquiry, R.id.text_grievanceSubType, "Weighment Complaint");
        assertFalse(enquiry.findViewById(R.id.verification).isShown());
        choose(enquiry, R.id.text_grievanceSubType, "Payment Complaint");
        assertTrue(enquiry.findViewById(R.id.verification).isShown());
        click(enquiry, R.id.text_grievanceSubType);
        ShadowDialog.getLatestDialog().dismiss();
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_select_sub_grievance), toast());
        choose(enquiry, R.id.text_grievanceSubType, "Payment Complaint");
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_select_bank_aadhaar), toast());
        click(enquiry, R.id.aadhaar);
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_enter_bank_aadhaar, "Aadhaar"), toast());
        type(enquiry, R.id.txt_bank_aadhaar, "12");
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.bank_aadhaar_valid, "Aadhaar"), toast());
        type(enquiry, R.id.txt_bank_aadhaar, "1111");
        click(enquiry, R.id.submit);
        assertEquals(enquiry.getString(R.string.please_enter_grievance_des), toast());
        type(enquiry, R.id.txt_grievance_des, "Payment not received");
        click(enquiry, R.id.submit);
        waitForAlert("The last four digits of the Aadhaar number do not match");
    }

    @Test
    public void opensWithoutTheNetworkAndShowsNoGrievanceTypes() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        shadowOf(dashboard.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(dashboard, R.id.dash_enquiry);
        Activity enquiry = follow(dashboard, EnquiryActivity.class);
        assertEquals(enquiry.getString(R.string.network_unavailable), toast());
        click(enquiry, R.id.text_grievance);
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    /** Dashboard → EnquiryActivity for grower 678, once the grievance types are in. */
    private static Activity openEnquiry() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_enquiry);
        Activity enquiry = follow(dashboard, EnquiryActivity.class);
        waitFor(() -> ((TextView) enquiry.findViewById(R.id.ugc_txt)).getText().toString().equals("880012"));
        return enquiry;
    }

    /** Taps the picker field and the item of the list it opens (again while the lists are still being filled). */
    private static void choose(Activity activity, int field, String item) {
        waitFor(() -> {
            click(activity, field);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = ((AlertDialog) dialog).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return true;
                }
            }
            dialog.dismiss();
            return false;
        });
    }
}
