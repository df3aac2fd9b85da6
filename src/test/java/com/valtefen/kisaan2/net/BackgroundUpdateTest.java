package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.myservice.MyJobScheduler;
import com.valtefen.kisaan2.net.myservice.SystemService;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.view.SugarcaneReceipt;
import com.valtefen.kisaan2.net.view.SupplyTicket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import kisaan.stub.FactoryServer;

public class BackgroundUpdateTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DbHelper db = new DbHelper(app);

    @Test
    public void updateJobDownloadsNewerAdsThenRefreshesTheGrowerAndPostsNewData() {
        startAppAndAddGrower();
        // What the add paths call; under Robolectric each context has its own JobScheduler, so it is called here too.
        GlobalValues.startService(app, new Intent(app, SystemService.class));
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(MyJobScheduler.class.getName(), job.getService().getClassName());

        assertFalse(Robolectric.buildService(MyJobScheduler.class).create().get().onStartJob(parameters(job)));
        waitFor(() -> db.getAdsCount() == 2 && posted().size() == 2 && tickets().contains("5001"));
        File images = new File(Environment.getExternalStorageDirectory(), "Android/data/com.valtefen.kisaan.net/adds/images");
        assertTrue(new File(images, "ad1.png").length() > 0 && new File(images, "ad2.png").length() > 0);
        assertEquals(Set.of(SupplyTicket.class.getName(), SugarcaneReceipt.class.getName()), posted());
    }

    @Test
    public void serviceWithNoNewerAdsOnlyRefreshesTheGrower() {
        startAppAndAddGrower();
        AppsPrefs prefs = new AppsPrefs(app);
        prefs.setDefault_adsdatetime(prefs.getlatest_adsdatetime());
        Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        waitFor(() -> posted().size() == 2 && tickets().contains("5001"));
        assertEquals(0, db.getAdsCount());
    }

    @Test
    public void refreshWithoutTheLastSectionStillStoresTheGrowersData() {
        startAppAndAddGrower();
        AppsPrefs prefs = new AppsPrefs(app);
        prefs.setDefault_adsdatetime(prefs.getlatest_adsdatetime());
        FactoryServer.answer("FetchGrowerData4", String.join("AKSAmity@@@@@@@@@@Software", "nodata",
                "1@10/12/2025@14:30:00", "nodata", "nodata", "5001#1#05/Dec/2025#10/Dec/2025#0#x#0#0#0#21#TROLLEY",
                "nodata", "nodata", "nodata", "nodata", "nodata", "nodata", ""));
        Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        waitFor(() -> tickets().contains("5001"));
    }

    @Test
    public void refreshKeepsEachSeasonOfTheGrowerApart() {
        startAppAndAddGrower();
        AppsPrefs prefs = new AppsPrefs(app);
        prefs.setDefault_adsdatetime(prefs.getlatest_adsdatetime());
        db.getWritableDatabase().execSQL("INSERT INTO entry (farmer_name, father_name, farmer_code, village_code,"
                + " factory_code, season_name) SELECT farmer_name, father_name, farmer_code, village_code, factory_code,"
                + " '2023-2024' FROM entry");
        Robolectric.buildService(SystemService.class).create().startCommand(0, 1);
        waitFor(() -> tickets().contains("5001") && tickets("2023-2024").contains("5001"));
    }

    /**
     * The app's start (the splash stores the server's latest ads time) and a grower added by code, its stored tickets
     * and receipts older than the server's.
     */
    private void startAppAndAddGrower() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        next(startApp(), MainActivity.class);
        addGrower("5", "12", "NORTHWIND", "345", "678");
        db.getWritableDatabase().execSQL("UPDATE entry SET tickets = '', receipts = ''");
    }

    private String tickets() {
        return tickets(new AppsPrefs(app).getseason());
    }

    private String tickets(String season) {
        return String.valueOf(db.getSupplyTicketsData("12", "345", "678", season).get(0).getSupplyTickets());
    }

    /** The screens the posted notifications open. */
    private Set<String> posted() {
        Set<String> screens = new HashSet<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            screens.add(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        return screens;
    }

    /** What the system hands the JobService for the scheduled job. */
    private static JobParameters parameters(JobInfo job) {
        return ReflectionHelpers.callConstructor(JobParameters.class, ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, job.getId()),
                ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
    }
}
