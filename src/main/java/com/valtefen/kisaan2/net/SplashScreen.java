/*
 * Runs the app's startup sequence: it hides the status bar, asks for phone-state permission,
 * records the device id and a ten-digit mobile number, then checks the server before opening the
 * next screen. Control passes through chained callbacks rather than one method: the permission
 * result leads to initViews, then a hit_count delayed by 500 ms, hitCount2, FacExpDateTask for
 * registered users, CheckAppUpdate, the banner request and finally nextActivity. Each network step
 * starts only after the previous one succeeds. Most failures show a toast and finish the activity.
 * The steps share state through fields such as prefs, db, pd, register_status and current_version,
 * and through AppsPrefs, where the server's settings are saved.
 */
package com.valtefen.kisaan2.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.model.BannerCall;
import com.valtefen.kisaan2.net.model.BannerData;
import com.valtefen.kisaan2.net.model.BannerModel;
import com.valtefen.kisaan2.net.model.BannerSendCall;
import com.valtefen.kisaan2.net.utils.ApiClient;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * The fields below are filled step by step as the startup chain advances, and most of them are
 * usable only after values() has run.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Counts presses of Retry in the denial dialog; once it is above zero, a further denial offers
     * the Settings page instead of another retry.
     */
    int retry = 0;
    AppsPrefs prefs;
    private String current_version ="";
    /**
     * Shared static versions: the manual version the user already has (from prefs when registered,
     * otherwise "0") and the server's latest manual version with its dots removed, so "1.4" is
     * kept as "14".
     */
    public static String default_manual_version ="";
    public static String updated_manual_version ="";
    String[] update;
    /**
     * Read once from prefs in values(); it decides whether the expiry-date request runs and
     * whether nextActivity opens Dashboard or MainActivity.
     */
    boolean register_status;
    private String imei = "";
    private String mobile_no = "";
    TextView version_name;
    DbHelper db;
    private String hit_apk_version = "";
    /**
     * Created in values(); every failure path and the banner success path dismiss it only if it is
     * showing, so those calls do nothing when it never appeared.
     */
    ProgressDialog pd;
    /**
     * Holds the banner request subscription; bannerAPICall creates a new container on each call.
     */
    private CompositeDisposable disposable;
    /**
     * Replaced by the server's banner list in handleSuccessResponse.
     */
    ArrayList<BannerData> bannerData=new ArrayList<>();

    /**
     * Sets up the fullscreen splash layout, starts the topic subscription without waiting for it,
     * then hands off to values(), which starts the chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        version_name = findViewById(R.id.version_value);
        removeStatusBar();
        View decor = getWindow().getDecorView();
        // Hides the status bar through the decor view as well as through the window flag set in
        // removeStatusBar.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Subscribes to the messaging topic "all"; startup does not wait for the outcome, so a
        // failed subscription does not hold up the splash.
        FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
        values();
    }

    private void setBanners() {
        ArrayList<BannerModel> bannerData=new ArrayList<>();
        BannerModel bannerData1=new BannerModel();
        bannerData1.setClickable(true);
        bannerData1.setId("Ban1");
        bannerData1.setName("Sample Agri Banner 1:Monetized");
        bannerData1.setUrl("https://www.google.com/");
        bannerData1.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-agriculture-1.jpg");
        bannerData1.setIsmontezited(true);
        bannerData1.setViewable(true);
        bannerData1.setPosition("app_pos_top");
        bannerData.add(bannerData1);

        BannerModel bannerData2=new BannerModel();
        bannerData2.setClickable(true);
        bannerData2.setId("Ban2");
        bannerData2.setName("Sample Agri Banner 2");
        bannerData2.setUrl("https://www.google.com/");
        bannerData2.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-agriculture-2.jpg");
        bannerData2.setIsmontezited(true);
        bannerData2.setViewable(true);
        bannerData2.setPosition("app_pos_btm");
        bannerData.add(bannerData2);

        BannerModel bannerData3=new BannerModel();
        bannerData3.setClickable(true);
        bannerData3.setId("Ban3");
        bannerData3.setName("Sample Insurance Banner 1");
        bannerData3.setUrl("https://www.google.com/");
        bannerData3.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-Insurance-1.jpg");
        bannerData3.setIsmontezited(false);
        bannerData3.setPosition("app_pos_top");
        bannerData3.setViewable(true);
        bannerData.add(bannerData3);

        BannerModel bannerData4=new BannerModel();
        bannerData4.setClickable(true);
        bannerData4.setId("Ban4");
        bannerData4.setName("Sample Insurance Banner 2:Monetized");
        bannerData4.setUrl("https://www.google.com/");
        bannerData4.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-Insurance-2.jpg");
        bannerData4.setIsmontezited(false);
        bannerData4.setPosition("app_pos_btm");
        bannerData4.setViewable(true);
        bannerData.add(bannerData4);

        BannerModel bannerData5=new BannerModel();
        bannerData5.setClickable(true);
        bannerData5.setId("Ban5");
        bannerData5.setName("Sample SAP Banner 1");
        bannerData5.setUrl("https://www.google.com/");
        bannerData5.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-SAP-1.jpg");
        bannerData5.setIsmontezited(false);
        bannerData5.setPosition("app_pos_top");
        bannerData5.setViewable(true);
        bannerData.add(bannerData5);

        BannerModel bannerData6=new BannerModel();
        bannerData6.setClickable(true);
        bannerData6.setId("Ban6");
        bannerData6.setName("Sample SAP Banner 2");
        bannerData6.setUrl("https://www.google.com/");
        bannerData6.setImage_url("https://cdn.bannerhost.example/IMG1/Google-Ad-728x90-SAP-2.jpg");
        bannerData6.setIsmontezited(false);
        bannerData6.setPosition("app_pos_btm");
        bannerData6.setViewable(true);
        bannerData.add(bannerData6);

        DbHelper db=new DbHelper(SplashScreen.this);
        db.deleteAllBanners();
        for(BannerModel bannerData11:bannerData){
            db.AddBannerAds(bannerData11);
        }

    }
    /**
     * Creates prefs, the database helper and the progress dialog that later steps rely on, so it
     * must run before checkPermission and everything that follows it.
     */
    private void values() {
        prefs = new AppsPrefs(SplashScreen.this);
        db = new DbHelper(SplashScreen.this);
        pd = new ProgressDialog(SplashScreen.this);
        // Clears the temporary farmer rows; a failure here is only logged, so startup still goes
        // on.
        try {
            db.deleteTemFarmer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        register_status = prefs.getRegisterStaus();
        // Registered users keep the manual version stored in prefs, while unregistered users start
        // from "0".
        if (register_status == true) {
            default_manual_version = prefs.getUser_Manual_Version();
        } else {
            default_manual_version = "0";
        }
        checkPermission();

    }

    /**
     * Reads the installed version name and derives several forms of it. For versionName "2.1.3",
     * the label and prefs get " 2.1.3" with the leading space kept, hit_apk_version becomes
     * "2$1$3", and current_version becomes " 213". CheckAppUpdate later trims that to "213" for
     * its request.
     */
    private void initViews() {
        Handler handler = new Handler();
        try {
            PackageManager manager = SplashScreen.this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    SplashScreen.this.getPackageName(), 0);
            String cur_version = " " + info.versionName;
            version_name.setText(cur_version);
            current_version = cur_version;
            hit_apk_version =cur_version.replace(".","$").trim();
            prefs.setCurrent_version(current_version);
            current_version = current_version.replace(".", "");
            // The no-argument Handler is bound to the main thread's looper here, so hit_count runs
            // on the UI thread half a second later; the TimerTask serves only as a Runnable.
            handler.postDelayed(new TimerTask() {
                @Override
                public void run() {
                    hit_count();
                }
            }, 500);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, no version is known, so the server checks are skipped
            // and MainActivity opens after the same delay.
            handler.postDelayed(new TimerTask() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                }
            }, 500);

        }
    }

    /**
     * The lint permission warning is suppressed because the method returns early unless
     * READ_PHONE_STATE is granted.
     */
    @SuppressLint("MissingPermission")
    private void hit_count() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Returns with no further step when the permission is missing; callers reach this
            // point only after a grant or on releases below Android 6.
            if (ActivityCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try{
                // The device id is read only up to Android 9. On newer releases, and whenever
                // reading it throws or gives an empty value, "0" is stored instead.
                if(android.os.Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
                    imei =tm.getDeviceId();
                    if (TextUtils.isEmpty(imei)) {
                        prefs.setIMEI("0");
                    } else {
                        prefs.setIMEI(imei);
                    }
                }else{
                    prefs.setIMEI("0");
                }
            }catch (Exception e){
                prefs.setIMEI("0");
            }


            // The SIM number may be blank. A number already stored in prefs takes priority over it
            // and skips the validation below.
            mobile_no = tm.getLine1Number();
            // check mobile No saved after registeration
            if (prefs.getMobileNo().equals("") || prefs.getMobileNo().isEmpty()){
                // With no number from the SIM, the user must type one. A SIM number is accepted
                // only if it matches Patterns.PHONE and is exactly ten characters long; a number
                // written with a leading + and country code is longer than ten, so it shows the
                // error toast and opens the dialog.
                if (GlobalValues.isNullOrBlank(mobile_no)) {
                    EnterMobileNoDialog();

                } else if (Patterns.PHONE.matcher(mobile_no).matches()) {
                    if(mobile_no.length()==10) {
                        prefs.setMobileNo(mobile_no);
                        if (GlobalValues.isNetworkAvailable(this)) {
                            hitCount2();
                        } else {
                            GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                                @Override
                                public void iClick() {
                                    SplashScreen.this.finish();
                                }
                            });
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                        EnterMobileNoDialog();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                    EnterMobileNoDialog();
                }
            } else {
                // A number is already stored, so only connectivity is checked before moving on.
                if (GlobalValues.isNetworkAvailable(this)) {
                    hitCount2();
                } else {
                    GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable),new GlobalValues.IClick() {
                        @Override
                        public void iClick() {
                            SplashScreen.this.finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any unexpected error in this method ends the splash with the server-not-responding
            // toast.
            e.printStackTrace();
            Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Chooses the next request by registration. Registered users first refresh the factory expiry
     * date, which then starts the update check, while others go straight to CheckAppUpdate.
     * Without a network, an alert is shown whose button finishes the activity.
     */
    public void hitCount2() {
        try {
            String st = "TRUE".replace("\n", "").trim();
            if ((st.equals("101") || st.equals("103") || st.equals("105") || st.equals("106")) || (st.equals("")) || st.equals("null")){
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (register_status == true) {
                    if (GlobalValues.isNetworkAvailable(this)) {
                        // The trimmed factory code from prefs is the task's only argument.
                        new FacExpDateTask().execute(prefs.getfcode().trim());
                    } else {
                        GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                            @Override
                            public void iClick() {
                                SplashScreen.this.finish();
                            }
                        });
                    }
                } else {
                    if (GlobalValues.isNetworkAvailable(this)) {
                            new CheckAppUpdate().execute(current_version);
                            // Sets a shared flag right after the task is started, before its
                            // result arrives.
                            GlobalValues.api_flag = "true";
                    } else {
                        GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                            @Override
                            public void iClick() {
                                SplashScreen.this.finish();
                            }
                        });
                    }
                }

            }

        } catch (Exception e) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Fetches expiry details for the stored factory code off the main thread, saves them to the
     * farmer row, then starts CheckAppUpdate from onPostExecute on the UI thread.
     */
    private class FacExpDateTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strArr) {

            String fcode = strArr[0].trim();
            String result = "";

            String url = "https://api.farmapp.example/service1.svc/GetFactoryExpiryDate1/" + fcode;

            try {
                // Passes the stored default time as the second argument; CheckAppUpdate saves that
                // value from field 12 of its reply.
                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Strips markup tags with a lazy match, so "<string>a@@b</string>" becomes "a@@b";
                // the text between tags is kept.
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {

                // This runs in the background, so the toast and finish are posted to the UI
                // thread. The result stays empty, and onPostExecute then takes its empty-reply
                // branch as well.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Newlines are removed before splitting on "@@", so a trailing line break does not
                // end up inside the last field.
                String values = result.replace("\n", "").trim();
                String exp_date[] = values.split("@@");
                // The codes 101 and 103 to 106 are matched against the first field only, but "102"
                // anywhere in the whole reply also counts as an error.
                if (exp_date[0].equals("101") || values.contains("102") || exp_date[0].equals("103") || exp_date[0].equals("104") || exp_date[0].equals("105") || exp_date[0].equals("106")) {

                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                    finish();
                } else if ((values.equals("")) || values.equals("null") || values.equals("nodata")) {

                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                    finish();

                } else {

                    // At least seven fields are needed, and field 3 is never read. A shorter reply
                    // throws ArrayIndexOutOfBoundsException, which the catch turns into the usual
                    // toast and finish.
                    String active_user_details = exp_date[6];
                    FarmerData farmerdata = new FarmerData(prefs.getfcode().trim(),
                            prefs.getvcode().trim(),
                            prefs.getfarmerCode().trim(),
                            exp_date[0],
                            exp_date[1],
                            exp_date[2],
                            exp_date[4],
                            exp_date[5],
                            active_user_details);
                    // The outcome is only logged; the update check runs either way.
                    boolean status = db.updateFactoryExpiryDate(farmerdata);
                    if (status) {
                        Log.e("update ", "Factory expiry date update successfully......");
                    } else {
                        Log.e("update ", "Factory expiry date not update ......");
                    }
                    if (GlobalValues.isNetworkAvailable(SplashScreen.this)) {
                        // Sends the same current_version form as the unregistered path, so both
                        // routes make the same request.
                        new CheckAppUpdate().execute(current_version);
                        GlobalValues.api_flag = "true";
                    } else {
                        GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                            @Override
                            public void iClick() {
                                SplashScreen.this.finish();
                            }
                        });
                    }
                }
            } catch (Exception e) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }


    /**
     * Registered users go to Dashboard with an isSplash extra and others go to MainActivity. Both
     * intents clear the top and start a new task, and the splash finishes, so Back does not return
     * to it.
     */
    private void nextActivity() {
        if (register_status == true) {
            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
            intent.putExtra("isSplash", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Asks for the number until a valid one is entered: the dialog stays open after each bad entry
     * and closes only once a ten-character number matching Patterns.PHONE is saved.
     */
    private void EnterMobileNoDialog() {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.mobileno_dialog, null, false);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText txt_mobile = dialog.findViewById(R.id.txt_mobile);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setClickable(true);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile_no = txt_mobile.getText().toString();
                // Length is checked first, so "12345" fails here without reaching the pattern
                // test.
                if (mobile_no.equals("") || mobile_no.length() != 10) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                } else if (Patterns.PHONE.matcher(mobile_no).matches()) {
                    // The number is saved before the network check, so a later launch skips this
                    // dialog even if this attempt ends at the offline alert.
                    prefs.setMobileNo(mobile_no);
                    if (GlobalValues.isNetworkAvailable(SplashScreen.this)) {
                        dialog.dismiss();
                        hitCount2();
                    } else {
                        dialog.dismiss();
                        GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                            @Override
                            public void iClick() {
                                SplashScreen.this.finish();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();

    }

    /**
     * Sends the dot-less version to the server and parses a "#"-separated reply of settings that
     * are written to prefs. The reply's status field chooses between the banner request and the
     * update prompt.
     */
    private class CheckAppUpdate extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strArr) {
            // Also overwrites the current_version field with the argument passed in.
            current_version = strArr[0];
            String result = "";
            String url = "https://api.farmapp.example/service1.svc/Version_details_kissan/" + current_version.trim();
            try {
                // Unlike FacExpDateTask, this call passes 0 as the second argument.
                result = SimpleHttpClient.executeHttpGet(url, 0);
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Fields 0 to 12 are required, and fields 2 and 4 are never read. A shorter reply
                // throws on indexing and ends in the catch.
                String values = result.replace("\n", "").trim();
                update = values.split("#");
                String update_status = update[0].trim();
                String server_updatetime = update[1];
                String adds_time_interval = update[3];
                String no_of_grwer = update[5];
                String updated_version = update[6];
                String latest_addsdatetime = update[7];
                String server_datetime = update[8];
                String user_manual = update[9];
                String updated_manual_version1 = update[10];
                String system_service_interval = update[11];
                String default_time = update[12];
                // Fields 13 to 16 are optional, and each is saved only when the reply is long
                // enough to contain it.
                if(update.length>13) {
                    prefs.setShowTime(update[13]);
                }

                if(update.length>14) {
                    prefs.setUpdateDate(update[14]);
                }

                if(update.length>15) {
                    prefs.setUpdateTime(update[15]);
                }
                if(update.length>16){
                    prefs.setBanner_service_url(update[16]);
                }
                prefs.setlatest_adsdatetime(latest_addsdatetime);
                prefs.setServerUpdateTime(server_updatetime);
                prefs.setAddsTimeInterwal(adds_time_interval);
                prefs.setNoOfGrower(no_of_grwer);
                prefs.setUpdated_version(updated_version);
                prefs.setUser_Manual(user_manual);
                // Both intervals must be integers. Field 11 is trimmed before parsing but field 12
                // is not, so field 12 must be bare digits. A NumberFormatException lands in the
                // catch.
                int system_time = Integer.parseInt(system_service_interval.trim());
                prefs.setSystemService_TimeInterwal(system_time);
                prefs.setServerDatetime(server_datetime);
                prefs.setdefaultTime(Integer.parseInt(default_time));
                // Dots are removed before the value is stored in the static field, so "1.4"
                // becomes "14".
                updated_manual_version = updated_manual_version1.replace(".", "");

                if (values.equals("") || values.equals("101") || values.equals("103") || values.equals("105") || values.equals("106")) {

                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (GlobalValues.isNetworkAvailable(SplashScreen.this)) {
                        // Only the two exact status strings are acted on: NO UPDATE AVAILABLE
                        // moves on to the banner request, and UPDATE AVAILABLE shows the update
                        // prompt.
                        if (update_status.equals("NO UPDATE AVAILABLE")) {
                            bannerAPICall();
                        } else if (update_status.equals("UPDATE AVAILABLE")) {

                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            String message = getString(R.string.apk);
                            versionUpdateDialog(message);
                        }
                    } else {
                        GlobalValues.showNetworkAlertDialog(SplashScreen.this, getString(R.string.network_unavailable), new GlobalValues.IClick() {
                            @Override
                            public void iClick() {
                                SplashScreen.this.finish();
                            }
                        });
                    }

                }
            } catch (Exception e) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }


    /**
     * Shows the given message in a dialog that neither Back nor an outside touch can close. The
     * only way on is OK, which dismisses it and calls GlobalValues.goToPlayStory with this package
     * name; the splash itself is not finished.
     */
    private void versionUpdateDialog(final String message) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.dialog_ok, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txt_message = dialog.findViewById(R.id.txt_dialog_message);
        txt_message.setText(message);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GlobalValues.goToPlayStory(getPackageName(), SplashScreen.this);
            }
        });
        dialog.show();

    }

    /**
     * Below Android 6, permissions are granted at install, so initViews runs at once. From Android
     * 6 on, it runs now only if READ_PHONE_STATE is already granted, and otherwise after
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PERMISSIONS);
                } else {
                    initViews();
                }
            }else {
                initViews();
            }
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Denial is detected by pairing each requested permission with its result. An empty result
     * array leaves denied false and continues to initViews.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            boolean denied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    break;
                }
            }
            if (!denied) {
                initViews();

            } else {
                // The first denial offers Retry, which increments retry and asks again. Any denial
                // after that offers the app's settings page instead; Exit finishes the splash in
                // both cases.
                if (retry > 0) {
                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
                    builder1.setTitle(getString(R.string.permission_denied));
                    builder1.setMessage(getString(R.string.denied_msg));
                    builder1.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in Settings and finishes the splash,
                            // so the startup chain runs again from the beginning the next time the
                            // app is launched.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder1.setNegativeButton(getString(R.string.exit).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder1.show();
                } else {

                    android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
                    builder1.setTitle(getString(R.string.permission_denied));
                    builder1.setMessage(getString(R.string.denied_msg));
                    builder1.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                retry++;
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        REQUEST_PERMISSIONS);
                            }
                        }
                    });
                    builder1.setNegativeButton(getString(R.string.exit).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder1.show();

                }
            }
        }
    }

    /**
     * Sets the fullscreen window flag; any error is only logged and the splash continues.
     */
    private void removeStatusBar() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Back sends the user to the home screen, finishes the splash and ends the process with
     * System.exit(0), which also stops any request still in flight.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
        System.exit(0);
    }
    /**
     * Requests the banner list with an access key. The call runs on the io scheduler and the reply
     * is handled on the main thread, where handleSuccessResponse or handleError touch views and
     * the database.
     */
    private void bannerAPICall() {
        disposable = new CompositeDisposable();
        BannerSendCall bannerSendCall=new BannerSendCall();
        bannerSendCall.setAccess_key("YOUR_ACCESS_KEY");

        disposable.add(ApiClient.INSTANCE.getAPIClient().banerdata(bannerSendCall).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> handleSuccessResponse(r), (e) -> handleError(e)));
    }



    /**
     * Any failed banner request ends the splash the same way as the other network failures.
     */
    private void handleError(Throwable e) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Converts each BannerData into a BannerModel and replaces the stored banners before moving
     * on. An error flag of 1 or an empty list ends the splash with the data-unavailable toast
     * instead.
     */
    private void handleSuccessResponse(BannerCall bannerCall) {
        try{
            if(bannerCall.getError()==1){
                Toast.makeText(SplashScreen.this, getResources().getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                finish();
            }else{
                if(bannerCall.getData().size()==0){
                    Toast.makeText(SplashScreen.this, getResources().getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                    finish();
                }else {

                    // The cast requires the list to be an ArrayList; any other List type throws
                    // ClassCastException and ends in the catch.
                    bannerData = (ArrayList<BannerData>) bannerCall.getData();
                    ArrayList<BannerModel> banners=new ArrayList<>();
                    for(BannerData data:bannerData){
                        BannerModel banner=new BannerModel();

                        // A banner is clickable only when it has a url, and it counts as monetized
                        // for any category other than 0. Every banner is marked viewable.
                        if(TextUtils.isEmpty(data.getUrl())){
                            banner.setClickable(false);
                        }else{
                            banner.setClickable(true);
                        }
                        banner.setId(data.getId());
                        banner.setName(data.getName());
                        banner.setUrl(data.getUrl());
                        banner.setImage_url(data.getImg_url());
                        if(data.getCat()==0) {
                            banner.setIsmontezited(false);
                        }else {
                            banner.setIsmontezited(true);
                        }
                        banner.setPosition(data.getPos());
                        banner.setViewable(true);
                        banners.add(banner);
                    }
                    // All old banners are deleted before the new ones are added, so the stored set
                    // is replaced by this reply.
                    DbHelper db=new DbHelper(SplashScreen.this);
                    db.deleteAllBanners();
                    for(BannerModel banner:banners){
                        db.AddBannerAds(banner);
                    }
                    // Dismissed before leaving, since nextActivity finishes this activity.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    nextActivity();

                }
            }
        }catch (Exception e){
            Toast.makeText(SplashScreen.this, getResources().getString(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
            finish();
        }

    }
}
