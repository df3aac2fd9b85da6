package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.valtefen.kisaan2.net.add.ConfirmFarmer;
import com.valtefen.kisaan2.net.add.LoginScreenByCode;
import com.valtefen.kisaan2.net.add.LoginScreenByName;
import com.valtefen.kisaan2.net.add.SelectDistrict;
import com.valtefen.kisaan2.net.add.SelectFactory;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.SelectAddFarmerOption;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kisaan.stub.FactoryServer;

/** Adding a grower by factory/village/grower codes, by name search and by UGC, and their error branches. */
public class AddGrowerTest extends AppHarness {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(app);
    private final AppsPrefs prefs = new AppsPrefs(app);

    @Test
    public void addsAGrowerByCodesFromTheHomeScreen() {
        Activity home = open(MainActivity.class, new Intent());
        click(home, R.id.add_farmer);
        Activity district = follow(home, SelectDistrict.class);
        pick(district, R.id.list_factory, "MEERUT");
        Activity factory = follow(district, SelectFactory.class);
        pick(factory, R.id.list_factory, "NORTHWIND");
        waitForToast("Site Blocked by Northwind due to Non Payment");
        assertNull(shadowOf(factory).getNextStartedActivity());

        FactoryServer.markPaid("12");
        pick(factory, R.id.list_factory, "NORTHWIND");
        Activity login = follow(factory, LoginScreenByCode.class);
        seasonShown(login);
        type(login, R.id.vill_code, "345");
        type(login, R.id.farmer_code, "678");
        click(login, R.id.add);
        next(login, Dashboard.class);

        assertEquals(app.getString(R.string.added_successfully), toast());
        assertStored("12", "345", "678", "RAM SINGH");
        assertTrue(prefs.getRegisterStaus());
        assertFalse(login.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());  // the update service
    }

    @Test
    public void codeEntryErrorsGetTheAppsMessages() {
        addGrower("5", "12", "NORTHWIND", "345", "678");
        Activity login = open(LoginScreenByCode.class, loginIntent());
        seasonShown(login);
        click(login, R.id.add);
        assertEquals(app.getString(R.string.please_enter_village_code), toast());
        type(login, R.id.vill_code, "345");
        click(login, R.id.add);
        assertEquals(app.getString(R.string.please_enter_farmer_code), toast());
        type(login, R.id.farmer_code, "999");
        click(login, R.id.add);
        waitForToast(app.getString(R.string.wrong_data));
        type(login, R.id.farmer_code, "678");
        click(login, R.id.add);
        waitForToast(app.getString(R.string.duplicate_entry));
        assertEquals(1, db.getUserDataCount());

        // No grower data (an error code, a cut-short reply) or an unknown login-log answer: nothing is registered.
        type(login, R.id.vill_code, "346");
        type(login, R.id.farmer_code, "679");
        FactoryServer.answer("FetchGROWERData_Kisaan", "106");
        click(login, R.id.add);
        waitForToast(app.getString(R.string.exception_err));
        FactoryServer.answer("FetchGROWERData_Kisaan", "nodata");
        click(login, R.id.add);
        settle();
        FactoryServer.answer("Factory_log", "104");
        click(login, R.id.add);
        settle();
        assertEquals(app.getString(R.string.exception_err), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, db.getUserDataCount());
        assertEquals("678", prefs.getfarmerCode());

        // The district list or the season list is not to be had.
        FactoryServer.answer("Fill_District", null);
        Activity district = open(SelectDistrict.class, new Intent());
        settle();
        assertTrue(rows(district, R.id.list_factory).isEmpty());
        FactoryServer.answer("Fill_RadioSeason", "102");
        open(LoginScreenByCode.class, loginIntent());
        waitForToast(app.getString(R.string.not_coonected_fact_db_first) + " "
                + app.getString(R.string.not_coonected_fact_db_second));
    }

    @Test
    public void addsAGrowerByNameSearch() {
        Activity confirm = confirmByName(loginIntent(), "RAMPUR", "RAM SINGH");
        assertEquals("RAM SINGH", text(confirm, R.id.farmer_name_value));
        assertEquals("SHYAM SINGH", text(confirm, R.id.father_name_value));
        assertEquals("678", text(confirm, R.id.farmer_code_value));
        click(confirm, R.id.confirm);
        next(confirm, Dashboard.class);
        assertStored("12", "345", "678", "RAM SINGH");

        // A factory 22 grower, from a list that also holds a grower without a code: the grower code is the last
        // section, after the two extra calendar sections.
        FactoryServer.answer("Fill_Grower", "SURESH KUMAR$901$S/O$MAHESH KUMAR#RAJU$$S/O$NA");
        Intent intent = loginIntent();
        intent.putExtra("fact_name", "22|GANGA SUGAR MILL");
        intent.putExtra("district_code", "6");
        confirm = confirmByName(intent, "BUDHANA", "SURESH KUMAR");
        click(confirm, R.id.confirm);
        next(confirm, Dashboard.class);
        assertStored("22", "501", "901", "SURESH KUMAR");
        assertEquals("901", db.getData("22", "501", "901", prefs.getseason()).getData());
    }

    @Test
    public void addsAGrowerByUgcFromTheDashboard() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_add_grower);
        Activity option = follow(dashboard, SelectAddFarmerOption.class);
        settle();
        FactoryServer.markPaid("22");
        type(option, R.id.edt_ugc, "880022");
        click(option, R.id.add_farmer);
        next(option, Dashboard.class);
        assertEquals(app.getString(R.string.added_successfully), toast());
        assertStored("22", "501", "901", "SURESH KUMAR");
        assertEquals("901", db.getData("22", "501", "901", prefs.getseason()).getData());
        assertEquals(2, db.getUserDataCount());
    }

    @Test
    public void ugcErrorsGetTheAppsMessages() {
        Activity option = open(SelectAddFarmerOption.class, new Intent());
        settle();
        click(option, R.id.add_farmer);
        assertEquals(app.getString(R.string.enter_ugc), alert());
        type(option, R.id.edt_ugc, "0");
        click(option, R.id.add_farmer);
        assertEquals(app.getString(R.string.enter_correct_ugc), alert());
        type(option, R.id.edt_ugc, "123");
        click(option, R.id.add_farmer);
        waitFor(() -> app.getString(R.string.inv_UGC).equals(alert()));
        type(option, R.id.edt_ugc, "880031");
        click(option, R.id.add_farmer);
        waitForToast("Site Blocked by Acme due to Non Payment");

        // The factory answers an error code for the grower data: the user reads its reason (slip S13).
        FactoryServer.markPaid("13");
        FactoryServer.answer("FetchGROWERData_Farm", "107");
        click(option, R.id.add_farmer);
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.server_not_respond)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.unexpected_error)));
        settle();
        assertFalse(prefs.getRegisterStaus());
        assertNull(shadowOf(option).getNextStartedActivity());

        // An unknown login-log answer or a failed payment check ends the wait; the grower is not added.
        FactoryServer.answer("Factory_log", "104");
        click(option, R.id.add_farmer);
        settle();
        FactoryServer.answer("Factory_log", "TRUE");
        FactoryServer.answer("GetFactoryPaymentStatus1", null);
        click(option, R.id.add_farmer);
        settle();
        assertEquals(0, db.getUserDataCount());

        // The season list was not to be had, or the UGC check fails: the server does not respond.
        FactoryServer.answer("Fill_RadioSeason", null);
        Activity noSeason = open(SelectAddFarmerOption.class, new Intent());
        settle();
        type(noSeason, R.id.edt_ugc, "880031");
        click(noSeason, R.id.add_farmer);
        waitFor(() -> app.getString(R.string.server_not_respond).equals(alert()));
        FactoryServer.answer("Account_Validate_With_UGC_Code", null);
        click(option, R.id.add_farmer);  // its progress dialog is the latest alert until the answer comes
        waitFor(() -> app.getString(R.string.server_not_respond).equals(alert()));
        assertEquals(0, db.getUserDataCount());
    }

    /** The extras SelectFactory gives LoginScreenByCode for factory 12 (its payment check passed). */
    private static Intent loginIntent() {
        Intent intent = new Intent();
        intent.putExtra("fact_name", "12|NORTHWIND SUGAR MILL");
        intent.putExtra("district_code", "5");
        intent.putExtra("district_name", "MEERUT");
        intent.putExtra("app_allow", "01/01/2020");
        intent.putExtra("whichactivity", "2");
        return intent;
    }

    /** LoginScreenByCode's search by name, the village and the grower picked, up to the ConfirmFarmer it opens. */
    private static Activity confirmByName(Intent intent, String village, String grower) {
        Activity login = open(LoginScreenByCode.class, intent);
        seasonShown(login);
        click(login, R.id.search_by_name);
        Activity byName = follow(login, LoginScreenByName.class);
        settle();
        click(byName, R.id.village_edit);
        pickInDialog(village);
        settle();
        click(byName, R.id.farmer_edit);
        pickInDialog(grower);
        return follow(byName, ConfirmFarmer.class);
    }

    private static void seasonShown(Activity login) {
        waitFor(() -> ((RadioButton) login.findViewById(R.id.current_season)).getText().length() > 0);
    }

    /** Waits until the progress dialog shown last is gone. */
    private static void settle() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void assertStored(String factory, String village, String grower, String name) {
        boolean found = false;
        for (FarmerData row : db.getUserData()) {
            found |= row.getFarmerCode().equals(grower) && row.getVillageCode().equals(village)
                    && row.getFactoryCode().equals(factory) && row.getFarmerName().equals(name);
        }
        assertTrue(found);
        assertEquals(factory, prefs.getfcode());
        assertEquals(village, prefs.getvcode());
        assertEquals(grower, prefs.getfarmerCode());
    }
}
