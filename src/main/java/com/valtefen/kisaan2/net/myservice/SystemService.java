/*
 * Started-service form of the same check that BackGroundService performs. onCreate prepares prefs,
 * db and the date format. Each onStartCommand compares the stored default and latest ads
 * date-times and either starts AdsTask or, with a connection and at least one stored user, starts
 * SystemUpdateTask.
 */
package com.valtefen.kisaan2.net.myservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemService extends Service {
    AppsPrefs prefs;
    DbHelper db;
    SimpleDateFormat adsdateformat;
    /**
     * Kept as fields, so each start command overwrites the values parsed by the previous one.
     */
    Date default_adsdatetime=null,latest_adsdate=null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("SystemService->", "onCreate");
        prefs=new AppsPrefs(this);
        db=new DbHelper(this);
        // Both preference values must parse with this 12-hour pattern with an AM/PM marker;
        // otherwise parse throws and the start command ends early without starting any task.
        adsdateformat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("SystemService->", "onStartCommand");
        try {
            default_adsdatetime = adsdateformat.parse(prefs.getDefault_adsdatetime());
            Log.e("SystemService->", "" +default_adsdatetime);
            Log.e("SystemService->",prefs.getlatest_adsdatetime()+" : -prefs.getlatest_adsdatetime()");
            latest_adsdate=adsdateformat.parse(prefs.getlatest_adsdatetime());
            if(default_adsdatetime.compareTo(latest_adsdate)<0)
            {
                Log.e("SystemService->", "a < 0");
                if(GlobalValues.isInternetConnection(getApplicationContext())){
                    new AdsTask(this).execute(prefs.getDefault_adsdatetime());
                }else{
                    Log.i("Error","No internet");
                }
                // START_NOT_STICKY on every path means the system will not recreate the service
                // after killing it; the work lives in the AsyncTasks started here.
                return START_NOT_STICKY;
            }else{
                if(GlobalValues.isInternetConnection(getApplicationContext())){
                    Log.e("SystemService->", "isInternetConnection");
                }else{
                    Log.e("SystemService->", "isInternetConnection");

                    Log.i("Error","No internet");
                    return START_NOT_STICKY;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SystemService->", "Exception "+e.getMessage());
            return START_NOT_STICKY;
        }
        try {
            int usercount=db.getUserDataCount();
            if(usercount>0){
                new SystemUpdateTask(this).execute();
            }
        }catch (Exception e){

        }
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SystemService->", "onDestroy");
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is used only through start commands.
        return null;
    }


}
