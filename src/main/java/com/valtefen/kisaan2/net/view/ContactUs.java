/*
 * Shows a contact form where the user sends a message, mobile number and email address to the
 * factory tied to the codes in the launching intent. onCreate wires the views and click handlers,
 * then reads the intent extras and looks up the factory name, village name and factory email in
 * the local database. Pressing send checks the network and the input, then hands encoded values to
 * a background task. That task calls a feedback web service with the values as URL path segments
 * and reports the returned status. The home and back paths both restart an earlier screen with
 * CLEAR_TOP and finish this one.
 */
package com.valtefen.kisaan2.net.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;

public class ContactUs extends AppCompatActivity {
    private TextView header, data;
    private ImageView home, back;
    private Button buttonSend;
    private EditText textMessage, pno, smail;
    AppsPrefs prefs;
    DbHelper db;
    /**
     * Elapsed-realtime timestamp taken when the progress dialog opens; onPostExecute uses it to
     * keep the dialog up for a minimum time.
     */
    private long mLastClickTime = 0;
    private String language = "";
    private String season_code = "";
    private String factory_name = "";
    private String village_name = "";
    private String cfarmer_name = "";
    private ProgressDialog pd;
    /**
     * Screen code from the launching intent; "10" routes back to MainActivity, anything else to
     * Dashboard.
     */
    private String which_activity = null;
    private String farmer_data = null;
    private String factory_code = null;
    private String farmer_code = null;
    private String village_code = null;
    /**
     * Filled from the farmer rows and sent as the destination; stays empty when no row is found.
     */
    private String factory_email = "";
    private String msg_format = "";
    private String cmessage = "";
    private String contact_no = "";
    private String from = "";
    private String subject = "";
    private String type = "";
    private String textTo = "";
    /**
     * Characters the message filter drops when they are typed one at a time.
     */
    private String blockCharacterSet = "~#^|$%&*!^,:;?{}()+=-_./@\"'\\`<>";
    /**
     * Assigned in the instance initializer block at the end of the class, which runs during
     * construction, so it is already set when initializeHeader installs it.
     */
    private InputFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call precedes the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.contactus);
        // initializeHeader must come first because it creates db and reads language, and
        // getFarmerDetails inside initializeValues uses both.
        initializeHeader();
        initializeValues();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 24 upward the base context is passed through LocaleHelper.onAttach before being
        // attached; older versions attach it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        else
            super.attachBaseContext(newBase);
    }

    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.contactus));
        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);
        smail = findViewById(R.id.eedit);
        pno = findViewById(R.id.contactedit);
        textMessage = findViewById(R.id.messageedit);
        // The custom filter runs first, then the length cap of 200 characters.
        textMessage.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(200)});
        buttonSend = findViewById(R.id.sendbtn);
        prefs = new AppsPrefs(getApplicationContext());
        db = new DbHelper(this);

        SharedPreferences localeSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored locale tag, empty if never set; getFarmerDetails checks it for "hi" to pick the
        // Hindi village name.
        language = localeSharedPreferences.getString("force_locale", "");

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent intent = new Intent(ContactUs.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(back)) {
                    // Same routing as onBackPressed: the value "10" returns to MainActivity, and
                    // any other value goes to Dashboard.
                    if (which_activity.trim().equals("10")) {
                        Intent intent = new Intent(ContactUs.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ContactUs.this, Dashboard.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(buttonSend)) {
                    sendmail();
                }
            }
        });
    }

    private void initializeValues() {
        data = findViewById(R.id.farmerData);
        Intent intent = getIntent();
        // Every extra is trimmed directly, so the launching intent must supply all seven; an
        // absent one yields null from getStringExtra and the trim throws.
        farmer_data = intent.getStringExtra("farmer_data").trim();
        factory_code = intent.getStringExtra("factory_code").trim();
        farmer_code = intent.getStringExtra("farmer_code").trim();
        village_code = intent.getStringExtra("village_code").trim();
        season_code = intent.getStringExtra("season_code").trim();
        which_activity = intent.getStringExtra("whichactivity").trim();
        cfarmer_name = intent.getStringExtra("farmer_name").trim();
        data.setText(farmer_data);
        getFarmerDetails();
    }

    private void getFarmerDetails() {
        try {
            // When the list has several rows, each iteration overwrites the fields, so the last
            // row's values are kept.
            List<FarmerData> farmerList = db.getFarmerDetails(factory_code, village_code, farmer_code, season_code);

            for (FarmerData data : farmerList) {
                factory_name = data.getFacName().replace("\n", "").trim();
                // contains matches anywhere in the stored tag, so both "hi" and "hi-IN" select the
                // Hindi village name.
                if (language.contains("hi"))
                    village_name = data.getVillHName().replace("\n", "").trim();
                else
                    village_name = data.getVillName().replace("\n", "").trim();
                factory_email = data.getFactEmail().replace("\n", "").trim();
            }

        } catch (Exception e) {
            // Only the village name gets a fallback; the factory name and email keep whatever was
            // set before the failure.
            village_name = "Nothing";
        }
    }

    /**
     * Reads the three fields and validates them in order: email, then a mobile of exactly 10
     * characters, then a non-empty message. The first failure shows a toast. On success it starts
     * the task with nine arguments whose order matches the URL path segments built in
     * doInBackground.
     */
    private void sendmail() {
        if (GlobalValues.isNetworkAvailable(this)) {
            cmessage = textMessage.getText().toString();
            contact_no = pno.getText().toString();
            from = smail.getText().toString();
            textTo = factory_email;
            subject = "Support Form";
            type = "ContactUs";
            // An empty address is rejected here as well, after isValidEmailAddress is checked.
            if (!GlobalValues.isValidEmailAddress(from) || from.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_email_id), Toast.LENGTH_SHORT).show();
            } else if (contact_no.length() != 10 || contact_no.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
            } else if (cmessage.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
            } else {
                if (db.getUserDataCount() > 0) {
                    msg_format = "Hello Sir," + System.lineSeparator() + "               " + cmessage + "." + System.lineSeparator() + "Regards, " + System.lineSeparator() + farmer_data + System.lineSeparator() +
                            "Factory Code/Name :  " + factory_code + "/" + factory_name + System.lineSeparator() + "Village Code/Name  :  " + village_code + "/" + village_name + System.lineSeparator() +
                            "Grower Code/Name :  " + farmer_code + "/" + cfarmer_name + System.lineSeparator() + "Mobile :  " + contact_no + System.lineSeparator() + "Email :  " + from + System.lineSeparator();
                } else {
                    msg_format = "Hello Sir," + System.lineSeparator() + "               " + cmessage + "." + System.lineSeparator() + "Regards, " + System.lineSeparator() +
                            "Mobile :  " + contact_no + System.lineSeparator() + "Email  :  " + from + System.lineSeparator();
                }

                // The service path uses "@@" in place of '.' and ' ' characters.
                new ContackLogTask().execute(factory_code, village_code, farmer_code, Uri.encode(from.replace(".", "@@")), Uri.encode(contact_no), subject.replace(" ", "@@"), Uri.encode(cmessage.replace(" ", "@@")), type, textTo.replace(".", "@@"));
            }

        } else
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the feedback request off the UI thread; the progress dialog lives from onPreExecute to
     * onPostExecute and shares pd and mLastClickTime with the activity.
     */
    private class ContackLogTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ContactUs.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            // Start time for the minimum-display calculation in onPostExecute.
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(String... param) {
            String result = "";
            // Each argument becomes one path segment in the order passed to execute, so the "@@"
            // substitutions and Uri.encode calls in sendmail shape the text placed here.
            String url = "https://mobileapp.agriservice.example/service1.svc/ContactFeedback_Log/" + param[0] + "/" + param[1] + "/" + param[2] + "/" + param[3] + "/" + param[4] + "/" + param[5] + "/" + param[6] + "/" + param[7] + "/" + param[8];
            try {
                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Strips every angle-bracket tag, spanning newlines too; for example,
                // "<string>TRUE</string>" becomes "TRUE".
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                // On failure, result stays "", so onPostExecute matches no status and only handles
                // the dialog; the toast is posted to the UI thread because this method runs in the
                // background.
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String status = "";
            try {
                // Newlines are removed and the text is trimmed before comparison, so "TRUE\n"
                // still matches.
                status = result.replace("\n", "").trim();
                // The codes 101, 105 and 106 share one message, 103 has its own, and any unlisted
                // value shows nothing.
                if (status.equals("101")) {
                    Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (status.equals("103")) {
                    Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                } else if (status.equals("105")) {
                    Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (status.equals("106")) {
                    Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (status.equals("TRUE")) {
                    // The three input fields are cleared only on success, so a send that gets any
                    // other status leaves the user's input in place.
                    GlobalValues.showAlertDialog(ContactUs.this, getString(R.string.contact_send));
                    textMessage.setText("");
                    pno.setText("");
                    smail.setText("");
                }

                if (pd != null && pd.isShowing()) {
                    // Keeps the dialog visible for at least getShowTime milliseconds. With a show
                    // time of 1500 and a request taking 400 ms, dismiss is posted 1100 ms later;
                    // at 1500 ms or more it closes at once.
                    long delayInMillis = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (delayInMillis < Long.parseLong(prefs.getShowTime()))
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                            }
                        }, Long.parseLong(prefs.getShowTime()) - delayInMillis);
                    else
                        pd.dismiss();
                }
            } catch (Exception e) {
                // Same minimum-display rule as above, followed by a generic error toast.
                long delayInMillis = SystemClock.elapsedRealtime() - mLastClickTime;
                if (delayInMillis < Long.parseLong(prefs.getShowTime()))
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            pd.dismiss();
                        }
                    }, Long.parseLong(prefs.getShowTime()) - delayInMillis);
                else
                    pd.dismiss();
                Toast.makeText(getApplicationContext(), ContactUs.this.getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same routing as the back icon, clearing the stack above the
        // target.
        if (which_activity.trim().equals("10")) {
            Intent intent = new Intent(ContactUs.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ContactUs.this, Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    {
        // Rejects the blocked punctuation and emoji/symbol characters in the message.
        filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted text is looked up as one substring of the blocked set, so a
                // single typed character in the set is dropped. Longer input passes this test
                // unless it appears as a run inside the set.
                if (source != null && blockCharacterSet.contains("" + source)) {
                    return "";
                }

                // Any one character in the inserted range of type OTHER_SYMBOL or SURROGATE drops
                // the whole insertion; surrogate halves cover characters outside the Basic
                // Multilingual Plane.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE) {
                        return "";
                    }
                }
                // Returning null keeps the input unchanged.
                return null;
            }
        };
    }
}
