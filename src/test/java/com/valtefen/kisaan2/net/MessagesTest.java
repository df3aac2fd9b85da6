package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valtefen.kisaan2.net.view.AboutUs;
import com.valtefen.kisaan2.net.view.ContactUs;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.Feedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kisaan.stub.FactoryServer;

public class MessagesTest extends AppHarness {

    @Test
    public void sendsFeedbackAndContactUsFromTheDashboard() {
        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_feedback);
        Activity feedback = follow(dashboard, Feedback.class);
        type(feedback, R.id.cemailedit, "ram.singh@example.com");
        type(feedback, R.id.cmobileedit, "9876543210");
        type(feedback, R.id.subjectedit, "Cane payment #2");
        type(feedback, R.id.messageedit, "Please send the payment slip");
        // a send that fails keeps the typed text for the next try
        FactoryServer.answer("ContactFeedback_Log", null);
        click(feedback, R.id.sendbtn);
        waitForToast(feedback.getString(R.string.exception_err));
        FactoryServer.reset();
        click(feedback, R.id.sendbtn);
        waitForAlert(feedback.getString(R.string.feedback_send));

        click(dashboard, R.id.dash_contact_us);
        Activity contact = follow(dashboard, ContactUs.class);
        type(contact, R.id.eedit, "ram.singh@example.com");
        type(contact, R.id.contactedit, "9876543210");
        type(contact, R.id.messageedit, "Please call me\nabout my supply ticket");
        FactoryServer.answer("ContactFeedback_Log", null);
        ShadowToast.reset();
        click(contact, R.id.sendbtn);
        waitForToast(contact.getString(R.string.exception_err));
        FactoryServer.reset();
        click(contact, R.id.sendbtn);
        waitForAlert(contact.getString(R.string.contact_send));
    }

    @Test
    public void feedbackNeedsAnEmailAMobileNumberASubjectAndAMessage() {
        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_feedback);
        Activity feedback = follow(dashboard, Feedback.class);
        type(feedback, R.id.cemailedit, "ram.singh@example");
        click(feedback, R.id.sendbtn);
        assertEquals(feedback.getString(R.string.enter_correct_email_id), toast());
        type(feedback, R.id.cemailedit, "ram.singh@example.com");
        type(feedback, R.id.cmobileedit, "987654321");
        click(feedback, R.id.sendbtn);
        assertEquals(feedback.getString(R.string.enter_correct_mobile_no), toast());
        type(feedback, R.id.cmobileedit, "9876543210");
        click(feedback, R.id.sendbtn);
        assertEquals(feedback.getString(R.string.enter_subject), toast());
        type(feedback, R.id.subjectedit, "Cane payment");
        click(feedback, R.id.sendbtn);
        assertEquals(feedback.getString(R.string.enter_message), toast());
    }

    @Test
    public void aboutUsShowsTheVersionAndChecksForAnUpdate() {
        Activity main = open(MainActivity.class, new Intent());
        click(main, R.id.aboutus);
        Activity about = follow(main, AboutUs.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_value)).getText().toString().trim());
        click(about, R.id.check_app_update);
        waitForToast(about.getString(R.string.no_update_apk));

        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_about_us);
        Activity fromDashboard = follow(dashboard, AboutUs.class);
        FactoryServer.setLatestVersion("9.9");
        click(fromDashboard, R.id.check_app_update);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message) != null);
        assertEquals(about.getString(R.string.apk), dialogText());
    }

    /** The Dashboard of grower 678, just added. */
    private static Activity dashboard() {
        return open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
    }
}
