/*
 * Runs the screen where a user confirms a farmer picked on the previous screen and adds that
 * farmer to the local database. onCreate reads the factory, village, season and farmer values from
 * the launching intent and shows them. Pressing confirm starts a chain of three background tasks,
 * each started from the previous one's onPostExecute: password validation, then a factory log
 * call, then the grower data fetch that parses the server sections and stores a FarmerData row.
 * All three tasks share the activity's fields and one progress dialog. On success the registration
 * is saved to preferences and the dashboard opens.
 */
package com.valtefen.kisaan2.net.add;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.myservice.SystemService;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;
import com.valtefen.kisaan2.net.view.Dashboard;

/**
 * Shared mutable fields carry values between onCreate, the three AsyncTask subclasses and
 * getFetchGrowerData. Each task reads what the previous step wrote, such as the names filled in by
 * PasswordVerifyTask.
 */
public class ConfirmFarmer extends Activity {



    AppsPrefs prefs;

    /**
     * Display views for the farmer, factory, village and district values; they are bound in
     * onCreate.
     */
    TextView farmerName, farmerCode, fatherName, factoryName, factoryCode, villageName, villageCode, societyName, centerName, distr_value, district_code_value;

    Button confirm;
    ImageView home, back;
    TextView header;

    private ProgressDialog pd;
    DbHelper mDbHelper;

    /**
     * x is a season-state counter that check_season cycles through 1, 2 and 3; a value of 0 is
     * never changed by it. status is set to 1 when confirm is pressed.
     */
    int x = 0, status = 0;

    String district_code = null, district_name = null;

    /**
     * Passed unchanged into every FarmerData row as the user flag.
     */
    private String fact_user_flag = "1";

    private String vname = "", tempName = "";
    private String version_result = "", version_output[], v_name = "";

    private String farmer_name = "", father_name = "", hfarmer_name = "", hfather_name = "", farmer_code = "";
    private String village_code = "",factory_code = "", factory_name = "", season_code = "", society_name = "", center_name = "", village_name = "";
    private String stateName = "";
    private String stateHName = "";
    PackageInfo info;
    private String farmer_log = "", checkactivity = "", vill_name = "", vill_hname = "";

    private String currentseaon = "", currentseaon1 = "", default_season = "";
    /**
     * Server sections parsed in getFetchGrowerData start as a single space. If the response never
     * reaches the section-splitting branch, these defaults stay in place.
     */
    private String profile_result = " ", survey_plot_status_result = " ", survey_result = " ", calendar_result = " ", supply_result = " ", nextdue_result = " ", receipt_result = " ", sms_result = " ", payment_info_result = " ", payment_details_result = " ", payment_loan_result = " ", current_time = " ", current_date = " ";

    private String valid_date = "", getdetails_result = "";
    private String calendar1 = "", calendar2 = "";
    private Dialog dialog;
    /**
     * Pieces of the "cseason" extra split on '-'; only the first piece is used, as currentseaon.
     */
    String csearray[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initializeHeader and the findViewById calls, or those
        // lookups return null.
        setContentView(R.layout.confirm_farmer);


        initializeHeader();

        factoryName = findViewById(R.id.factory_name_value);
        factoryCode = findViewById(R.id.factory_code_value);
        farmerName = findViewById(R.id.farmer_name_value);
        farmerCode = findViewById(R.id.farmer_code_value);
        fatherName = findViewById(R.id.father_name_value);
        villageName = findViewById(R.id.village_name_value);
        villageCode = findViewById(R.id.village_code_value);
        societyName = findViewById(R.id.society_name_value);
        distr_value = findViewById(R.id.distr_value);
        district_code_value = findViewById(R.id.district_code_value);
        centerName = findViewById(R.id.center_name_value);

        confirm = findViewById(R.id.confirm);

        // Preferences are used for the IMEI, timeouts and version, and on success they record the
        // registration.
        prefs = new AppsPrefs(getApplicationContext());

        mDbHelper = new DbHelper(this);

        try {

            // Every extra is read inside one try, so a missing value (for example a null "cseason"
            // making split throw) stops the remaining assignments. Fields keep their empty
            // defaults, and the error is only printed.
            Intent intent = getIntent();

            district_code = intent.getStringExtra("district_code");
            district_name = intent.getStringExtra("district_name");
            checkactivity = intent.getStringExtra("whichactivity");
            tempName = intent.getStringExtra("fact_name");
            stateName = intent.getStringExtra("state_name");
            stateHName = intent.getStringExtra("stateh_name");
            factory_name = intent.getStringExtra("factory_name");
            factory_code = intent.getStringExtra("factory_code");
            valid_date = intent.getStringExtra("app_allow");
            society_name = intent.getStringExtra("society_name");
            center_name = intent.getStringExtra("center_name");
            village_name = intent.getStringExtra("village_name");
            village_code = intent.getStringExtra("village_code");
            currentseaon1 = intent.getStringExtra("cseason");
            // Example: a "cseason" of "A-B" gives currentseaon "A", while currentseaon1 keeps the
            // full "A-B" for preferences and back navigation.
            csearray = currentseaon1.split("-");
            currentseaon = csearray[0];
            season_code = intent.getStringExtra("season_name");

            // default_season starts as the season extra and may later be replaced by currentseaon
            // in getFetchGrowerData.
            default_season = season_code;
            String farmerdetails = intent
                    .getStringExtra("farmer_name");



            // The combined farmer extra is split around its run of digits: text before it is the
            // farmer name, the digits are the code, and the text after is the father's name.
            int start = 0;
            int end = 0;

            // The first loop stops at length - 2, so a digit only in the last position is not seen
            // here. If no digit is found, start stays 0.
            for (int i = 0; i < farmerdetails.length() - 1; i++) {
                char c = farmerdetails.charAt(i);
                if (c >= '0' && c <= '9') {
                    start = i;
                    break;
                }
            }
            // Scans from the end for the last digit. If there is none, end stays 0, so farmer_code
            // becomes the first character and father_name everything after it.
            for (int j = farmerdetails.length() - 1; j >= 0; j--) {
                char c = farmerdetails.charAt(j);
                if (c >= '0' && c <= '9') {
                    end = j;
                    break;
                }
            }

            // start - 1 drops the single character just before the code. Example: "RAM 1234 SHYAM"
            // gives start 4 and end 7, so farmer_name is "RAM", farmer_code "1234", and
            // father_name " SHYAM", which is trimmed when displayed.
            farmer_name = farmerdetails.substring(0, Math.max(start - 1, 0));
            father_name = farmerdetails.substring(end+1, farmerdetails.length());
            farmer_code = farmerdetails.substring(start, end+1);

            factoryName.setText(factory_name.trim());
            factoryCode.setText(factory_code.trim());
            // show only the part of the village name after '|'
            villageName.setText(village_name.trim().substring(village_name.trim().indexOf("|") + 1));


            // The district views take the extras directly, so a missing value leaves the view
            // empty.
            distr_value.setText(intent.getStringExtra("district_name"));
            district_code_value.setText(intent.getStringExtra("district_code"));
            villageCode.setText(village_code.trim());

            farmerName.setText(farmer_name.trim());
            fatherName.setText(father_name.trim());
            farmerCode.setText(farmer_code.trim());


        } catch (Exception e) {
            // Any parse or extra failure is only logged; the screen still shows and the confirm
            // button still works with whatever fields were set.
            e.printStackTrace();
        }

        // vname is filled from the installed package's versionName; the URL version comes from
        // preferences instead.
        PackageManager manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            vname = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }

        // x becomes 1 only when the selected season equals the first part of the current season.
        // Otherwise it stays 0, and check_season leaves it unchanged.
        if (default_season.equals(currentseaon)) {
            x = 1;
        }

        // Confirm sends GlobalValues.dummy_password to PasswordVerifyTask; the dialog-based
        // VerifyPasswordDialog is not used on this path.
        confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                status  = 1;
                new PasswordVerifyTask().execute(GlobalValues.dummy_password);
            }
        });

    }

    /**
     * Binds the shared header: sets the title and wires the home and back images.
     */
    private void initializeHeader() {

        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.confirm_farmer));

        home = findViewById(R.id.kisaan_pic);

        back = findViewById(R.id.back);

        // Home opens MainActivity and finishes this screen. The flag is set on the intent after
        // startActivity has already been called with it.
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent home = new Intent(ConfirmFarmer.this, MainActivity.class);
                    startActivity(home);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                }

            }
        });


        // Back dismisses any running progress dialog and returns to LoginScreenByName, passing
        // back the factory, season, state, district, allow-date, cseason and fact_name values. It
        // mirrors onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.equals(back)) {
                    if (pd != null && pd.isShowing() == true) {
                        pd.dismiss();
                    }
                    Intent intent = new Intent(ConfirmFarmer.this, LoginScreenByName.class);
                    intent.putExtra("whichactivity", checkactivity);
                    intent.putExtra("factory_name", factory_name);
                    intent.putExtra("factory_code", factory_code);
                    intent.putExtra("season_code", season_code);
                    intent.putExtra("state_name", stateName);
                    intent.putExtra("stateh_name", stateHName);
                    intent.putExtra("district_code", district_code);
                    intent.putExtra("district_name", district_name);
                    intent.putExtra("app_allow", valid_date);
                    intent.putExtra("cseason", currentseaon1);
                    intent.putExtra("fact_name", tempName);
                    startActivity(intent);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                }
            }
        });

    }

    /**
     * Called from GetDetailsTask on a background thread; it runs the blocking network fetch and
     * returns its status string.
     */
    private String getdetails() {

        String resultbak = "";

        String imei = prefs.getIMEI();
        // Dots in the stored version are replaced with '$' before it becomes a URL path segment;
        // for example "2.1" becomes "2$1".
        String version = String.valueOf(prefs.getCurrent_version()).replace(".", "$").trim();
        // The loop bound is 1, so the fetch runs exactly once, and its status is returned whether
        // or not the break is taken.
        for (int k = 0; k < 1; k++) {
            resultbak = getFetchGrowerData(factory_code, village_code, farmer_code, default_season, imei, version);

            if (resultbak.equals("nointernet") || resultbak.equals("grower_exist") || resultbak.equals("error")) {
                break;
            }
        }

        return resultbak;
    }

    /**
     * From API level N upward, the context is wrapped by LocaleHelper.onAttach so this screen uses
     * the app's chosen locale; older levels use the context unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Fetches all grower data for one farmer and season, parses it into sections and stores a
     * FarmerData row. It returns "success", "grower_exist" or "nointernet" and writes the same
     * value into getdetails_result. It runs synchronously, so callers must stay off the UI thread.
     */
    private String getFetchGrowerData(final String fact_code, final String vill_code, final String farmer_code, final String season, final String imei, final String version) {

        final String url = "https://api.farmservice.example/service1.svc/FetchGROWERData_Kisaan/" + season + "/" + fact_code + "/" + vill_code + "/" + farmer_code + "/" + imei + "/" + version.trim();

        // Without a network the request is skipped and "nointernet" is returned straight away.
        if (GlobalValues.isNetworkAvailable(ConfirmFarmer.this)) {

            // Newlines are removed so the status-code comparisons below match whole responses.
            String output = GlobalValues.check_url(url, prefs.getdefaultTime()).replace("\n", "").trim();

            // These codes and an empty reply are treated as success with nothing stored; the
            // season counter still advances.
            if (output.trim().equals("101") || output.trim().equals("102") || output.trim().equals("105") || output.trim().equals("106") || output.trim().equals("")) {

                getdetails_result = "success";
                check_season();

                if (x == 1) {
                    default_season = currentseaon;
                }
            } else if (output.trim().equals("107")) {


                getdetails_result = "success";
                check_season();

                if (x == 1) {
                    default_season = currentseaon;
                }


            } else if (output.trim().equals("102#There is no row at position 0.") || output.contains("There is no row at position 0.") || output.contains("Cannot find column 0.")) {
                // Responses saying no row or column exists are likewise reported as success, with
                // no FarmerData row inserted.
                getdetails_result = "success";
                check_season();

                if (x == 1) {
                    default_season = currentseaon;
                }

            } else {


                try {


                    // The body is split into sections on a fixed separator string. Section
                    // positions differ by factory, as the branch below shows.
                    String returnVal[] = output.split("AKSAmity@@@@@@@@@@Software");

                    // The grower code is the last section: index 14 for factories "22" and "33",
                    // which carry two extra calendar sections, and index 12 for all others.
                    String growerCode = returnVal[fact_code.equals("22") || fact_code.equals("33") ? 14 : 12];

                    profile_result = returnVal[0].replace("\n", "").trim();
                    // Section 1 holds the plot status, the server date and the server time, joined
                    // by '@'; fewer than three parts throws into the catch below.
                    String updatedStatus1[] = returnVal[1].replace("\n", "").trim().split("@");
                    survey_plot_status_result = updatedStatus1[0];
                    current_date = updatedStatus1[1];
                    current_time = updatedStatus1[2];
                    survey_result = returnVal[2].replace("\n", "").trim();
                    calendar_result = returnVal[3].replace("\n", "").trim();
                    advance_calender_result = returnVal[4].replace("\n", "").trim();
                    // The advance calendar is appended to the main calendar with a fixed joiner,
                    // so both are stored in one field.
                    calendar_result = calendar_result + "@@@AKS" + advance_calender_result;
                    // factories 22 and 33 send two extra calendar sections
                    if (fact_code.equals("22") || fact_code.equals("33")) {
                        calendar1 = returnVal[5].replace("\n", "").trim();
                        calendar2 = returnVal[6].replace("\n", "").trim();

                        supply_result = returnVal[7].replace("\n", "").trim();
                        nextdue_result = returnVal[8].replace("\n", "").trim();
                        receipt_result = returnVal[9].replace("\n", "").trim();
                        sms_result = returnVal[10].replace("\n", "").trim();
                        payment_info_result = returnVal[11].replace("\n", "").trim();
                        payment_details_result = returnVal[12].replace("\n", "").trim();
                        payment_loan_result = returnVal[13].replace("\n", "").trim();

                    } else {
                        supply_result = returnVal[5].replace("\n", "").trim();
                        nextdue_result = returnVal[6].replace("\n", "").trim();
                        receipt_result = returnVal[7].replace("\n", "").trim();
                        sms_result = returnVal[8].replace("\n", "").trim();
                        payment_info_result = returnVal[9].replace("\n", "").trim();
                        payment_details_result = returnVal[10].replace("\n", "").trim();
                        payment_loan_result = returnVal[11].replace("\n", "").trim();
                    }


                    // The district name is passed twice in a row, and vill_name and vill_hname
                    // come from the password-validation reply. The admin email, message, expiry
                    // date, QR flag and bond flag are read from preferences.
                    FarmerData farmerData = new FarmerData(growerCode, farmer_name, father_name, hfarmer_name, hfather_name, farmer_code, village_code, factory_code, district_name, district_name, default_season, profile_result, survey_plot_status_result, survey_result, calendar_result, supply_result, receipt_result, sms_result, payment_info_result, payment_details_result, current_time, current_date, valid_date, payment_loan_result, nextdue_result, factory_name.trim(), vill_name, vill_hname, prefs.getFactAdminEmail(), prefs.getFactMsg(), prefs.getPurExpDate(), prefs.getQRFlag(), fact_user_flag, prefs.getXBondFlag(), calendar1, calendar2);
                    // A false return from addFarmer is reported as "grower_exist", which
                    // GetDetailsTask shows as a duplicate entry.
                    boolean insertData = mDbHelper.addFarmer(farmerData);


                    if (insertData) {
                        getdetails_result = "success";
                        check_season();

                        if (x == 1) {
                            default_season = currentseaon;
                        }
                    } else {
                        if (pd != null && pd.isShowing() == true)
                            pd.dismiss();
                        getdetails_result = "grower_exist";
                    }

                } catch (Exception e) {

                    // A parse failure, such as too few sections for an index above, is still
                    // reported as success, and no row is inserted.
                    getdetails_result = "success";
                    check_season();

                    if (x == 1) {
                        default_season = currentseaon;
                    }

                }
            }

        } else {
            // getdetails_result is a field, so it keeps this value until the next call overwrites
            // it.
            getdetails_result = "nointernet";
        }

        return getdetails_result;
    }

    /**
     * Second step of the confirm chain: sends a log request for the farmer and, on "TRUE" or an
     * empty reply, starts GetDetailsTask.
     */
    private class FactoryLogTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";

            // Parameters arrive as (IMEI, season, factory, village, farmer); only indexes 1 to 4
            // go into the request URL.
            String season = params[1];
            String fact_code = params[2];
            String grow_code = params[4];
            String vill_code = params[3];

            final String url = "https://api.farmservice.example/service1.svc/Factory_log/0/" + fact_code + "/" + vill_code + "/" + grow_code + "/" + season;

            try {

                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());

                // The non-greedy pattern removes every markup tag, leaving only the text content
                // to compare; for example "<string>TRUE</string>" becomes "TRUE".
                result = result.replaceAll("<(.|\n)*?>", "");

            } catch (Exception e) {

                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();

                ConfirmFarmer.this.runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(getApplicationContext(),
                                getText(R.string.exception_err), Toast.LENGTH_SHORT).show();

                    }
                });
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Newlines are removed and the text trimmed before the exact comparisons below.
                farmer_log = result.replace("\n", "").trim();

                // Codes 101, 103, 105 and 106 each close the progress dialog and show the generic
                // error toast.
                if (farmer_log.equals("101")) {
                    if (pd != null && pd.isShowing() == true)
                        pd.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                }

                if (farmer_log.equals("103")) {
                    if (pd != null && pd.isShowing() == true)
                        pd.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                }

                if (farmer_log.equals("105")) {
                    if (pd != null && pd.isShowing() == true)
                        pd.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                }

                if (farmer_log.equals("106")) {
                    if (pd != null && pd.isShowing() == true)
                        pd.dismiss();
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.exception_err),
                            Toast.LENGTH_SHORT).show();
                }

                // "TRUE" continues the chain only if the network is still available; otherwise the
                // progress dialog closes and a toast explains why.
                if (farmer_log.equals("TRUE")) {

                    if (GlobalValues.isNetworkAvailable(ConfirmFarmer.this)) {

                        new GetDetailsTask().execute();
                    } else {
                        if (pd != null && pd.isShowing() == true)
                            pd.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable),
                                Toast.LENGTH_SHORT).show();

                    }
                }

                // An empty reply is handled exactly like "TRUE".
                if (farmer_log.equals("")) {

                    if (GlobalValues.isNetworkAvailable(ConfirmFarmer.this)) {

                        new GetDetailsTask().execute();
                    } else {
                        if (pd != null && pd.isShowing() == true)
                            pd.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable),
                                Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception e) {
                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();
                Toast.makeText(getApplicationContext(),
                        getText(R.string.exception_err), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Holds section 4 of the grower response until it is joined onto calendar_result.
     */
    private String advance_calender_result = "";

    /**
     * Last step of the confirm chain: runs getdetails off the UI thread and acts on its status
     * string.
     */
    private class GetDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // If getdetails throws, result stays empty, and onPostExecute matches none of its
            // branches.
            String result = "";
            try {
                result = getdetails();

            } catch (Exception e) {
                ConfirmFarmer.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                });
                // After an unexpected failure, any partly stored row for this farmer is removed;
                // failures of that delete are ignored.
                try {
                    mDbHelper.deleteFarmer(factory_code, village_code, farmer_code);
                } catch (Exception e1) {

                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Each outcome closes the progress dialog before showing its message.
            if (result.equals("nointernet")) {
                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

            } else if (result.equals("error")) {
                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.exception_err), Toast.LENGTH_SHORT).show();
                try {

                    mDbHelper.deleteFarmer(factory_code, village_code, farmer_code);
                } catch (Exception e) {

                }
            } else if (result.equals("grower_exist")) {
                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();

                Toast.makeText(getApplicationContext(), getString(R.string.duplicate_entry), Toast.LENGTH_SHORT).show();

            } else if (result.equals("success")) {
                if (pd != null && pd.isShowing() == true)
                    pd.dismiss();


                // On success the current season, registration flag and farmer keys are saved, and
                // the dashboard opens.
                prefs.setCSeason(currentseaon1);
                prefs.setRegisterStatus(true);
                prefs.setseason(season_code);
                prefs.setfcode(factory_code);
                prefs.setvcode(village_code);
                prefs.setfarmerCode(farmer_code);

                Toast.makeText(getApplicationContext(), getString(R.string.added_successfully),
                        Toast.LENGTH_SHORT).show();

                // The background service is started only when it is not already running, to avoid
                // starting it twice.
                if (!GlobalValues.isMySystemServiceRunning(getApplicationContext())) {
                    Intent intent = new Intent(ConfirmFarmer.this, SystemService.class);
                    GlobalValues.startService(ConfirmFarmer.this, intent);
                }

                // Dashboard receives isSplash true, and this screen finishes.
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                intent.putExtra("isSplash", true);
                startActivity(intent);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            }
        }
    }

    /**
     * First step of the confirm chain: shows the progress dialog that later steps close, then
     * validates the password with the server.
     */
    private class PasswordVerifyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // pd is created here, before any other task runs, and stays non-cancelable until a
            // later branch dismisses it.
            pd = new ProgressDialog(ConfirmFarmer.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            String passwordEnterd = params[0];

            // The season, factory, village, farmer code and the password are each sent as URL path
            // segments.
            final String url = "https://api.farmservice.example/service1.svc/BindPayments_Account_Validate1/" + season_code + "/" + factory_code + "/" + village_code + "/" + farmer_code + "/" + passwordEnterd;
            {

                try {

                    result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                    // Tags are removed with the same pattern as in FactoryLogTask. On an exception
                    // the result stays empty, which onPostExecute reports as an unexpected error.
                    result = result.toString().replaceAll("<(.|\n)*?>", "");

                } catch (Exception e) {

                    ConfirmFarmer.this.runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(getApplicationContext(),
                                    getText(R.string.exception_err),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                Integer year;
                String pass;

                // data holds the '#'-separated fields; index 0 is the status and, on success,
                // indexes 1 to 6 hold names.
                pass = result.replace("\n", "").trim();
                String data[] = pass.split("#");

                // For codes 101, 102, 103, 105 and 106 the toast shows the season as N-(N+1); for
                // example, season code "5" becomes "5-6". A non-numeric season code throws into
                // the catch.
                if (pass.equals("101")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    year = Integer.valueOf(season_code);
                    String season = String.valueOf(year) + "-" +
                            String.valueOf(year + 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getText(R.string.not_coonected_fact_db_first) + " "
                                    + season + " "
                                    + getText(R.string.not_coonected_fact_db_second),
                            Toast.LENGTH_SHORT).show();
                } else if (data[0].equals("102")) {
                    // Code 102 is matched on the first '#' field only, so "102#..." replies land
                    // here, while the other codes must be the whole reply.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    year = Integer.valueOf(season_code);
                    String season = String.valueOf(year) + "-" +
                            String.valueOf(year + 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getText(R.string.not_coonected_fact_db_first) + " "
                                    + season + " "
                                    + getText(R.string.not_coonected_fact_db_second),
                            Toast.LENGTH_SHORT).show();
                } else if (pass.equals("103")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    year = Integer.valueOf(season_code);
                    String season = String.valueOf(year) + "-" +
                            String.valueOf(year + 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getText(R.string.not_coonected_fact_db_first) + " "
                                    + season + " "
                                    + getText(R.string.not_coonected_fact_db_second),
                            Toast.LENGTH_SHORT).show();
                } else if (pass.equals("104")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

                } else if (pass.equals("105")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    year = Integer.valueOf(season_code);
                    String season = String.valueOf(year) + "-" +
                            String.valueOf(year + 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getText(R.string.not_coonected_fact_db_first) + " "
                                    + season + " "
                                    + getText(R.string.not_coonected_fact_db_second),
                            Toast.LENGTH_SHORT).show();
                } else if (pass.equals("106")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    year = Integer.valueOf(season_code);
                    String season = String.valueOf(year) + "-" +
                            String.valueOf(year + 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getText(R.string.not_coonected_fact_db_first) + " "
                                    + season + " "
                                    + getText(R.string.not_coonected_fact_db_second),
                            Toast.LENGTH_SHORT).show();
                } else if (pass.equals("")) {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                } else if (pass.contains("false")) {
                    // "false" is checked before "true", so a reply containing both words counts as
                    // a wrong password.
                    if (pd != null && pd.isShowing())
                        pd.dismiss();

                    GlobalValues.showAlertDialog(ConfirmFarmer.this, getString(R.string.password_wrong));
                } else if (pass.contains("true")) {

                    // Fields 1 to 5 replace the farmer and father names parsed in onCreate and set
                    // both language forms of the names and the village name. Fewer than six fields
                    // throws into the catch.
                    farmer_name = data[1].trim();

                    father_name = data[2].trim();

                    hfarmer_name = data[3].trim();

                    hfather_name = data[4].trim();

                    vill_name = data[5].trim();
                    // Field 6, the second-language village name, is optional and defaults to
                    // empty.
                    vill_hname = (data.length >= 7) ? data[6].trim() : "";


                    if (GlobalValues.isNetworkAvailable(ConfirmFarmer.this)) {

                        // The parameter order must match what FactoryLogTask reads by index.
                        new FactoryLogTask().execute(prefs.getIMEI(), season_code, factory_code, village_code, farmer_code);
                    } else {
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        GlobalValues.showAlertDialog(ConfirmFarmer.this, getString(R.string.network_unavailable));
                    }


                }

            } catch (Exception e) {
                // Any parse failure closes the dialog and shows a generic error alert.
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                GlobalValues.showAlertDialog(ConfirmFarmer.this, getString(R.string.unexpected_error));
            }

        }

    }

    /**
     * Builds a title-less dialog with a transparent background where a password is typed in and
     * sent to PasswordVerifyTask.
     */
    private void VerifyPasswordDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.password_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText txtPassword = (EditText) dialog.findViewById(R.id.txt_pass);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then an empty password, then one shorter
                // than 10 characters. Only a password of 10 or more characters closes the dialog
                // and starts validation.
                String passwordEntered = txtPassword.getText().toString();
                if (GlobalValues.isNetworkAvailable(ConfirmFarmer.this)) {
                    if (passwordEntered.equals("")) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.password_verify),
                                Toast.LENGTH_SHORT).show();
                    } else if (passwordEntered.length() < 10) {
                        GlobalValues.showAlertDialog(ConfirmFarmer.this, getString(R.string.incorrect_pwd));
                    } else {
                        dialog.dismiss();
                        new PasswordVerifyTask().execute(passwordEntered);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();


    }

    /**
     * Advances x cyclically, 1 to 2, 2 to 3, then 3 back to 1; 0 stays 0. getFetchGrowerData
     * switches default_season to the current season only when this call has just set x to 1.
     */
    public void check_season() {

        if (x == 1) {
            x = 2;
        } else if (x == 2) {
            x = 3;
        } else if (x == 3) {
            x = 1;
        }

    }
    /**
     * Works like the header back button: it closes any progress dialog and returns to
     * LoginScreenByName with the same context extras.
     */
    @Override
    public void onBackPressed() {

        if (pd != null && pd.isShowing())
            pd.dismiss();
        Intent intent = new Intent(ConfirmFarmer.this, LoginScreenByName.class);
        intent.putExtra("whichactivity", checkactivity);
        intent.putExtra("factory_name", factory_name);
        intent.putExtra("factory_code",factory_code);
        intent.putExtra("season_code", season_code);
        intent.putExtra("state_name", stateName);
        intent.putExtra("stateh_name", stateHName);
        intent.putExtra("app_allow", valid_date);
        intent.putExtra("district_code", district_code);
        intent.putExtra("district_name", district_name);
        intent.putExtra("cseason", currentseaon1);
        intent.putExtra("fact_name", tempName);
        startActivity(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }
}
