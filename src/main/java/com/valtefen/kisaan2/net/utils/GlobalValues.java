package com.valtefen.kisaan2.net.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.myservice.MyJobScheduler;
import com.valtefen.kisaan2.net.myservice.SystemService;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.PrintSupplyTicket;

import java.util.Date;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ALL")
public class GlobalValues {

    static AppsPrefs prefs;
    public static String dummy_password = "8888888888";
    public static String CHANNEL_1 = "com.valtefen.kissan2.net.Kissan.net";
    private static int Job_id = 9854;
    public static final String url_server = "https://mobileapp.agrinet.example/service1.svc";
    public static String api_flag = "false";
    private static final String USER_PREFS = "USER_PREFS";
    private SharedPreferences appSharedPrefs;

    public GlobalValues(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Activity.MODE_PRIVATE);
    }


    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isMySystemServiceRunning(Context context) {
        boolean isExist = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert manager != null;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SystemService.class.getName().equals(service.service.getClassName())) {
                isExist = true;
            }
        }
        return isExist;
    }

    public static boolean isInternetConnection(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        try {
            //noinspection RedundantIfStatement
            if ((ni.isAvailable() && ni.getState() == NetworkInfo.State.CONNECTED)
                    || (ni1.isAvailable() && ni1.getState() == NetworkInfo.State.CONNECTED)) {

                return true;
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void showExitDialog(String message, final Activity ctx) {
        final DbHelper db = new DbHelper(ctx);
        Dialog mExitDialog = new Dialog(ctx);
        mExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        assert ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) != null;
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ok_cancel, null, false);
        mExitDialog.setCanceledOnTouchOutside(true);
        mExitDialog.setContentView(view);
        Objects.requireNonNull(mExitDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtMsg = mExitDialog.findViewById(R.id.txt_dialog_message);
        txtMsg.setText(message);
        Button btnOk = mExitDialog.findViewById(R.id.btn_ok);
        Button btnCancel = mExitDialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
                try {
                    if (db.getUserDataCount() > 0) {
                        deleteTempGrower(db, ctx);
                    }
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    ctx.startActivity(startMain);
                    ctx.finish();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
            }
        });

        mExitDialog.show();
    }

    public static String datechecker(String input) {
        String output = "";
        try {
            String date[] = input.split(",");
            String[] d1 = date[0].trim().split("/");
            String d2 = d1[1];
            if (d2.contains("01")) {
                d2 = "Jan";
            } else if (d2.contains("02")) {
                d2 = "Feb";
            } else if (d2.contains("03")) {
                d2 = "Mar";
            } else if (d2.contains("04")) {
                d2 = "Apr";
            } else if (d2.contains("05")) {
                d2 = "May";
            } else if (d2.contains("06")) {
                d2 = "Jun";
            } else if (d2.contains("07")) {
                d2 = "Jul";
            } else if (d2.contains("08")) {
                d2 = "Aug";
            } else if (d2.contains("09")) {
                d2 = "Sep";
            } else if (d2.contains("10")) {
                d2 = "Oct";
            } else if (d2.contains("11")) {
                d2 = "Nov";
            } else if (d2.contains("12")) {
                d2 = "Dec";
            }
            d2 = d1[0] + " " + d2 + " " + d1[2].substring(2, 4) + ", " + date[1];
            output = d2;
        } catch (ArrayIndexOutOfBoundsException A) {
            System.out.println("Array is out of Bounds" + A);
        } catch (Exception e) {
            System.out.println("Unknown Exception" + e);
        }
        return output;
    }

    public static long printDifference(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        long diffHours = diff / (60 * 60 * 1000);
        return diffHours;
    }

    public static boolean isValidEmailAddress(String email) {
        String emailRegex = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$";
        Pattern p = Pattern.compile(emailRegex);
        Matcher m = p.matcher(email);
        return m.find();
    }

    public static String allStar(String s) {
        for (int i = 0; i < s.length(); i++) {
            int nextIndex = i + 1;
            StringBuilder sb = new StringBuilder(s);
            if (nextIndex < s.length())
                sb.setCharAt(nextIndex, '*');
            s = sb.toString();
            //here is the one you have star at every alternate index
            i++; //to move to next
        }
        return s;
    }

    public static void showCustomDialog(String message, final Activity ctx) {
        Dialog mSaveokDialog = new Dialog(ctx);
        mSaveokDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ok, null, false);
        mSaveokDialog.setCanceledOnTouchOutside(true);
        mSaveokDialog.setCancelable(false);
        mSaveokDialog.setContentView(view);
        mSaveokDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtMsg = mSaveokDialog.findViewById(R.id.txt_dialog_message);
        txtMsg.setText(message);
        Button btnOk = mSaveokDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveokDialog.dismiss();
                Intent i = new Intent(ctx, Dashboard.class);
                ctx.startActivity(i);
                ctx.finish();
            }
        });

        mSaveokDialog.show();
    }

    public static void showCustomokDialog(String message, final Activity ctx) {
        Dialog mSaveokDialog = new Dialog(ctx);
        mSaveokDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) Objects.requireNonNull(ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.dialog_ok, null, false);
        mSaveokDialog.setCanceledOnTouchOutside(true);
        mSaveokDialog.setContentView(view);
        Objects.requireNonNull(mSaveokDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtMsg = mSaveokDialog.findViewById(R.id.txt_dialog_message);
        txtMsg.setText(message);
        Button btnOk = mSaveokDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveokDialog.dismiss();
            }
        });

        mSaveokDialog.show();
    }

    public static void showCustomDialogCapture(String message, final Activity ctx, final String ticket_data, final String farmer_data) {
        Dialog mSaveokDialog = new Dialog(ctx);
        mSaveokDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = Objects.requireNonNull(((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.dialog_capture_ok, null, false);
        mSaveokDialog.setCanceledOnTouchOutside(true);
        mSaveokDialog.setContentView(view);
        Objects.requireNonNull(mSaveokDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtMsg = mSaveokDialog.findViewById(R.id.txt_dialog_message);
        txtMsg.setText(message);
        Button btnOk = mSaveokDialog.findViewById(R.id.btn_ok);
        Button btnCapture = mSaveokDialog.findViewById(R.id.btn_capture);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveokDialog.dismiss();
            }
        });

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveokDialog.dismiss();
                Intent i = new Intent(ctx, PrintSupplyTicket.class);
                i.putExtra("ticket_data", ticket_data);
                i.putExtra("farmer_data", farmer_data);
                ctx.startActivity(i);
            }
        });

        mSaveokDialog.show();
    }

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scheduleJob(context);
        } else {
            context.startService(intent);
        }
    }

    /*JOB SCHEDULER*/

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context) {
        Log.e("MyJobScheduler->", "scheduleJob");
        ComponentName componentName = new ComponentName(context, MyJobScheduler.class);
        JobInfo jobInfo = new JobInfo.Builder(Job_id, componentName)
                .setMinimumLatency(40000)
                .setOverrideDeadline(42000)
                .build();
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(jobInfo);
    }

    public static void stopService(final Activity ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler tm = null;
            try {
                tm = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                assert tm != null;
                tm.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ctx.stopService(new Intent(ctx, SystemService.class));
            PendingIntent pintent = PendingIntent.getService(ctx, 12345, new Intent(ctx, SystemService.class), 0);
            AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            assert alarm != null;
            alarm.cancel(pintent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean isJobServiceOn(Context ctx, int JOB_ID) {
        JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean hasBeenScheduled = false;
        assert scheduler != null;
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == JOB_ID) {
                hasBeenScheduled = true;
                break;
            }
        }
        return hasBeenScheduled;
    }

    public static String check_url(String url, int timeout) {
        String result = "error";
        try {
            result = SimpleHttpClient.executeHttpGet(url, timeout);
            assert result != null;
            result = result.replaceAll("<(.|\n)*?>", "");
        } catch (Exception e) {

        }
        return result;
    }

    public interface IClick {
        void iClick();
    }

    public interface IRefresh {
        void iRefresh();

        void iClick();
    }

    public static int generateRandom() {
        Random rnd = new Random();
        int n = 1000 + rnd.nextInt(8999);
        return n;
    }

    public static String seasonMsg(String seasonCode) {
        int seasoncode = Integer.valueOf(seasonCode);
        int fromSeason = seasoncode;
        int toSeason = seasoncode + 1;
        String msg = String.valueOf(fromSeason) + "-" + String.valueOf(toSeason);
        return msg;
    }


    public static boolean isNullOrBlank(String param) {
        return param == null || param.trim().equals("");
    }

    public static void goToPlayStory(String packageName, Activity a) {
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            a.finish();
        } catch (ActivityNotFoundException anfe) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            a.finish();
        }
    }


    public static final String user_manual_folder_path = "Android/data/com.valtefen.kisaan.net/usermanual";
    public static final String apk_folder_path = "Android/data/com.valtefen.kisaan.net/apk";
    public static final String supply_folder_path = "Android/data/com.valtefen.kisaan.net/msugar/";
    public static final String ads_image_folder_path = "Android/data/com.valtefen.kisaan.net/adds/images/";
    public static final String ads_video_folder_path = "Android/data/com.valtefen.kisaan.net/adds/videos/";
    public static final String ads_file_folder_path = "Android/data/com.valtefen.kisaan.net/adds/files/";

    public static String message = "I am using Kisaan.net application and I think you might like it. Try it on your android phone : https://play.google.com/store/apps/details?id=com.e.ganna.net";


    private static void deleteTempGrower(DbHelper db, Activity ctx) {
        if (db.getUserDataCount() > 0) {
            db.deleteTemFarmer();
        }
        if (db.getUserDataCount() == 0) {
            GlobalValues.prefs.setRegisterStatus(false);
            GlobalValues.prefs.setseason("");
            GlobalValues.prefs.setCSeason("");
            GlobalValues.prefs.setfcode("");
            GlobalValues.prefs.setvcode("");
            GlobalValues.prefs.setfarmerCode("");
            GlobalValues.prefs.setValidForSupply("");
            GlobalValues.prefs.setQRFlag("");
            if (GlobalValues.isMySystemServiceRunning(ctx)) {
                GlobalValues.stopService(ctx);
            }
        }
    }


    public static void showAlertDialog(Context context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);
        alertDialog.setButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog.show();
    }

    public static void showCanNotChangeDialog(Context context, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setTitle(context.getString(R.string.txt_reason));
        alertDialog.setMessage(msg);
        alertDialog.setButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog.show();
    }

    public static void showCallCenterDialog(Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setTitle(context.getString(R.string.change_number));
        alertDialog.setMessage(context.getString(R.string.chnge_num_msg));
        alertDialog.setButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog.show();
    }

    public static void showNetworkAlertDialog(Context context, String msg, final IClick callback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(msg);
        alertDialog.setButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.iClick();
            }
        });
        alertDialog.show();
    }

    public static void showNetworkDialog(Context context, String msg, final IRefresh callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);

        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.iRefresh();
            }
        });
        alertDialog.setNegativeButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.iClick();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }
}
