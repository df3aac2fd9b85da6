package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.OTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kisaan.stub.FactoryServer;

public class MobileChangeTest extends AppHarness {

    @Test
    public void changesTheRegisteredNumberWithTheCodeSentToIt() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        Intent request = askCode(dashboard, "9123456789");
        Activity otp = Robolectric.buildActivity(OTPActivity.class, request).setup().get();
        enter(otp, FactoryServer.otpSentTo("9123456789"));
        click(otp, R.id.submit);
        waitForToast(otp.getString(R.string.number_updated));
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        assertEquals("9123456789", storedMobile());
    }

    @Test
    public void refusesABadNumberARegisteredNumberAndAWrongCode() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_change_mobile);
        type(ShadowDialog.getLatestDialog(), R.id.txt_mobile, "91234");
        assertEquals(dashboard.getString(R.string.enter_correct_mobile_no), toast());
        type(ShadowDialog.getLatestDialog(), R.id.txt_mobile, "9812345670");
        waitForAlert(dashboard.getString(R.string.otp_two_number));

        Intent request = askCode(dashboard, "9123456789");
        Activity otp = Robolectric.buildActivity(OTPActivity.class, request).setup().get();
        String code = FactoryServer.otpSentTo("9123456789");
        enter(otp, code.equals("1111") ? "2222" : "1111");
        click(otp, R.id.submit);
        waitForAlert(otp.getString(R.string.opt_mismatch));
        assertEquals("9876543210", storedMobile());
    }

    /** The Dashboard's change-number entry: the number typed in its dialog, up to the OTP screen it opens. */
    private static Intent askCode(Activity dashboard, String newNo) {
        click(dashboard, R.id.dash_change_mobile);
        type(ShadowDialog.getLatestDialog(), R.id.txt_mobile, newNo);
        return next(dashboard, OTPActivity.class);
    }

    /** Types the number into the Dashboard's dialog and taps its OK. */
    private static void type(Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the digits on the pin pad. */
    private static void enter(Activity otp, String code) {
        ViewGroup pad = otp.findViewById(R.id.pin_lock_view);
        for (char digit : code.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                if (((Button) pad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    pad.getChildAt(i).performClick();
                }
            }
        }
    }

    private static String storedMobile() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getProfileData("12", "345", "678",
                new com.valtefen.kisaan2.net.utils.AppsPrefs(RuntimeEnvironment.getApplication()).getseason())
                .get(0).getProfile().split("#")[20];
    }
}
