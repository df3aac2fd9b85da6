/*
 * Decides on each run whether to refresh ads or to run the general system update. It compares the
 * default ads date-time stored in preferences against the latest one. If newer ads exist it starts
 * AdsTask and returns, and that chain may later start SystemUpdateTask itself. Otherwise, given a
 * network connection and at least one stored user, it starts SystemUpdateTask directly.
 */
package com.valtefen.kisaan2.net.myservice;

import android.content.Context;
import android.util.Log;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BackGroundService {
    private AppsPrefs prefs;
    private DbHelper db;
    private SimpleDateFormat adsdateformat;

    /**
     * run is the entry point: it builds prefs, db and the date format that onStartCommand uses, so
     * calling onStartCommand alone leaves them null and it returns after logging the exception.
     */
    public void run(Context context) {
        Log.e("BackGroundService->", "onCreate");
        prefs = new AppsPrefs(context);
        db = new DbHelper(context);
        adsdateformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        onStartCommand(context);
    }

    public void onStartCommand(Context context) {
        Log.e("BackGroundService->", "onStartCommand");
        try {
            Date default_adsdatetime = adsdateformat.parse(prefs.getDefault_adsdatetime());
            Log.e("BackGroundService->", "" + default_adsdatetime);
            Log.e("BackGroundService->", prefs.getlatest_adsdatetime() + " : -prefs.getlatest_adsdatetime()");
            Date latest_adsdate = adsdateformat.parse(prefs.getlatest_adsdatetime());
            // An earlier default than latest means ads newer than the last completed download
            // exist.
            if (default_adsdatetime.compareTo(latest_adsdate) < 0) {
                Log.e("BackGroundService->", "a < 0");
                if (GlobalValues.isInternetConnection(context)) {
                    new AdsTask(context).execute(prefs.getDefault_adsdatetime());
                } else {
                    Log.i("Error", "No internet");
                }
                // Returning here skips the direct SystemUpdateTask; the ads chain can start it
                // instead once its download step finishes.
                return;
            } else {
                if (GlobalValues.isInternetConnection(context)) {
                    Log.e("BackGroundService->", "isInternetConnection");
                } else {
                    Log.e("BackGroundService->", "isInternetConnection");
                    Log.i("Error", "No internet");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("BackGroundService->", "Exception " + e.getMessage());
            return;
        }
        try {
            int usercount = db.getUserDataCount();
            if (usercount > 0) {
                new SystemUpdateTask(context).execute();
            }
        } catch (Exception e) {

        }
    }
}
