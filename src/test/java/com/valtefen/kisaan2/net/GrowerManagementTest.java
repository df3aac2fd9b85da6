package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;

import com.valtefen.kisaan2.net.add.LoginScreenByCode;
import com.valtefen.kisaan2.net.add.SelectFactory;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.view.Dashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import kisaan.stub.FactoryServer;

/** The home screen's grower jobs: change, delete and the grower limit, language, refresh and exit. */
public class GrowerManagementTest extends AppHarness {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(app);
    private final AppsPrefs prefs = new AppsPrefs(app);

    @Test
    public void changesAndDeletesGrowersWithinTheLimit() {
        addGrower("5", "12", "NORTHWIND", "345", "678");
        addGrower("5", "13", "RIVERSIDE", "401", "777");
        assertEquals("777", prefs.getfarmerCode());
        prefs.setNoOfGrower("2");

        Activity home = open(MainActivity.class, new Intent());
        click(home, R.id.change_farmer);
        pickInDialog("RAM SINGH");
        next(home, Dashboard.class);
        assertEquals("12", prefs.getfcode());
        assertEquals("345", prefs.getvcode());
        assertEquals("678", prefs.getfarmerCode());

        // At the limit "add grower" offers to delete one; the one left becomes the current grower.
        home = open(MainActivity.class, new Intent());
        click(home, R.id.add_farmer);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.delete_farmer_message), dialogText());
        clickInDialog(R.id.btn_ok);
        pickInDialog("RAM SINGH");
        clickInDialog(R.id.btn_delete);
        clickInDialog(R.id.btn_ok);
        assertEquals(app.getString(R.string.result_farmer), toast());
        next(home, MainActivity.class);
        assertEquals(1, db.getUserDataCount());
        assertEquals("13", prefs.getfcode());
        assertEquals("777", prefs.getfarmerCode());

        // Deleting the last grower undoes the registration.
        home = open(MainActivity.class, new Intent());
        click(home, R.id.delete_farmer);
        pickInDialog("GEETA DEVI");
        clickInDialog(R.id.btn_delete);
        clickInDialog(R.id.btn_ok);
        assertEquals(0, db.getUserDataCount());
        assertFalse(prefs.getRegisterStaus());
        assertEquals("", prefs.getfcode());
    }

    @Test
    public void keepsAnApostropheInTheGrowersName() {
        FactoryServer.answer("BindPayments_Account_Validate1",
                "true#RAM D'SOUZA#SHYAM SINGH#राम सिंह#श्याम सिंह#RAMPUR#रामपुर");
        addGrower("5", "12", "NORTHWIND", "345", "678");
        Activity home = open(MainActivity.class, new Intent());
        click(home, R.id.change_farmer);
        pickInDialog("RAM D'SOUZA s/o SHYAM SINGH");
        assertEquals("RAM D'SOUZA s/o SHYAM SINGH", text(follow(home, Dashboard.class), R.id.dash_grower));
    }

    @Test
    public void switchesToHindiNamesAndLists() {
        addGrower("5", "12", "NORTHWIND", "345", "678");
        Activity home = open(MainActivity.class, new Intent());
        click(home, R.id.rb_hindi);
        assertEquals("hi", PreferenceManager.getDefaultSharedPreferences(app).getString("force_locale", ""));
        home = follow(home, MainActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rb_english).getVisibility());
        click(home, R.id.change_farmer);
        pickInDialog("राम सिंह s/o श्याम सिंह");
        Activity dashboard = follow(home, Dashboard.class);
        assertEquals("राम सिंह s/o श्याम सिंह", text(dashboard, R.id.dash_grower));

        FactoryServer.markPaid("12");
        Intent intent = new Intent();
        intent.putExtra("district_code", "5");
        intent.putExtra("district_name", "MEERUT");
        Activity factory = open(SelectFactory.class, intent);
        pick(factory, R.id.list_factory, "नॉर्थविंड शुगर मिल");
        Activity login = follow(factory, LoginScreenByCode.class);
        assertEquals("नॉर्थविंड शुगर मिल", text(login, R.id.factory_name_value_code));
    }

    @Test
    public void refreshesOldDataAndExits() {
        addGrower("6", "22", "GANGA", "501", "901");
        addGrower("5", "12", "NORTHWIND", "345", "678");
        db.getWritableDatabase().execSQL("UPDATE entry SET c_date = '01/01/2020', DATA = ''");
        prefs.setServerUpdateTime("24");
        prefs.setServerDatetime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        Activity home = open(MainActivity.class, new Intent());
        waitForToast(app.getString(R.string.update_farmer));
        home = follow(home, MainActivity.class);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), db.getLastUpdatedDateTime().get(0).getCDate());
        // factory 22's reply has two extra calendar sections: its grower code comes after them
        assertEquals("901", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT DATA FROM entry WHERE factory_code = '22'", null));

        // Exit removes the temporary growers (fact_user_flag 0) and leaves for the home screen.
        db.getWritableDatabase().execSQL("INSERT INTO entry (factory_code, village_code, farmer_code, fact_user_flag)"
                + " VALUES ('13', '401', '777', '0')");
        click(home, R.id.exit);
        assertEquals(app.getString(R.string.exit_app), dialogText());
        System.setSecurityManager(new SecurityManager() {  // the dialog ends with System.exit(0)
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickInDialog(R.id.btn_ok);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "entry"));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }
}
