/*
 * Registers a farmer on the device from a code the user types in. It does this by chaining network
 * calls, each one started from the previous call's result. At startup a season list is fetched and
 * kept. Pressing add then runs four calls in order: the code validation, which fills the district,
 * factory, village and farmer fields; a factory log call; a payment status call that saves factory
 * settings to preferences; and a grower data fetch that writes a FarmerData row through DbHelper.
 * One progress dialog stays up across the chain, and each stopping branch dismisses it with a
 * message; on success, preferences are saved and Dashboard opens.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.add.SelectDistrict;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.myservice.SystemService;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

public class SelectAddFarmerOption extends AppCompatActivity {

    private Button select_dist, add_farmer;
    private EditText edt_ugc;
    /**
     * Opened in onCreate and used from a worker thread by getFetchGrowerData to insert the farmer
     * row, and by GetDetailsTask and farmerUGCAdded to delete it after a failure.
     */
    DbHelper mDbHelper;
    private ImageView back, home;
    /**
     * Progress dialog shared by every task. UGCTask and GetSeasonTask create it; FactoryLogTask,
     * MyFactoryStatusTask and GetDetailsTask leave it showing until they stop the chain or hand
     * the result to farmerUGCAdded.
     */
    private ProgressDialog pd;
    private AppsPrefs prefs;
    /**
     * Season entries from GetSeasonTask, split on '#'. Only the first entry is used, and its text
     * before the first '-' is sent as the season code, so an entry 'A-B' gives 'A'. Stays null
     * until a season reply passes setData.
     */
    private String[] entries;
    private TextView header_add;
    /**
     * Filled by addFarmerData from fixed '#' positions 1 to 13 of the validation reply. Read later
     * by FactoryLogTask, MyFactoryStatusTask, getFetchGrowerData and farmerUGCAdded, so they keep
     * the values of the most recent validation.
     */
    private String dist_code, dist_name, fact_code, fact_name, vill_code, vill_name, farmer_code, vill_hname, farmer_name, farmer_hname, farmer_father_name, farmer_father_hname, fact_expiry;
    /**
     * Extra taken from the starting intent and passed on unchanged to SelectDistrict.
     */
    private String whichactivity = "";
    /**
     * elapsedRealtime in milliseconds at which the current progress display started. The
     * post-execute steps compare against it so the dialog stays visible for at least the show time
     * stored in preferences.
     */
    private long mLastClickTime=0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fills the value only while it is still empty, so a value already taken in onCreate is
        // never replaced here.
        if (TextUtils.isEmpty(whichactivity))
            whichactivity = getIntent().getStringExtra("whichactivity");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add_farmer_option);
        // The extra, preferences and DbHelper are set before the listeners are attached, because
        // the click handlers and tasks read all three.
        whichactivity = getIntent().getStringExtra("whichactivity");
        prefs = new AppsPrefs(getApplicationContext());
        mDbHelper = new DbHelper(this);
        initialization();
        clickEvent();
        // The season fetch starts at once so that entries can be ready before an add request
        // reaches addFarmerData. Without a network only a toast is shown, entries stays null, and
        // any later add stops in addFarmerData with the no-response alert.
        if (GlobalValues.isNetworkAvailable(SelectAddFarmerOption.this)) {
            new GetSeasonTask().execute();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up every view that clickEvent attaches listeners to, so it has to run before
     * clickEvent.
     */
    private void initialization() {
        select_dist = findViewById(R.id.select_dist);
        edt_ugc = findViewById(R.id.edt_ugc);
        add_farmer = findViewById(R.id.add_farmer);
        back = findViewById(R.id.back);
        header_add = findViewById(R.id.header_add);
        home = findViewById(R.id.kisaan_pic);
        header_add.setText(getString(R.string.add_farmer));
    }

    private void clickEvent() {
        select_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed code is cleared before the district path opens. CLEAR_TOP brings an
                // existing SelectDistrict in this task forward, closing what is above it, instead
                // of stacking a new copy.
                edt_ugc.setText("");
                Intent intent = new Intent(getApplicationContext(), SelectDistrict.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("whichactivity", whichactivity);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent intent = new Intent(SelectAddFarmerOption.this, MainActivity.class);
                    startActivity(intent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                }

            }
        });
        add_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the enter-code alert. Otherwise the text is parsed as a
                // number and must be above zero: '0' or '-3' show the correct-code alert, while
                // '1234' goes on to validation.
                if (TextUtils.isEmpty(edt_ugc.getText().toString())) {
                    GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.enter_ugc));
                } else {
                    if (Double.parseDouble(edt_ugc.getText().toString()) > 0) {
                        // The keyboard is hidden before the progress dialog appears. The code is
                        // sent with GlobalValues.dummy_password as the second path value of the
                        // validation call.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        new UGCTask().execute(edt_ugc.getText().toString(), GlobalValues.dummy_password);

                    } else {
                        GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.enter_correct_ugc));
                    }
                }
            }
        });

    }

    private void showCustomDialog(final String ugc) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.password_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText txtPassword = (EditText) dialog.findViewById(R.id.txt_pass);
        final Button okButton = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = txtPassword.getText().toString();
                if (GlobalValues.isNetworkAvailable(SelectAddFarmerOption.this)) {

                    if (password.equals("")) {
                        Toast.makeText(SelectAddFarmerOption.this.getApplicationContext(), getString(R.string.password_verify), Toast.LENGTH_SHORT).show();
                    } else {
                        if (password.length() < 10) {
                            GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.incorrect_pwd));
                        } else {
                            dialog.dismiss();
                            new UGCTask().execute(ugc, password);
                        }

                    }

                } else {
                    Toast.makeText(SelectAddFarmerOption.this.getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends a code and a password to the account validation call, and passes the reply, with tags
     * stripped, to addFarmerData, which starts the rest of the chain.
     */
    private class UGCTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the dialog that stays up through FactoryLogTask, MyFactoryStatusTask and
            // GetDetailsTask. It also stamps mLastClickTime, which GetDetailsTask uses for the
            // minimum display time.
            pd = new ProgressDialog(SelectAddFarmerOption.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime =  SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            try {
                // Both values are escaped with Uri.encode as path segments. The regex removes
                // every tag non-greedily, including tags that span lines, so
                // '<string>true#1#x</string>' becomes 'true#1#x'. Any exception leaves the empty
                // string, which addFarmerData reports as no server response.
                response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Account_Validate_With_UGC_Code/" + Uri.encode(strings[0]) + "/" + Uri.encode(strings[1]), 0).replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            addFarmerData(result);
        }
    }

    /**
     * Last network step of the chain. It fetches and stores grower data through getFetchGrowerData
     * on the worker thread, then passes its status word to farmerUGCAdded.
     */
    private class GetDetailsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String imeid = prefs.getIMEI();
                // Dots in the version are replaced with '$', so a version of 2.1 is sent as '2$1'
                // in the URL path.
                String vers = String.valueOf(prefs.getCurrent_version());
                vers = vers.replace(".", "$").trim();
                // The season code is the part of the first entry before '-'. addFarmerData only
                // starts the chain when entries is not null.
                result = getFetchGrowerData(fact_code, vill_code, farmer_code, entries[0].split("-")[0], imeid, vers);

            } catch (Exception e) {
                // This runs on the worker thread, so the dismiss and the toast are posted to the
                // UI thread. The farmer row for the current codes is then deleted, and a failure
                // of that delete is only logged.
                SelectAddFarmerOption.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

                    }
                });

                try {
                    mDbHelper.deleteFarmer(fact_code, vill_code, farmer_code);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // On the exception path the result stays empty, and farmerUGCAdded has no branch for
            // an empty string.
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    // When the dialog has been up for less than the show time, the result is
                    // delivered after the remaining gap. With a show time of '1500' and 400 ms
                    // elapsed, farmerUGCAdded runs 1100 ms later. A missing or hidden dialog gets
                    // the result at once.
                    long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                farmerUGCAdded(result);
                            }
                        }, Long.parseLong(prefs.getShowTime()) - elapsedTime);
                    } else {
                        farmerUGCAdded(result);
                    }
                } else {
                    farmerUGCAdded(result);
                }
            } else {
                farmerUGCAdded(result);
            }
        }
    }

    /**
     * Interprets the season reply. A blank reply and each error code produce a toast, and any
     * other text becomes the season list. Code 102 is matched on the first '#' field, as in
     * '102#message', while the other codes must be the whole trimmed reply.
     */
    private void setData(String result) {
        try {
            if (!TextUtils.isEmpty(result.trim())) {
                // The reply as received, with its newlines, is kept for the season split. The
                // trimmed, newline-free copy is used only for the code checks.
                String rawResult = result;
                result = result.replace("\n", "").trim();
                String[] details = result.split("#");
                if (result.equals("101")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (details.length > 0) {
                    if (details[0].equals("102")) {
                        Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first) + " " + getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                    }
                }
                if (result.equals("103")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("104")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("105")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("106")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first) + " " + getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("nodata")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                }
                // Mirrors the checks above: a reply reaches the season list only when none of the
                // error branches matched.
                if (!result.equals("nodata") && !result.equals("101") && !(details.length > 0 && details[0].equals("102")) && !result.equals("103") && !result.equals("104") && !result.equals("105") && !result.equals("106")) {
                    addRadioSeasonList(rawResult);
                }
            } else {
                // An empty or whitespace-only reply, which is also what GetSeasonTask returns
                // after an exception, is reported as no server response.
                Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception while checking ends with an unexpected-error toast, and entries keeps
            // its previous value.
            Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        }

    }

    /*seaosn task*/
    private class GetSeasonTask extends AsyncTask<Void, Void, String> {

        /**
         * Creates its own dialog and timestamp, because it runs from onCreate before any user
         * action.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SelectAddFarmerOption.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime =  SystemClock.elapsedRealtime();

        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            try {
                // Uses the timeout stored in preferences. Tags are stripped the same way as in the
                // validation call.
                response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_RadioSeason", prefs.getdefaultTime());
                response = response.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                // A failure is toasted on the UI thread. The empty response returned afterwards
                // then also triggers the no-response toast in setData.
                SelectAddFarmerOption.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }


        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    // Same minimum display rule as in GetDetailsTask, except that the dialog is
                    // dismissed right before setData, whether the call is delayed or not. A
                    // missing or hidden dialog goes straight to setData.
                    long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                setData(result);
                            }
                        }, Long.parseLong(prefs.getShowTime()) - elapsedTime);
                    } else {
                        pd.dismiss();
                        setData(result);
                    }
                } else {
                    setData(result);
                }
            } else {
                setData(result);
            }
        }
    }

    /**
     * Splits on '#' and drops the spaces and newlines around each separator, so 'A-B #\nC-D' gives
     * 'A-B' and 'C-D'. Replaces any earlier list.
     */
    private void addRadioSeasonList(String result) {
        entries = result.split("\\s*#\\s*");
    }

    /**
     * Calls the factory log service for the validated farmer and season. It moves on to
     * MyFactoryStatusTask only when the reply is 'TRUE' or empty; every other outcome ends the
     * chain.
     */
    private class FactoryLogTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                // Arguments arrive in the order imei, season, factory, village, farmer, as passed
                // by addFarmerData. The URL uses the factory, village and farmer values with the
                // season last.
                String imei = strings[0];
                String season = strings[1];
                String fact_code = strings[2];
                String vill_code = strings[3];
                String farmer_code = strings[4];
                String url = "https://api.farmservice.example/service1.svc/Factory_log/" + fact_code + "/" + vill_code + "/" + farmer_code + "/" + season;
                // Uses the preference timeout and strips tags like the other calls. After an
                // exception the empty response still reaches onPostExecute.
                response = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                response = response.replaceAll("<(.|\n)*?>", "");
            } catch (Exception ex) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                SelectAddFarmerOption.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Newlines are removed before comparing, so 'TRUE\n' still counts as 'TRUE'. The
                // reply is compared whole and case-sensitively.
                result = result.replace("\n", "").trim();
                // Codes 101, 103, 105 and 106, and any unrecognised text, all dismiss the dialog
                // and show the same generic error toast.
                if (result.equals("101")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                } else if (result.equals("103")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                } else if (result.equals("105")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                } else if (result.equals("106")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();

                } else if (result.equals("TRUE")) {
                    // The payment status task gets the fact_code field set by addFarmerData, and
                    // the dialog is left showing for it. Without a network the chain stops here.
                    if (GlobalValues.isNetworkAvailable(SelectAddFarmerOption.this)) {
                        new MyFactoryStatusTask().execute(fact_code);

                    } else {
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

                    }
                } else if (result.equals("")) {
                    // An empty reply, including the one left after an exception in doInBackground,
                    // continues the chain just as 'TRUE' does.
                    if (GlobalValues.isNetworkAvailable(SelectAddFarmerOption.this)) {
                        new MyFactoryStatusTask().execute(fact_code);

                    } else {
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Checks the factory payment status. When the reply contains 'true', it saves factory settings
     * to preferences and then starts GetDetailsTask, whose getFetchGrowerData reads those settings
     * back into the FarmerData row.
     */
    private class MyFactoryStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            try {
                String factcode = strings[0];
                String url = "https://api.farmservice.example/service1.svc/GetFactoryPaymentStatus1/" + factcode;
                response = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Tags are stripped before the reply is checked.
                response = response.toString().replaceAll("<(.|\n)*?>", "");
            } catch (Exception ex) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                SelectAddFarmerOption.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Matching uses contains rather than equals, so each code is looked for anywhere
                // in the trimmed reply, and more than one branch can run for one reply. Only 102
                // is tested against the first '#' field.
                result = result.replace("\n", "").trim();
                String[] values = result.split("#");

                if (result.contains("101")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (values[0].contains("102")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                }

                if (result.contains("103")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                }
                if (result.contains("104")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
                if (result.contains("105")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }

                // The not-connected message here joins its two parts with no space between them,
                // unlike in setData.
                if (result.contains("106")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    String year = getString(R.string.not_coonected_fact_db_first) + getString(R.string.not_coonected_fact_db_second);
                    Toast.makeText(getApplicationContext(), year, Toast.LENGTH_SHORT).show();
                }
                if (result.contains("nodata")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                }
                // A reply containing 'false' shows a fixed message that the site is blocked for
                // non-payment. The dialog is dismissed and, unless 'true' also appears, the chain
                // ends.
                if (result.contains("false")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Site Blocked by Acme due to Non Payment", Toast.LENGTH_SHORT).show();
                }
                if (result.contains("true")) {
                    // The reply is split on '@@' and read by position: 1 is the admin email, 3 the
                    // message, 5 the expiry date, 6 the QR flag and 7 the XBond flag. It therefore
                    // needs at least eight parts, or the catch shows the unexpected-error toast.
                    String[] values1 = result.split("@@");
                    String factMsg = values1[3];
                    String purExpDate = values1[5];
                    String qrFlag = values1[6];
                    prefs.setFactAdminEmail(values1[1]);
                    prefs.setFactMsg(factMsg);
                    prefs.setPurExpDate(purExpDate);
                    prefs.setQRFlag(qrFlag);
                    prefs.setXBondFlag(values1[7]);
                    // The settings are saved before this start because getFetchGrowerData reads
                    // them from preferences. The dialog is not dismissed here, since
                    // GetDetailsTask carries the chain on.
                    new GetDetailsTask().execute();
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Turns the validation reply into the farmer fields. An empty reply gives the no-response
     * alert, '108' the two-farmers alert and '107' the invalid-code alert. A reply containing
     * 'true' is split on '#'. Each stopping branch dismisses the dialog that UGCTask opened.
     */
    private void addFarmerData(String response) {

        if (TextUtils.isEmpty(response)) {
            pd.dismiss();
            GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.server_not_respond));
        } else {
            if (response.equals("108")) {
                pd.dismiss();
                GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.two_farmers));
            } else if (response.equals("107")) {
                pd.dismiss();
                GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.inv_UGC));
            } else {
                if (response.contains("true")) {
                    String[] string = response.split("#");
                    if (string.length > 0) {
                        // Field 0, the part holding 'true', is skipped. Fields 1 to 13 are taken
                        // in a fixed order, so a reply 'true#D1#Name#…' sets dist_code to 'D1' and
                        // dist_name to 'Name'. A reply with fewer fields throws an index exception
                        // here.
                        dist_code = string[1];
                        dist_name = string[2];
                        fact_code = string[3];
                        fact_name = string[4];
                        fact_expiry = string[5];
                        vill_code = string[6];
                        vill_name = string[7];
                        vill_hname = string[8];
                        farmer_code = string[9];
                        farmer_name = string[10];
                        farmer_father_name = string[11];
                        farmer_hname = string[12];
                        farmer_father_hname = string[13];
                        // Season entries come only from the startup fetch. If that fetch failed or
                        // has not finished, registration stops here, because the following steps
                        // all need entries[0].
                        if (entries == null) {
                            pd.dismiss();
                            GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.server_not_respond));
                        } else {
                            // The dialog stays up while FactoryLogTask takes over. The season code
                            // is the first entry's text before '-'.
                            new FactoryLogTask().execute(prefs.getIMEI(), entries[0].split("-")[0], fact_code, vill_code, farmer_code);
                        }
                    }
                } else {
                    pd.dismiss();
                    GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.server_not_respond));
                }
            }
        }


    }

    /**
     * Final step, acting on the status word from getFetchGrowerData. 'nointernet' and
     * 'grower_exist' only dismiss the dialog and show a toast. Any other value, such as the empty
     * result after a failed GetDetailsTask, matches no branch.
     */
    private void farmerUGCAdded(String result) {
        if (result.equals("nointernet")) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        } else if (result.equals("error")) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            Toast.makeText(getApplicationContext(), getString(R.string.exception_err), Toast.LENGTH_SHORT).show();
            // On 'error' the farmer row for the stored codes is also deleted, and any exception
            // from that delete is ignored.
            try {
                mDbHelper.deleteFarmer(fact_code, vill_code, farmer_code);
            } catch (Exception e) {
            }
        } else if (result.equals("grower_exist")) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            Toast.makeText(getApplicationContext(), getString(R.string.duplicate_entry), Toast.LENGTH_SHORT).show();
        } else if (result.equals("success")) {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            if (entries != null && entries.length > 0) {
                // The whole first season entry is saved as the current season. Just below, its
                // part before '-' is saved as the season code, together with the registered flag
                // and the factory, village and farmer codes.
                prefs.setCSeason(entries[0]);
            }
            prefs.setRegisterStatus(true);
            prefs.setseason(entries[0].split("-")[0]);
            prefs.setfcode(fact_code);
            prefs.setvcode(vill_code);
            prefs.setfarmerCode(farmer_code);
            Toast.makeText(getApplicationContext(), getString(R.string.added_successfully), Toast.LENGTH_SHORT).show();
            Intent intent = null;
            // The background service is started only when GlobalValues reports it is not already
            // running.
            if (!GlobalValues.isMySystemServiceRunning(getApplicationContext())) {
                intent = new Intent(SelectAddFarmerOption.this, SystemService.class);
                GlobalValues.startService(SelectAddFarmerOption.this, intent);
            }
            intent = new Intent(getApplicationContext(), Dashboard.class);
            // Dashboard is opened with isSplash set to true, and this screen finishes so that back
            // does not return to it.
            intent.putExtra("isSplash", true);
            startActivity(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 24 (N) the base context is first passed through LocaleHelper.onAttach. Older
        // versions attach the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }


    /**
     * Runs on GetDetailsTask's worker thread, so its toasts go through runOnUiThread. Returns
     * 'nointernet' without a network, 'grower_exist' when DbHelper.addFarmer returns false, and
     * 'success' after a row is stored. Every error code, an empty reply and any parse failure
     * leave 'error'.
     */
    private String getFetchGrowerData(String factoryCode, String villageCode, String farmerCode, String season, String imei, String vers) {

        String xmlString = "";
        String errorcode = "error";
        String address = "https://api.farmservice.example/service1.svc/FetchGROWERData_Farm/"
                + season + "/" + factoryCode + "/" + villageCode + "/" + farmerCode + "/" + imei + "/" + vers.trim();
        if (GlobalValues.isNetworkAvailable(SelectAddFarmerOption.this)) {
            xmlString = GlobalValues.check_url(address, prefs.getdefaultTime());
            // Newlines are removed from the whole reply before the code checks and the section
            // split.
            xmlString = xmlString.replace("\n", "").trim();

            // Codes 101, 102, 105 and 106 and an empty reply show the not-connected message, with
            // the season code placed between its two parts. Code 107 shows the no-response
            // message.
            if ((xmlString.trim().equals("101")) || (xmlString.trim().equals("102")) || (xmlString.trim().equals("105")) || (xmlString.trim().equals("106")) || (xmlString.equals(""))) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first) + " " + entries[0].split("-")[0] + " " + getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show());
            } else if ((xmlString.trim().equals("107"))) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show());
            } else {
                // Replies containing these database messages are reported as query errors and are
                // not parsed.
                if ((xmlString.trim().equals("102#There is no row at position 0.") || (xmlString.contains("There is no row at position 0.")) || (xmlString.contains("Cannot find column 0.")))) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show());
                } else {
                    try {
                        // The reply is split on a fixed separator into sections read by position.
                        // Section 0 holds the main grower data and section 1 holds three
                        // '@'-separated values. Sections 2 to 4 feed survey and the calendar, and
                        // the following sections feed supply, next due, receipts, sms and the
                        // three payment values.
                        String[] sections = xmlString.split("AKSAmity@@@@@@@@@@Software");
                        // The grower id comes from section 14 for factory codes '22' and '33' and
                        // from section 12 otherwise. The reply must therefore have at least 15 or
                        // 13 sections. Spaces are removed, so ' G 12' becomes 'G12'.
                        String growerId = sections[factoryCode.equals("22") || factoryCode.equals("33") ? 14 : 12].replace(" ", "");
                        xmlString = sections[0].replace("\n", "").trim();
                        // Section 1 is split on '@' into the plot status, the current date and the
                        // current time, in that order.
                        String[] date_time = sections[1].replace("\n", "").trim().split("@");
                        String survey_plot_status, current_date, calendar, calendar1 = "", calendar2 = "", calendar_with_advance;
                        String current_time, survey, supply, nextdue, receipts, sms, payment_info, payment_details, payment_loan;
                        survey_plot_status = date_time[0];
                        current_date = date_time[1];
                        current_time = date_time[2];
                        survey = sections[2].replace("\n", "").trim();
                        calendar = sections[3].replace("\n", "").trim();
                        // Sections 3 and 4 are stored as one value joined by a fixed marker.
                        calendar_with_advance = calendar + "@@@AKS" + sections[4].replace("\n", "").trim();
                        // factories 22 and 33 send two extra fields before the rest
                        if (factoryCode.equals("22") || factoryCode.equals("33")) {
                            // With these two calendar sections at 5 and 6, supply through
                            // payment_loan move to 7 to 13 instead of 5 to 11.
                            calendar1 = sections[5].replace("\n", "").trim();
                            calendar2 = sections[6].replace("\n", "").trim();
                            supply = sections[7].replace("\n", "").trim();
                            nextdue = sections[8].replace("\n", "").trim();
                            receipts = sections[9].replace("\n", "").trim();
                            sms = sections[10].replace("\n", "").trim();
                            payment_info = sections[11].replace("\n", "").trim();
                            payment_details = sections[12].replace("\n", "").trim();
                            payment_loan = sections[13].replace("\n", "").trim();
                        } else {
                            supply = sections[5].replace("\n", "").trim();
                            nextdue = sections[6].replace("\n", "").trim();
                            receipts = sections[7].replace("\n", "").trim();
                            sms = sections[8].replace("\n", "").trim();
                            payment_info = sections[9].replace("\n", "").trim();
                            payment_details = sections[10].replace("\n", "").trim();
                            payment_loan = sections[11].replace("\n", "").trim();
                        }
                        // Names and codes come from addFarmerData, and the factory settings from
                        // the preferences saved by MyFactoryStatusTask. dist_name fills two
                        // argument positions. A false return is reported as an existing grower.
                        if (!mDbHelper.addFarmer(new FarmerData(growerId, farmer_name, farmer_father_name, farmer_hname, farmer_father_hname, farmer_code, vill_code, fact_code, dist_name, dist_name, entries[0].split("-")[0], xmlString, survey_plot_status, survey, calendar_with_advance, supply, receipts, sms, payment_info, payment_details, current_time, current_date, fact_expiry, payment_loan, nextdue, fact_name, vill_name, vill_hname, prefs.getFactAdminEmail(), prefs.getFactMsg(), prefs.getPurExpDate(), prefs.getQRFlag(), "1", prefs.getXBondFlag(), calendar1, calendar2))) {
                            if (pd != null) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                            return "grower_exist";
                        }
                        // Reached only after the row is stored.
                        errorcode = "success";
                    } catch (Exception e) {
                        // Any index or split failure is only logged, and the method returns
                        // 'error', which makes farmerUGCAdded delete the farmer row.
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Without a network no request is made and farmerUGCAdded shows the
            // network-unavailable toast.
            errorcode = "nointernet";
        }
        return errorcode;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /* validates the UGC code, then asks for the password */
    private class UGCValidate extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SelectAddFarmerOption.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String response = "";
            try {
                response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Account_Validate_With_UGC_Code/" + Uri.encode(strings[0]) + "/$", 0).replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                pd.dismiss();
                GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.server_not_respond));
            } else {
                if (result.equals("107")) {
                    pd.dismiss();
                    GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.inv_UGC));
                } else if (!result.contains("true") && !result.equals("108")) {
                    pd.dismiss();
                    GlobalValues.showAlertDialog(SelectAddFarmerOption.this, getString(R.string.server_not_respond));
                } else {
                    pd.dismiss();
                    showCustomDialog(edt_ugc.getText().toString());
                }
            }
        }
    }
}
