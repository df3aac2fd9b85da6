package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.model.BannerModel;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.view.Dashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kisaan.stub.FactoryServer;

public class SplashTest extends AppHarness {

    @Test
    public void unregisteredAppStoresTheBannersAndOpensMainActivity() {
        SplashScreen splash = startApp();
        assertEquals("1.0", ((TextView) splash.findViewById(R.id.version_value)).getText().toString().trim());
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        List<String> stored = new ArrayList<>();
        for (BannerModel b : new DbHelper(main).getAllBanner()) {
            stored.add(b.getId() + " " + b.getName() + " " + b.getPosition() + " clickable " + b.isClickable()
                    + " paid " + b.isIsmontezited() + " " + b.getImage_url());
        }
        assertEquals(List.of(
                "Ban1 Northwind cane advisory app_pos_top clickable true paid true http://banner.factory.example/banners/Ban1.png",
                "Ban2 Crop care tips app_pos_btm clickable false paid false http://banner.factory.example/banners/Ban2.png"),
                stored);
    }

    @Test
    public void registeredGrowerGetsTheFactoryDatesStoredAndOpensTheDashboard() {
        addGrower("5", "12", "NORTHWIND", "345", "678");
        // the dates registration stored are emptied: the splash must store them again
        new DbHelper(RuntimeEnvironment.getApplication())
                .updateFactoryExpiryDate(new FarmerData("12", "345", "678", "", "", "", "", "", ""));
        SplashScreen splash = startApp();
        Intent dashboard = next(splash, Dashboard.class);
        assertTrue(dashboard.getBooleanExtra("isSplash", false));
        AppsPrefs prefs = new AppsPrefs(splash);
        FarmerData stored = new DbHelper(splash).getExpiryDate("12", "345", "678", prefs.getseason()).get(0);
        // factory 12's licence (licence_day -30 in the data) as GetFactoryExpiryDate1 answers it, and its ticket days
        assertEquals(LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                stored.getExpireDate());
        assertEquals("5", stored.getPurExpDate());
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialogThatLeadsToTheStore() {
        FactoryServer.setLatestVersion("1.1");
        SplashScreen splash = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.apk), dialogText());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.valtefen.kisaan2.net",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverErrorAnswerShowsTheMessageAndClosesTheApp() {
        // a build whose version name is not digits and dots: the server answers its error code 101
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0b";
        SplashScreen splash = startApp();
        waitFor(splash::isFinishing);
        assertEquals(splash.getString(R.string.server_not_respond), toast());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void missingMobileNumberIsAskedForAndMustHaveTenDigits() {
        // no number stored (the pref is empty) and none on the SIM
        new AppsPrefs(RuntimeEnvironment.getApplication()).setMobileNo("");
        SplashScreen splash = startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txt_mobile)).setText("98765");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(splash.getString(R.string.enter_correct_mobile_no), toast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.txt_mobile)).setText("9876543210");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("9876543210", new AppsPrefs(splash).getMobileNo());
        next(splash, MainActivity.class);
    }
}
