/*
 * Runs the app's home screen, where locally stored grower records are added, switched, deleted or
 * refreshed from the server, and the interface language is toggled between English and Hindi.
 * onCreate loads the active grower named by the saved factory, village and farmer codes. It then
 * compares the last local update time with the server time kept in preferences and starts
 * UpdateTask when the gap exceeds the configured limit. UpdateTask runs getdetails off the main
 * thread, which walks the stored growers in order and calls updateGrowerData to fetch a reply,
 * split it into sections and write it back through DbHelper. The grower code and name fields are
 * shared instance state: getdetails overwrites them for each grower before updateGrowerData reads
 * them to build the stored record. Deletion chains showDeleteGrowerDialog, showDeleteAskDialog and
 * refresh, with the flag field and farmerList carrying the selection from one dialog to the next.
 */
package com.valtefen.kisaan2.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.add.SelectDistrict;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.view.AboutUs;
import com.valtefen.kisaan2.net.view.Dashboard;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * It is use for MainActivity in which including options:
 * 1)Add grower, 2)Delete grower, 3)Change grower, 4)Exit
 */
public class MainActivity extends Activity {
    /**
     * Progress dialog shown by UpdateTask during the server refresh; it is created in onPreExecute
     * and dismissed in onPostExecute.
     */
    private ProgressDialog pd;
    /**
     * Database access used by onCreate and the dialog handlers; updateGrowerData, getdetails and
     * onResume open their own DbHelper instances instead of using this one.
     */
    private DbHelper mDBHelper;
    /**
     * Only one of these two toggles is made visible in onCreate: the English button when the saved
     * locale contains "hi", otherwise the Hindi button.
     */
    private LinearLayout eng_bt, hindi_bt;
    /**
     * On Android N and later, setLocale replaces this with the resources of the localized context,
     * so later string lookups follow the new language.
     */
    private Resources resources;
    /**
     * Rebuilt by refreshList and addList each time a grower dialog opens.
     */
    private ArrayAdapter<String> farmerAdapter;
    private TextView lastupdate;
    /**
     * Points at the list of whichever dialog opened last, delete or change; showDeleteAskDialog
     * reads its checked positions, so it must run after showDeleteGrowerDialog has set this.
     */
    private ListView farmerList;
    private AppsPrefs prefs;
    /**
     * Becomes 1 on any row click in the delete list, whether that click checks or unchecks the
     * row, and is reset to 0 after a deletion; the delete and confirm buttons act only while it is
     * 1.
     */
    private int flag = 0;
    /**
     * Working copies of the current grower's codes and names. onCreate, getdetails, the change
     * dialog and the delete confirmation all overwrite them, and updateGrowerData reads the names
     * from here rather than from its parameters.
     */
    private String factory_code = "", village_code = "", farmer_code = "", farmer_name = " ", father_name = " ", hfarmer_name = " ", hfather_name = " ", stateName = " ", stateHName = " ", farmer = "";
    private String seasonName = "", lastdate = "", lasttime = "";
    /**
     * Sections of the latest server reply, filled by updateGrowerData just before they are packed
     * into a FarmerData record.
     */
    private String profile_result = " ", survey_plot_status_result = " ", survey_result = " ", calendar_result = " ", supply_result = " ", receipt_result = " ", sms_result = " ",
            payment_info_result = " ", payment_details_result = " ", current_time = " ", nextdue_result = " ";
    private String current_date = " ", udtime = "", payment_loan_result;
    /**
     * fstatus becomes the text "true" once onCreate finds stored growers; the change and delete
     * buttons compare against that string before opening their dialogs.
     */
    private String language = "", fstatus = "false";
    /**
     * calendar1 and calendar2 are only assigned for factory codes 22 and 33, so for other
     * factories they keep whatever value they last held, initially empty.
     */
    private String getdetails_result = "",season_code="",calendar1="",calendar2="";

    /**
     * Initialization of all objects & views for MainActivity class
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        resources = getResources();
        eng_bt = findViewById(R.id.rb_english);
        hindi_bt = findViewById(R.id.rb_hindi);
        RelativeLayout add_farmer = findViewById(R.id.add_farmer);
        RelativeLayout change_farmer = findViewById(R.id.change_farmer);
        RelativeLayout delete_farmer = findViewById(R.id.delete_farmer);
        lastupdate = findViewById(R.id.lastupdate);
        RelativeLayout aboutus = findViewById(R.id.aboutus);
        ImageView exit = findViewById(R.id.exit);
        // Preferences hold the active grower codes, season, server time, grower limit and update
        // interval read throughout this class.
        prefs = new AppsPrefs(getApplicationContext());
        mDBHelper = new DbHelper(this);
        // Every Hindi/English choice in this class comes from a contains("hi") test on this
        // forced-locale value; an unset preference gives "", which follows the English paths.
        language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).getString("force_locale", "");

        try {
            // A failure reading the season is only logged and leaves season_code empty.
            season_code = prefs.getseason();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (language.contains("hi"))
            eng_bt.setVisibility(View.VISIBLE);
        else
            hindi_bt.setVisibility(View.VISIBLE);

        try {
            // Getting the value from database to Add grower field
            if (mDBHelper.getUserDataCount() > 0) {
                // Codes are trimmed on both sides of the comparison below, so stray spaces in
                // preferences or in the database do not block a match.
                factory_code = prefs.getfcode().trim();
                village_code = prefs.getvcode().trim();
                farmer_code = prefs.getfarmerCode().trim();
                // The loop does not stop at the first match, so if several rows share the saved
                // codes the last one supplies the names.
                for (FarmerData mvo : mDBHelper.getUserData()) {
                    if (mvo.getFactoryCode().trim().equals(factory_code)
                            && mvo.getVillageCode().trim().equals(village_code)
                            && mvo.getFarmerCode().trim().equals(farmer_code)) {
                        // Taking the codes from the matched row replaces the trimmed preference
                        // values with the database's untrimmed ones.
                        factory_code = mvo.getFactoryCode();
                        village_code = mvo.getVillageCode();
                        farmer_code = mvo.getFarmerCode();
                        farmer_name = mvo.getFarmerName();
                        father_name = mvo.getFatherName();
                        hfarmer_name = mvo.getHFarmerName();
                        hfather_name = mvo.getHFatherName();
                        stateName = mvo.getStateName();
                        stateHName = mvo.getHStateName();
                    }
                }

                // A value shaped "dd/MM/yyyy@HH:mm:ss" splits at '@' into date and time; without
                // '@' the date is the text before the first space and the time is the rest
                // starting at that space.
                if (prefs.getServerDatetime().contains("@")) {
                    String[] arr = prefs.getServerDatetime().split("@");
                    current_date = arr[0].trim();
                    current_time = arr[1].trim();
                } else {
                    current_date = prefs.getServerDatetime().substring(0, prefs.getServerDatetime().indexOf(" "));
                    current_time = prefs.getServerDatetime().substring(prefs.getServerDatetime()
                            .indexOf(" "), prefs.getServerDatetime().length());
                }

                // For getting the Last updated date & time
                SimpleDateFormat curFormaterCurrent = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // A parse failure here jumps to the ParseException handler, which skips both the
                // refresh check and the state-name lookup below.
                Date currentDatetime = curFormaterCurrent.parse(current_date + " " + current_time);

                // The loop keeps the values of the final row returned, so the order of
                // getLastUpdatedDateTime decides which update time counts.
                List<FarmerData> lastDetails = mDBHelper.getLastUpdatedDateTime();
                if (mDBHelper.getUserDataCount() > 0) {
                    // Set before the time comparison, so the change and delete buttons stay
                    // enabled even when no refresh is needed.
                    fstatus = "true";
                    for (FarmerData mvo : lastDetails) {
                        udtime = mvo.getCDate() + " , " + mvo.getCTime();
                        lastdate = mvo.getCDate();
                        lasttime = mvo.getCTime();
                    }

                    SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date odldate = curFormater.parse(lastdate + " " + lasttime);
                    // The gap between the last local update and the current server time comes in
                    // whatever unit GlobalValues.printDifference returns; the threshold below must
                    // be stored in the same unit.
                    long diff = GlobalValues.printDifference(odldate, currentDatetime);

                    // The test is strictly greater: with an interval of 30, a gap of 45 starts
                    // UpdateTask while a gap of exactly 30 does not. A non-numeric setting makes
                    // Integer.valueOf throw, which the generic handler only logs.
                    if (diff > Integer.valueOf(prefs.getServerUpdateTime())) {
                        // Without a network only a toast is shown; no retry is scheduled from this
                        // method.
                        if (GlobalValues.isNetworkAvailable(this)) {
                            new UpdateTask().execute();
                        } else
                            Toast.makeText(getApplicationContext(), resources.getString(R.string.network_unavailable),
                                    Toast.LENGTH_SHORT).show();
                    }

                }
                // The factory status text is split on a fixed delimiter and its second and third
                // parts override the state names taken from the grower row; a reply with fewer
                // than three parts throws here and is only logged.
                String status = mDBHelper.getFactQRStatus(prefs.getfcode().trim());
                String[] parts = status.split("aks@@##aks");
                stateName = parts[1];
                stateHName = parts[2];
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exit the application...
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalValues.showExitDialog(resources.getString(R.string.exit_app), MainActivity.this);

            }
        });

        // Setting the english or Hindi language
        eng_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching swaps which toggle is shown, records the choice and then restarts this
                // activity through setLocale.
                eng_bt.setVisibility(View.GONE);
                hindi_bt.setVisibility(View.VISIBLE);
                // The language status is stored as "true" for English and "false" for Hindi.
                prefs.setLanguageStatus("true");
                setLocale("en");
            }
        });
        hindi_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hindi_bt.setVisibility(View.GONE);
                eng_bt.setVisibility(View.VISIBLE);
                prefs.setLanguageStatus("false");
                setLocale("hi");
            }
        });

        // For adding a farmer; when the grower limit is reached, offer to delete one first
        add_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding is blocked without a network connection, before the grower limit is even
                // checked.
                if (GlobalValues.isNetworkAvailable(MainActivity.this)) {
                    // The allowed grower count is a numeric string in preferences; once the stored
                    // count reaches it, for example 5 stored with a limit of 5, the delete offer
                    // is shown instead of the add screen.
                    int no_of_grower = Integer.valueOf(prefs.getNoOfGrower());
                    if (mDBHelper.getUserDataCount() >= no_of_grower) {

                        String s;
                        // Both locale branches load the same resource; the text language comes
                        // from the active resources, not from this test.
                        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).getString("force_locale", "").contains("hi")) {
                            s = resources.getString(R.string.delete_farmer_message);
                        } else {
                            s = resources.getString(R.string.delete_farmer_message);
                        }
                        showCustomDialog(s);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), SelectDistrict.class);
                        // The whichactivity extra marks the caller; this class itself reacts only
                        // to the value "1", in onBackPressed.
                        intent.putExtra("whichactivity", "2");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(getApplicationContext(), resources.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        });

        // It is use for Change grower
        change_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalValues.isNetworkAvailable(MainActivity.this)) {
                    // fstatus reflects the grower count seen when onCreate ran.
                    if (fstatus.equals("true")) {
                        try {
                            showChangeGrowerDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.check_addfarmer),
                                Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(getApplicationContext(), resources.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        });
        // It is use for Delete grower
        delete_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalValues.isNetworkAvailable(MainActivity.this)) {
                    // Same gating as the change button: a network connection and at least one
                    // stored grower at creation time.
                    if (fstatus.equals("true")) {
                        try {
                            showDeleteGrowerDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.check_addfarmer),
                                Toast.LENGTH_SHORT).show();
                    }

                } else
                    Toast.makeText(getApplicationContext(), resources.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        });
        // It use for aboutus
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalValues.isNetworkAvailable(MainActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), AboutUs.class);
                    intent.putExtra("whichactivity1", "5");
                    startActivity(intent);
                    // finish() removes this screen from the back stack behind the about page.
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), resources.getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * It use for getting the details ..using string of farmers
     */
    private String getdetails() {

        // Each stored grower is joined into one '#'-separated string and split again, so every
        // field lands in the shared instance fields before updateGrowerData reads them.
        List<String> listfarmers = new ArrayList<>();
        for (FarmerData mvo : new DbHelper(getApplicationContext()).getAllFarmerData()) {
            listfarmers.add(mvo.getFactoryCode() + "#" +
                    mvo.getVillageCode() + "#" +
                    mvo.getFarmerCode() + "#" +
                    mvo.getFarmerName() + "#" +
                    mvo.getFatherName() + "#" +
                    mvo.getHFarmerName() + "#" +
                    mvo.getHFatherName() + "#" +
                    mvo.getStateName() + "#" +
                    mvo.getHStateName() + "#" +
                    mvo.getSeasonName());
        }

        // With no stored growers the loop is skipped and "" is returned, which matches no case in
        // UpdateTask.onPostExecute, so no message is shown.
        String result="";
        if(listfarmers.size()>0) {
            for (int i = 0; i < listfarmers.size(); i++) {
                farmer = listfarmers.get(i);

                // Splitting gives ten parts in the order joined above. String.split drops trailing
                // empty strings, so an empty season name leaves nine parts and arr[9] throws;
                // UpdateTask then catches it and reports an empty status.
                String[] arr = farmer.split("#");
                factory_code = arr[0];
                village_code = arr[1];
                farmer_code = arr[2];
                farmer_name = arr[3];
                father_name = arr[4];
                hfarmer_name = arr[5];
                hfather_name = arr[6];
                stateName = arr[7];
                stateHName = arr[8];
                seasonName = arr[9];

                String imeiNo = prefs.getIMEI();
                // Dots in the app version are replaced with '$' before it goes into the URL path,
                // so "2.1" is sent as "2$1".
                String version = String.valueOf(prefs.getCurrent_version()).replace(".", "$").trim();

                // The loop stops at the first grower whose update ends in "nointernet", "error" or
                // "failure", and the method returns the last status produced, so "success" means
                // every grower was processed successfully.
                result = updateGrowerData(factory_code, village_code, farmer_code, seasonName, imeiNo, version);
                if (result.equals("nointernet") || result.equals("error") || result.equals("failure")){
                    break;
                }
            }
        }
        return  result;
    }

    /**
     * It use for getting all info of farmers from server
     */
    private String updateGrowerData(String factory, String village, String farmer, String season, String imie, String version) {

        // The request path carries season, factory, village, farmer, device identifier and version
        // as separate segments, in that order.
        String request_url = "https://mobileapp.farmservice.example/service1.svc/FetchGrowerData4/" + season + "/" + factory + "/" + village + "/" + farmer + "/" + imie + "/" + version.trim();

        if (GlobalValues.isNetworkAvailable(this)) {
            // GlobalValues.check_url fetches the reply using the timeout stored in preferences;
            // newlines are stripped so short status codes compare exactly.
            String result_from_url = GlobalValues.check_url(request_url, prefs.getdefaultTime());

            result_from_url = result_from_url.replace("\n", "");
            result_from_url = result_from_url.trim();

            // Replies 101, 102, 105 and 106 count as errors and 107 as success without any data
            // being stored; any other reply is parsed as the data payload.
            switch (result_from_url.trim()) {
                case "101":
                case "102":
                case "105":
                case "106":
                    getdetails_result = "error";
                    break;
                case "107":
                    getdetails_result = "success";
                    break;
                default:
                    try {
                        // The payload is split on a fixed separator into sections. For factories
                        // 22 and 33 the extra section sits at index 13 instead of 11, so those
                        // replies need at least 14 sections and others at least 12; fewer sections
                        // throw and end as "failure".
                        String[] arr = result_from_url.split("AKSAmity@@@@@@@@@@Software");
                        String extra_result = arr[factory.equals("22") || factory.equals("33") ? 13 : 11];

                        profile_result = arr[0].replace("\n", "").trim();
                        // The second section holds three '@'-separated values: the survey plot
                        // status, then the server date and time that become this record's update
                        // stamp.
                        String[] date_time = arr[1].replace("\n", "").trim().split("@");
                        survey_plot_status_result = date_time[0];
                        current_date = date_time[1];
                        current_time = date_time[2];

                        survey_result = arr[2].replace("\n", "").trim();
                        calendar_result = arr[3].replace("\n", "").trim();
                        // Factories 22 and 33 send two extra calendar sections
                        if (factory.equals("22") || factory.equals("33")) {
                            // For these two factories supply starts at arr[6] rather than arr[4],
                            // and every following section shifts by two.
                            calendar1 = arr[4].replace("\n", "").trim();
                            calendar2 = arr[5].replace("\n", "").trim();
                            supply_result = arr[6].replace("\n", "").trim();
                            nextdue_result = arr[7].replace("\n", "").trim();
                            receipt_result = arr[8].replace("\n", "").trim();
                            sms_result = arr[9].replace("\n", "").trim();
                            payment_info_result = arr[10].replace("\n", "").trim();
                            payment_details_result = arr[11].replace("\n", "").trim();
                            payment_loan_result = arr[12].replace("\n", "").trim();
                        } else {
                            supply_result = arr[4].replace("\n", "").trim();
                            nextdue_result = arr[5].replace("\n", "").trim();
                            receipt_result = arr[6].replace("\n", "").trim();
                            sms_result = arr[7].replace("\n", "").trim();
                            payment_info_result = arr[8].replace("\n", "").trim();
                            payment_details_result = arr[9].replace("\n", "").trim();
                            payment_loan_result = arr[10].replace("\n", "").trim();
                        }
                        DbHelper mDBHelper = new DbHelper(getApplicationContext());
                        // Names, codes and state names come from the instance fields rather than
                        // the method parameters, so callers must set those fields for the same
                        // grower first, as getdetails does.
                        FarmerData mvo = new FarmerData(extra_result, farmer_name, father_name,
                                hfarmer_name, hfather_name, farmer_code, village_code, factory_code, stateName,
                                stateHName, season, profile_result, survey_plot_status_result, survey_result,
                                calendar_result, supply_result, receipt_result,
                                sms_result, payment_info_result, payment_details_result, current_time, current_date, payment_loan_result, nextdue_result,calendar1,calendar2);

                        boolean update = mDBHelper.updateFarmer(mvo);

                        // Whether or not the database update succeeds, udtime takes the server
                        // date and time parsed from this reply.
                        if (update) {
                            getdetails_result = "success";
                            udtime = current_date + "," + current_time;
                        } else {
                            getdetails_result = "failure";
                            udtime = current_date + "," + current_time;
                        }

                    } catch (Exception e) {
                        // Any parsing or database exception ends as "failure"; current_date and
                        // current_time may still hold values from an earlier grower or from
                        // onCreate.
                        getdetails_result = "failure";
                        udtime = current_date + "," + current_time;
                    }
                    break;
            }
        } else {
            // No request is attempted, and "nointernet" makes getdetails stop its loop.
            getdetails_result = "nointernet";
        }
        return getdetails_result;
    }

    /**
     * It use for showing deletion grower custom dialog
     */
    private void showCustomDialog(String message) {
        // Shows the given message in a title-less OK/Cancel dialog; OK closes it and opens the
        // delete grower list directly.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_ok_cancel, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView dialogmessage = dialog.findViewById(R.id.txt_dialog_message);
        dialogmessage.setText(message);
        Button ok_no = dialog.findViewById(R.id.btn_ok);
        Button cancel_no = dialog.findViewById(R.id.btn_cancel);

        // If user accept to delete grower then showing the delete grower custom dialog...
        ok_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDeleteGrowerDialog();
            }
        });
        // If user dont want to delete grower then just close the dialog...
        cancel_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * It use for showing custom dialog...."You have choose grower..due to this
     * your selected grower information gonna be deleted.. are you sure to go
     * for delete the grower..?"
     */
    private void showDeleteAskDialog() {
        // Second step of deletion: it removes the growers checked in farmerList, then resets
        // preferences to a remaining grower and restarts the activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_growerpopup_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button ok_no = dialog.findViewById(R.id.btn_ok);
        Button cancel_no = dialog.findViewById(R.id.btn_cancel);

        // If user want to delete...then delete grower...
        ok_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag == 1) {
                    SparseBooleanArray checkedItemPositions = farmerList.getCheckedItemPositions();
                    int itemCount = farmerList.getCount();

                    // Positions are walked from last to first across the whole list and tested
                    // against the checked-item array, so several growers can be removed in one
                    // confirmation.
                    for (int i = itemCount - 1; i >= 0; i--) {
                        if (checkedItemPositions.get(i)) {

                            try {
                                String grower = farmerList.getItemAtPosition(i).toString();
                                // A row label such as "NAME s/oFATHER" splits on "s/o" into farmer
                                // and father names which, after trimming, are compared with every
                                // stored grower; every row with both names equal is deleted, so
                                // matching namesakes go together.
                                String[] name = grower.split("s/o");
                                for (FarmerData value : mDBHelper.getAllFarmerData()) {
                                    // Hindi rows are matched on the Hindi names; only the English
                                    // branch also clears the QR flag.
                                    if (language.contains("hi")) {
                                        if (name[0].trim().equals(value.getHFarmerName().trim())
                                                && name[1].trim().equals(value.getHFatherName().trim())) {
                                            String factory = value.getFactoryCode();
                                            String village = value.getVillageCode();
                                            String farmer = value.getFarmerCode();

                                            mDBHelper.deleteFarmer(factory, village, farmer);
                                            prefs.setValidForSupply("");

                                        }
                                    } else {
                                        if (name[0].trim().equals(value.getFarmerName().trim())
                                                && name[1].trim().equals(value.getFatherName().trim())) {
                                            String factory = value.getFactoryCode();
                                            String village = value.getVillageCode();
                                            String farmer = value.getFarmerCode();

                                            mDBHelper.deleteFarmer(factory, village, farmer);
                                            prefs.setValidForSupply("");
                                            prefs.setQRFlag("");

                                        }
                                    }
                                }

                                Toast.makeText(getApplicationContext(), getString(R.string.result_farmer),
                                        Toast.LENGTH_SHORT).show();
                                // flag is cleared and the dialog closed after each checked row,
                                // but the loop does not test flag again, so later checked rows are
                                // still processed.
                                flag = 0;
                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The list is rebuilt from the database after the deletions, while the
                    // activity restart below replaces the screen anyway.
                    farmerList.invalidateViews();
                    refreshList();

                    // With no growers left, registration, seasons and active codes are cleared and
                    // the service checked by GlobalValues.isMySystemServiceRunning is stopped if
                    // running; otherwise the last row from getAllFarmerData becomes the active
                    // grower.
                    if (mDBHelper.getUserDataCount() == 0) {
                        prefs.setRegisterStatus(false);
                        prefs.setseason("");
                        prefs.setCSeason("");
                        prefs.setfcode("");
                        prefs.setvcode("");
                        prefs.setfarmerCode("");
                        prefs.setValidForSupply("");
                        if (GlobalValues.isMySystemServiceRunning(getApplicationContext()))
                            GlobalValues.stopService(MainActivity.this);

                    } else {
                        for (FarmerData mvo1 : mDBHelper.getAllFarmerData()) {
                            factory_code = mvo1.getFactoryCode();
                            village_code = mvo1.getVillageCode();
                            farmer_code = mvo1.getFarmerCode();

                        }
                        // stored in shared preferences
                        prefs.setfcode(factory_code);
                        prefs.setfarmerCode(farmer_code);
                        prefs.setvcode(village_code);
                    }
                    // refresh restarts MainActivity so onCreate reloads the active grower and its
                    // update time.
                    refresh();

                } else {
                    // Reached when confirmation opens without a clicked row in the delete list.
                    Toast.makeText(getApplicationContext(), getString(R.string.choose_farmer),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        // If user dont want do deleting, then just close the dialog
        cancel_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * It use for the showing custom dialog box of delete grower...
     */
    private void showDeleteGrowerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_grower_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This dialog's list becomes the shared farmerList that showDeleteAskDialog later reads.
        farmerList = dialog.findViewById(R.id.list_farmer_delete);
        Button delete = dialog.findViewById(R.id.btn_delete);

        // refreshList puts the list in multiple choice mode, so each tap toggles a row's check.
        refreshList();
        farmerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                flag = 1;
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection dialog closes before confirmation opens; its ListView and checked
                // positions stay reachable through farmerList.
                dialog.dismiss();
                if (flag == 1) {
                    try {
                        // DeleteAsk dialog display...
                        showDeleteAskDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.choose_farmer),
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * It use for the showing custom dialog box for Change grower..
     */
    private void showChangeGrowerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_grower_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Plain list built by addList; tapping a row makes that grower active and opens Dashboard.
        farmerList = dialog.findViewById(R.id.list_farmer);

        addList();
        farmerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                String grower_name = farmerList.getItemAtPosition(i).toString();

                try {
                    // addList labels are "name s/o father" with spaces on both sides, so splitting
                    // on " s/o " yields the two names.
                    String[] getfarmer = grower_name.split(" s/o ");
                    for (FarmerData mvo : mDBHelper.getUserData()) {
                        // In the Hindi branch the loop runs to the end so the last matching row
                        // wins, while the English branch stops at the first match; if nothing
                        // matches, the codes keep their previous values.
                        if (language.contains("hi")) {
                            // Hindi language...
                            if (getfarmer[0].trim().equals(mvo.getHFarmerName().trim())
                                    && getfarmer[1].trim().equals(mvo.getHFatherName().trim())) {
                                factory_code = mvo.getFactoryCode();
                                village_code = mvo.getVillageCode();
                                farmer_code = mvo.getFarmerCode();
                            }
                        } else {

                            if (getfarmer[0].trim().equals(mvo.getFarmerName().trim())
                                    && getfarmer[1].trim().equals(mvo.getFatherName().trim())) {
                                factory_code = mvo.getFactoryCode();
                                village_code = mvo.getVillageCode();
                                farmer_code = mvo.getFarmerCode();
                                break;
                            }
                        }
                    }

                    // The season is rewritten unchanged; the three codes saved here are what the
                    // next onCreate reads as the active grower.
                    prefs.setseason(prefs.getseason());
                    prefs.setfcode(factory_code);
                    prefs.setvcode(village_code);
                    prefs.setfarmerCode(farmer_code);

                    Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                    intent.putExtra("isSplash", true);
                    startActivity(intent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Registration status is set true before this activity finishes.
                    prefs.setRegisterStatus(true);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * It use for Showing PDF on external folder....
     * @param downloadPath
     */
    void ShowPdf(String downloadPath) {
        // Opens the file with an app that handles application/pdf; a missing file gives the
        // not-found toast and a missing viewer raises ActivityNotFoundException, which gives the
        // viewer toast.
        try {
            File file = new File(downloadPath);
            if (file.exists()) {
                Uri path = Uri.fromFile(file);
                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setDataAndType(path, "application/pdf");
                intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentUrl);
            } else
                Toast.makeText(getApplicationContext(), getText(R.string.file_not_found), Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getText(R.string.viewer), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any other failure while opening the viewer shows the same viewer toast after
            // logging.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.viewer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refresh activity...
     */
    private void refresh() {
        // The new intent carries no extras, so after a restart onBackPressed always takes the
        // exit-dialog path.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Refresh the list...
     */
    private void refreshList() {

        // English labels join with " s/o" and no following space while Hindi labels use " s/o ";
        // splitting on "s/o" in showDeleteAskDialog handles both after trimming.
        List<String> farmerName = new ArrayList<>();
        for (FarmerData mvo : mDBHelper.getUserData()) {
            // Condition of the English or Hindi specifications...
            if (language.contains("hi"))
                farmerName.add(mvo.getHFarmerName() + " s/o " + mvo.getHFatherName());
            else
                farmerName.add(mvo.getFarmerName() + " s/o" + mvo.getFatherName());
        }
        farmerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, farmerName);
        // Multiple choice mode is what lets getCheckedItemPositions report the selection in
        // showDeleteAskDialog.
        farmerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        farmerList.setAdapter(farmerAdapter);
    }

    /**
     *  Adding list for change grower...
     */
    private void addList() {
        // Unlike refreshList, both languages use " s/o " with spaces, which the split on " s/o "
        // in showChangeGrowerDialog depends on.
        List<String> farmerName = new ArrayList<>();
        for (FarmerData mvo : mDBHelper.getUserData()) {
            // Condition of the English or Hindi specifications...
            if (language.contains("hi"))
                farmerName.add(mvo.getHFarmerName() + " s/o " + mvo.getHFatherName());
            else
                farmerName.add(mvo.getFarmerName() + " s/o " + mvo.getFatherName());
        }
        farmerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, farmerName);
        farmerList.setAdapter(farmerAdapter);
    }

    /**
     * Applies the stored locale on Android N and later.
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // On N and later the base context is wrapped by LocaleHelper.onAttach so this activity's
        // resources follow the saved locale; earlier versions receive the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        else
            super.attachBaseContext(newBase);
    }

    /**
     * Setting the language as per the selection
     * @param lang= 'en' or 'hi'
     */
    void setLocale(String lang) {
        // Below N the locale is applied to the application context; from N on the returned context
        // supplies the resources. In both cases the activity then restarts so its views are
        // inflated in the new language.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                LocaleHelper.setLocale(getApplicationContext(),lang);
        } else {
                Context context = LocaleHelper.setLocale(this, lang);
                resources = context.getResources();
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back pressed for the custom dialog...
     */
    @Override
    public void onBackPressed() {
        // A whichactivity extra of "1" returns to Dashboard and marks registration true; a
        // missing, empty or any other value shows the exit dialog.
        String title = resources.getString(R.string.exit_app);
        Intent i = getIntent();
        String nameofclass = i.getStringExtra("whichactivity");
        if (nameofclass == null || nameofclass.isEmpty())
            GlobalValues.showExitDialog(title, MainActivity.this);
        else {
            if (nameofclass.equals("1")) {
                Intent intent = new Intent(this, Dashboard.class);
                intent.putExtra("isSplash", true);
                startActivity(intent);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                prefs.setRegisterStatus(true);
                finish();
            } else
                GlobalValues.showExitDialog(title, MainActivity.this);
        }
    }

    /**
     * Updating the lastupdate date and time
     */
    @Override
    protected void onResume() {
        // Runs on every return to this screen; the label shows the final row's update date and
        // time after formatting by GlobalValues.datechecker.
        super.onResume();
        DbHelper mDbHelper = new DbHelper(MainActivity.this);
        try {
            if (mDbHelper.getUserDataCount() > 0) {
                List<FarmerData> lastupdatedtime = mDbHelper.getLastUpdatedDateTime();
                for (FarmerData lu : lastupdatedtime)
                    udtime = lu.getCDate() + ", " + lu.getCTime();
                // Selecting the label lets a marquee-style TextView scroll long text.
                lastupdate.setSelected(true);
                udtime = GlobalValues.datechecker(udtime);
                lastupdate.setText(resources.getString(R.string.last_update) + " " + udtime.trim());
                // mDbHelper.deleteTemFarmer runs on every resume while stored growers exist.
                mDbHelper.deleteTemFarmer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloading the User manual in mobile phone...
     */
    private class UserManualTask extends AsyncTask<String, Void, String> {
        /**
         * Takes two arguments, a download URL and a local file path; the file is streamed to that
         * path and opened with ShowPdf on success.
         */
        ProgressDialog progressdialog;
        String filepath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressdialog = new ProgressDialog(MainActivity.this);
            progressdialog.setMessage(getString(R.string.please_wait));
            progressdialog.setCancelable(false);
            progressdialog.show();
        }

        @Override
        protected String doInBackground(String... string) {
            String result = "";
            String url = string[0];
            filepath = string[1];
            try {
                URL downloadUrl = new URL(url);
                URLConnection conection = downloadUrl.openConnection();
                conection.connect();

                InputStream input = new BufferedInputStream(downloadUrl.openStream());
                OutputStream output = new FileOutputStream(filepath);

                byte data[] = new byte[2048];
                int count;
                // read returns -1 at end of stream, so only the bytes actually received in each
                // 2048-byte chunk are written.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                result = "success";
            } catch (FileNotFoundException e) {
                // A FileNotFoundException, from the server reply or the output path, gives "file
                // not found"; any other failure gives "file not download", and both lead to the
                // same server toast.
                result = "file not found";
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            } catch (Exception e) {
                result = "file not download";
                e.printStackTrace();
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressdialog.hide();
            if (result.equals("success")) {
                // On success the saved manual version and SplashScreen's default version both take
                // the updated version before the PDF opens.
                prefs.setUser_Manual_Version(SplashScreen.updated_manual_version);
                SplashScreen.default_manual_version = SplashScreen.updated_manual_version;
                ShowPdf(filepath);
            } else if (result.equals("file not found"))
                Toast.makeText(getApplicationContext(), getText(R.string.file_not_found_server),
                        Toast.LENGTH_SHORT).show();
            else if (result.equals("file not download"))
                Toast.makeText(getApplicationContext(), getText(R.string.file_not_found_server),
                        Toast.LENGTH_SHORT).show();

            if (progressdialog != null && progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
        }
    }

    /**
     * Using update task for updating data from online...
     */
    private class UpdateTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the shared pd field so onPostExecute can dismiss the same dialog.
            pd = new ProgressDialog(MainActivity.this);
            pd.setMessage(resources.getString(R.string.update_info));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String status = "";
            try {
                // getdetails writes the shared grower fields from this background thread, and
                // onPostExecute reads current_date and current_time once it finishes.
                status = getdetails();
            } catch (Exception e) {
                // The toast is posted to the UI thread because a Toast cannot be shown from this
                // worker thread; status stays "".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // An empty or unknown status matches no case and shows nothing; "success" restarts the
            // activity so the new data and update time are reloaded.
            switch (result) {
                case "success":
                    Toast.makeText(getApplicationContext(), getText(R.string.update_farmer),
                            Toast.LENGTH_SHORT).show();
                    udtime = current_date + "," + current_time;
                    refresh();
                    break;
                case "error":
                    Toast.makeText(getApplicationContext(), getString(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case "failure":
                    Toast.makeText(getApplicationContext(), getString(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                case "nointernet":
                    Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }
}
