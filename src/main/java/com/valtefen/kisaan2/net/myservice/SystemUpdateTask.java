/*
 * Refreshes every locally stored grower record from a remote web service on a background thread,
 * then posts a notification for each section whose data changed. getdetails walks the stored
 * farmers and calls updateGrowerData for each one. That method fetches one delimited response and
 * splits it into sections held in instance fields. If the farmer exists locally, it calls
 * getDataFromDB to compare those sections with the stored values and then writes the new record.
 * The section fields, the status string and the single notification builder carry state between
 * these methods, so per farmer they must run in that order, and onPostExecute only logs the final
 * status.
 */
package com.valtefen.kisaan2.net.myservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.view.CalendarActivity;
import com.valtefen.kisaan2.net.view.PaymentInformation;
import com.valtefen.kisaan2.net.view.PaymentLoan;
import com.valtefen.kisaan2.net.view.SugarcaneReceipt;
import com.valtefen.kisaan2.net.view.SupplyTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches fresh grower data from the server for every stored farmer and updates the local database.
 */
class SystemUpdateTask extends AsyncTask<String, Void, String> {
    final int icon = R.mipmap.ic_launcher;
    String title = "Kisaan.Net";
    /**
     * Outcome of the most recently processed farmer, returned by getdetails; it stays empty when
     * no farmer is stored, because the loop never runs.
     */
    private String getdetails_output = "";
    private String dbCalendarData = "";
    private String dbPaymentData = "";
    private String dbSupplyTicketData = "";
    private String dbPaymenLoanData = "";
    private String dbWeighmentData = "";
    private String language = "";
    /**
     * Split pieces of the current farmer's '#'-joined record, set by getdetails; updateGrowerData
     * later reads the name, code and state fields to build the updated database row.
     */
    private String[] ufarmerarray;
    private String farmer_data = "";
    private String fdata = "";
    private String hfdata = "";
    private String ufactory_code = "";
    private String uvillage_code = "";
    private String ufarmer_code = "";
    private String ufarmer_name = " ";
    private String ufather_name = " ";
    private String uhfarmer_name = " ";
    private String uhfather_name = " ";
    private String ustateName = " ";
    private String ustateHName = " ";
    private String ufarmer = "";
    private String useasonName = "";
    /**
     * Sections parsed from the current server response by updateGrowerData; getDataFromDB compares
     * several of them with stored values, so they must be filled before it runs.
     */
    private String profile_result = " ";
    private String survey_plot_status_result = " ";
    private String survey_result = " ";
    private String calendar_result = " ";
    private String supply_result = " ";
    private String receipt_result = " ";
    private String sms_result = " ";
    private String payment_info_result = " ";
    private String payment_loan_result = " ";
    private String payment_details_result = " ";
    private String current_time = " ";
    private String current_date = " ";
    private String nextdue_result = " ";
    /**
     * Shared result of updateGrowerData: "error", "success", "failure" or "nointernet".
     */
    private String getdetails_result = "";
    private String factory_code = "";
    private String season_code = "";
    private String farmer_code = "";
    private String village_code = "";
    /**
     * Extra sections assigned only for factory codes "22" and "33"; for other factories they keep
     * whatever value they last had, initially empty.
     */
    private String calendar1 = "";
    private String calendar2 = "";
    Context sys_service;
    DbHelper db;
    AppsPrefs prefs;


    /*---------------------------------------Notification----------------------------------------------*/
    private NotificationManager mManager;
    /**
     * One builder is reused for every notification; each use sets the same full set of properties
     * before build(), so each notification gets its own text and content intent.
     */
    private NotificationCompat.Builder mBuilder;


    /**
     * The stored locale string read here later decides whether notifications show the h-prefixed
     * name fields or the plain ones.
     */
    public SystemUpdateTask(Context context) {
        sys_service = context;
        db = new DbHelper(sys_service);
        prefs = new AppsPrefs(sys_service);
        mManager = (NotificationManager) sys_service.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(sys_service, GlobalValues.CHANNEL_1);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sys_service.getApplicationContext());
        language = preferences.getString("force_locale", "");
        factory_code = prefs.getfcode();
        season_code = prefs.getseason();
        farmer_code = prefs.getfarmerCode();
        village_code = prefs.getvcode();

    }

    /**
     * Runs the whole update off the main thread; an exception escaping getdetails leaves the
     * result empty, and no branch in onPostExecute matches an empty string.
     */
    @Override
    protected String doInBackground(String... args) {
        String res = "";
        try {
            res = getdetails();
        } catch (Exception e) {

        }
        return res;
    }

    @Override
    protected void onPostExecute(String getdetails_result) {
        // Only logs the outcome; no UI or database work happens here.
        super.onPostExecute(getdetails_result);
        if (getdetails_result.equals("nointernet")) {
            Log.i("Error", "errrrrrrrrrrrr");
        } else if (getdetails_result.equals("error")) {
            Log.i("Error", "errrrrrrrrrrrr");
        } else if (getdetails_result.equals("failure")) {
            Log.i("Error", "errrrrrrrrrrrr");
        } else if (getdetails_result.equals("success")) {
            Log.i("Success", "update ino");
        }

    }

    /**
     * All farmers are first flattened into '#'-joined strings and then split back into ten fields
     * in the same order, so the join order and the index assignments below must stay in step.
     */
    private String getdetails() {
        List<String> farmerData = new ArrayList<>();
        List<FarmerData> user = db.getAllFarmerData();
        for (FarmerData cn : user) {
            farmerData.add(cn.getFactoryCode() + "#" + cn.getVillageCode() + "#" + cn.getFarmerCode() + "#" + cn.getFarmerName() + "#" + cn.getFatherName() + "#" + cn.getHFarmerName() + "#" + cn.getHFatherName() + "#" + cn.getStateName() + "#" + cn.getHStateName() + "#" + cn.getSeasonName());
        }
        // The loop stops at the first "nointernet", "error" or "failure" and skips the remaining
        // farmers; "success" continues. The returned value is therefore the last farmer's outcome.
        // Example: with three farmers where the second returns "error", the third is never
        // requested and "error" is returned.
        for (int j = 0; j < farmerData.size(); j++) {
            ufarmer = farmerData.get(j);
            ufarmerarray = ufarmer.split("#");
            ufactory_code = ufarmerarray[0];
            uvillage_code = ufarmerarray[1];
            ufarmer_code = ufarmerarray[2];
            ufarmer_name = ufarmerarray[3];
            ufather_name = ufarmerarray[4];
            uhfarmer_name = ufarmerarray[5];
            uhfather_name = ufarmerarray[6];
            ustateName = ufarmerarray[7];
            ustateHName = ufarmerarray[8];
            useasonName = ufarmerarray[9];
            // The version dots are replaced with '$' before it goes into the URL path, e.g.
            // "3.1.2" becomes "3$1$2".
            String imeino = prefs.getIMEI();
            String current_version = String.valueOf(prefs.getCurrent_version());
            String str = current_version.replace(".", "$");
            String version = str.trim();
            getdetails_output = updateGrowerData(ufactory_code, uvillage_code, ufarmer_code, useasonName, imeino, version);
            if (getdetails_output.equals("nointernet") || getdetails_output.equals("error") || getdetails_output.equals("failure")) {
                break;
            }
        }

        return getdetails_output;
    }

    /**
     * The URL path carries season, factory, village, farmer, IMEI and version in that order;
     * without a connection no request is made and "nointernet" is returned.
     */
    private String updateGrowerData(String fcode, String vcode, String fid, String ucseason, String imeino, String cvers) {
        String url = "https://api.grower-service.example/service1.svc/FetchGrowerData4/" + ucseason + "/" + fcode + "/" + vcode + "/" + fid + "/" + imeino + "/" + cvers.trim();
        if (GlobalValues.isInternetConnection(sys_service)) {
            int defaultTime = prefs.getdefaultTime();
            // The timeout comes from preferences, and newlines are stripped so the status-code
            // comparisons and section splitting work on one line.
            String result = GlobalValues.check_url(url, defaultTime).replace("\n", "").trim();
            // These four codes become "error", which halts getdetails; "107" counts as "success"
            // with no database change. Any other text is treated as a data payload.
            if ((result.equals("101")) || (result.equals("102")) || (result.equals("105")) || (result.equals("106"))) {
                getdetails_result = "error";
            } else if (result.equals("107")) {
                getdetails_result = "success";
            } else {
                try {
                    // The payload is cut on a fixed multi-character delimiter. Sections 0 to 3 are
                    // profile, plot status with date and time, survey and calendar; the layout
                    // after that depends on the factory.
                    String[] result_array = result.split("AKSAmity@@@@@@@@@@Software");
                    // The trailing data section follows the last named section. Example: for
                    // factory "22" a 14-part response puts part 13 into data, while a 13-part
                    // response gives data "". Other factories use index 11.
                    int data_index = (fcode.equals("22") || fcode.equals("33")) ? 13 : 11;
                    String data = result_array.length > data_index ? result_array[data_index] : "";
                    profile_result = result_array[0].replace("\n", "").trim();
                    String sps = result_array[1].replace("\n", "").trim();
                    // Section 1 holds status, date and time joined by '@'; fewer than three parts
                    // throws, which the catch below turns into "failure".
                    String[] ps = sps.split("@");
                    survey_plot_status_result = ps[0];
                    current_date = ps[1];
                    current_time = ps[2];
                    survey_result = result_array[2].replace("\n", "").trim();
                    calendar_result = result_array[3].replace("\n", "").trim();
                    // Factories "22" and "33" carry two extra calendar sections, which shift the
                    // rest by two: supply moves from 4 to 6 and the loan section from 10 to 12. A
                    // response too short for its layout throws and becomes "failure".
                    if (fcode.equals("22") || fcode.equals("33")) {
                        calendar1 = result_array[4].replace("\n", "").trim();
                        calendar2 = result_array[5].replace("\n", "").trim();
                        supply_result = result_array[6].replace("\n", "").trim();
                        nextdue_result = result_array[7].replace("\n", "").trim();
                        receipt_result = result_array[8].replace("\n", "").trim();
                        sms_result = result_array[9].replace("\n", "").trim();
                        payment_info_result = result_array[10].replace("\n", "").trim();
                        payment_details_result = result_array[11].replace("\n", "").trim();
                        payment_loan_result = result_array[12].replace("\n", "").trim();
                    } else {
                        supply_result = result_array[4].replace("\n", "").trim();
                        nextdue_result = result_array[5].replace("\n", "").trim();
                        receipt_result = result_array[6].replace("\n", "").trim();
                        sms_result = result_array[7].replace("\n", "").trim();
                        payment_info_result = result_array[8].replace("\n", "").trim();
                        payment_details_result = result_array[9].replace("\n", "").trim();
                        payment_loan_result = result_array[10].replace("\n", "").trim();
                    }
                    // The update runs only if a row exists for this season, factory, village and
                    // farmer; otherwise the result is "failure", which also stops getdetails.
                    boolean dbFarmerData = db.checkFarmerStatus(new FarmerData(ucseason, fcode, vcode, fid));
                    if (dbFarmerData == false) {
                        getdetails_result = "failure";
                    } else {
                        // This must run before updateFarmer, because it reads the stored sections
                        // to compare with the new ones; after the write they would match and no
                        // notification would be posted.
                        getDataFromDB(fcode, vcode, fid, ucseason);
                        // The row combines server sections with names and codes from the parsed
                        // local record, so names are carried over unchanged rather than taken from
                        // the response.
                        boolean updateFarmerData = db.updateFarmer(new FarmerData(
                                data, ufarmer_name, ufather_name, uhfarmer_name, uhfather_name, ufarmer_code,
                                uvillage_code, ufactory_code, ustateName, ustateHName, ucseason,
                                profile_result, survey_plot_status_result, survey_result,
                                calendar_result, supply_result, receipt_result,
                                sms_result, payment_info_result, payment_details_result,
                                current_time, current_date, payment_loan_result,
                                nextdue_result, calendar1, calendar2));
                        // The server date and time are saved before the update result is checked,
                        // so they are stored even when updateFarmer returns false.
                        prefs.setServerDatetime(current_date.trim() + "@" + current_time);
                        if (updateFarmerData) {
                            getdetails_result = "success";
                        } else {
                            getdetails_result = "failure";
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or database exception in the payload branch is reported as
                    // "failure".
                    getdetails_result = "failure";
                }
            }
        } else {
            getdetails_result = "nointernet";
        }
        return getdetails_result;
    }

    /**
     * Get data from database according to farmer factory/village/farmer and prepare a notification
     * for every section whose server data differs from the stored data.
     */
    private void getDataFromDB(String fcode1, String vcode1, String fid1, String ucseason) {
        // Each query's loop below keeps only its last entry's value when several rows match.
        List<FarmerData> calendardata = db.getCalendarData(fcode1, vcode1, fid1, ucseason);
        List<FarmerData> paymenInfodata = db.getPInfoData(fcode1, vcode1, fid1, ucseason);
        List<FarmerData> paymenLoandata = db.getPLoanData(fcode1, vcode1, fid1, ucseason);
        List<FarmerData> weighmentdata = db.getSugarReceiptData(fcode1, vcode1, fid1, ucseason);
        List<FarmerData> supplydata = db.getSupplyTicketsData(fcode1, vcode1, fid1, ucseason);
        List<FarmerData> user = db.getUserData();
        // The millisecond clock is truncated to int. The five notifications use this value plus 1
        // to 5, so sections from one run get different ids. Their PendingIntents share the request
        // code but target different activities, and the action string includes the id to set them
        // apart from earlier runs.
        int iUniqueId = (int) (System.currentTimeMillis());
        // These are reset for each farmer so the previous farmer's stored values cannot feed this
        // comparison; with no stored row a section stays "", and any non-empty server section then
        // counts as changed.
        dbCalendarData = dbPaymentData = dbPaymenLoanData = dbWeighmentData = dbSupplyTicketData = "";
            /*--------------------------------------Stored Calendar--------------------------------------*/
        for (FarmerData cn : calendardata) {
            try {
                dbCalendarData = cn.getCalendar().replace("\n", "").trim();
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
            /*--------------------------------------Stored Payment Information--------------------------------------*/
        for (FarmerData cn : paymenInfodata) {
            try {
                dbPaymentData = cn.getPaymentInfo().replace("\n", "").trim();
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
            /*--------------------------------------Stored Payment Loan--------------------------------------*/
        for (FarmerData cn : paymenLoandata) {
            try {
                dbPaymenLoanData = cn.getPaymentLoan().replace("\n", "").trim();
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
            /*--------------------------------------Stored Weighment Receipt--------------------------------------*/
        for (FarmerData cn : weighmentdata) {
            try {
                dbWeighmentData = cn.GetReceipts().replace("\n", "").trim();
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
            /*--------------------------------------Stored Supply--------------------------------------*/
        for (FarmerData cn : supplydata) {
            try {
                dbSupplyTicketData = cn.getSupplyTickets().replace("\n", "").trim();
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
        // Builds the display line "name s/o father" from the matching user row; if no row matches,
        // fdata and hfdata keep their earlier values.
        for (FarmerData cn : user) {
            try {
                String lfcode = cn.getFactoryCode().trim();
                String lvcode = cn.getVillageCode().trim();
                String lfid = cn.getFarmerCode().trim();
                if (lfcode.trim().equals(fcode1) && lvcode.trim().equals(vcode1) && lfid.trim().equals(fid1)) {
                    fdata = cn.getFarmerName() + " s/o " + cn.getFatherName();
                    hfdata = cn.getHFarmerName() + " s/o " + cn.getHFatherName();
                }
            } catch (Exception e) {
                Log.e("errrrrrrr", "Eroor");
            }
        }
        try {
            // A locale string containing "hi" selects the h-prefixed name fields for notification
            // extras.
            if (language.contains("hi")) {
                farmer_data = hfdata;
            } else {
                farmer_data = fdata;
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }

        // Each section is checked in its own try block, so an exception in one notification does
        // not stop the others.
        try {
            // A changed calendar section posts a notification that opens CalendarActivity,
            // carrying the farmer line and the four identifying codes.
            if (!(calendar_result.trim().equals(dbCalendarData))) {
                Intent calIntent = new Intent(sys_service, CalendarActivity.class);
                calIntent.putExtra("farmer_data", farmer_data);
                calIntent.putExtra("factory_code", fcode1);
                calIntent.putExtra("village_code", vcode1);
                calIntent.putExtra("farmer_code", fid1);
                calIntent.putExtra("season_code", ucseason);
                calIntent.setAction("myString" + iUniqueId);
                PendingIntent calendarIntent = PendingIntent.getActivity(sys_service, iUniqueId, calIntent, 0);
                // seasonMsg turns the season code into the label shown in the notification text.
                String new_season = GlobalValues.seasonMsg(ucseason);

                mBuilder.setContentTitle(title)
                        .setTicker("New Data")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(sys_service.getResources(),icon))
                        .setColor(sys_service.getResources().getColor(R.color.Gray))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(calendarIntent)
                        .setContentText("Calendar data for season " + new_season)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                // Offset 1 is the calendar notification's id within this run.
                mManager.notify(iUniqueId + 1, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }
        try {
            // A changed payment information section opens PaymentInformation, posted with offset
            // 2.
            if (!(payment_info_result.trim().equals(dbPaymentData))) {
                Intent payInfoIntent = new Intent(sys_service, PaymentInformation.class);
                payInfoIntent.putExtra("farmer_data", farmer_data);
                payInfoIntent.putExtra("factory_code", fcode1);
                payInfoIntent.putExtra("village_code", vcode1);
                payInfoIntent.putExtra("farmer_code", fid1);
                payInfoIntent.putExtra("season_code", ucseason);
                payInfoIntent.setAction("myString" + iUniqueId);
                GlobalValues.generateRandom();
                PendingIntent payInfoAIntent = PendingIntent.getActivity(sys_service, iUniqueId, payInfoIntent, 0);
                String new_season = GlobalValues.seasonMsg(ucseason);

                mBuilder.setContentTitle(title)
                        .setTicker("New Data")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(sys_service.getResources(), icon))
                        .setColor(sys_service.getResources().getColor(R.color.Gray))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(payInfoAIntent)
                        .setContentText("Payment data for season " + new_season)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                mManager.notify(iUniqueId + 2, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }
        try {
            // A changed payment loan section opens PaymentLoan, posted with offset 3.
            if (!(payment_loan_result.trim().equals(dbPaymenLoanData))) {
                Intent plInfoIntent = new Intent(sys_service, PaymentLoan.class);
                plInfoIntent.putExtra("farmer_data", farmer_data);
                plInfoIntent.putExtra("factory_code", fcode1);
                plInfoIntent.putExtra("village_code", vcode1);
                plInfoIntent.putExtra("farmer_code", fid1);
                plInfoIntent.putExtra("season_code", ucseason);
                plInfoIntent.setAction("myString" + iUniqueId);
                PendingIntent PayLoanAIntent = PendingIntent.getActivity(sys_service, iUniqueId, plInfoIntent, 0);
                String new_season = GlobalValues.seasonMsg(ucseason);
                mBuilder.setContentTitle(title)
                        .setTicker("New Data")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(sys_service.getResources(), icon))
                        .setColor(sys_service.getResources().getColor(R.color.Gray))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(PayLoanAIntent)
                        .setContentText("Payment Loan data for season " + new_season)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                mManager.notify(iUniqueId + 3, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }


        try {
            // The server receipt section is compared with the stored weighment receipts; a change
            // opens SugarcaneReceipt with offset 4.
            if (!(receipt_result.trim().equals(dbWeighmentData))) {
                Intent reseitIntent = new Intent(sys_service, SugarcaneReceipt.class);
                reseitIntent.putExtra("farmer_data", farmer_data);
                reseitIntent.putExtra("factory_code", fcode1);
                reseitIntent.putExtra("village_code", vcode1);
                reseitIntent.putExtra("farmer_code", fid1);
                reseitIntent.putExtra("season_code", ucseason);
                reseitIntent.setAction("myString" + iUniqueId);
                PendingIntent weighmentAIntent = PendingIntent.getActivity(sys_service, iUniqueId, reseitIntent, 0);
                String new_season = GlobalValues.seasonMsg(ucseason);

                mBuilder.setContentTitle(title)
                        .setTicker("New Data")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(sys_service.getResources(), icon))
                        .setColor(sys_service.getResources().getColor(R.color.Gray))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(weighmentAIntent)
                        .setContentText("Weighment data for season " + new_season)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                mManager.notify(iUniqueId + 4, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }

        try {
            // A changed supply section opens SupplyTicket under the "Issuance" text, posted with
            // offset 5.
            if (!(supply_result.trim().equals(dbSupplyTicketData))) {
                Intent suppType = new Intent(sys_service, SupplyTicket.class);
                suppType.putExtra("farmer_data", farmer_data);
                suppType.putExtra("factory_code", fcode1);
                suppType.putExtra("village_code", vcode1);
                suppType.putExtra("farmer_code", fid1);
                suppType.putExtra("season_code", ucseason);
                suppType.setAction("myString" + iUniqueId);
                GlobalValues.generateRandom();
                PendingIntent suppTypeAIntent = PendingIntent.getActivity(sys_service, iUniqueId, suppType, 0);
                String new_season = GlobalValues.seasonMsg(ucseason);

                mBuilder.setContentTitle(title)
                        .setTicker("New Data")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(sys_service.getResources(), icon))
                        .setColor(sys_service.getResources().getColor(R.color.Gray))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(suppTypeAIntent)
                        .setContentText("Issuance data for season " +  new_season)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true);
                mManager.notify(iUniqueId + 5, mBuilder.build());
            }
        } catch (Exception e) {
            Log.e("errrrrrrr", "Eroor");
        }
    }
}
