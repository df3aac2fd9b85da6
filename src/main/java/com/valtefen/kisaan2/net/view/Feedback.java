/*
 * Activity screen that sends a feedback message about a grower record to a web service. The
 * launching Intent supplies the codes, the display text and the caller marker. Local database rows
 * add the factory name, village name and factory email. On send, the typed email, mobile, subject
 * and message are validated in order and then passed as URL path segments to a background HTTP
 * GET, whose reply code picks the toast or alert shown. onCreate must run initializeHeader before
 * initializeValues, because getFarmerDetails uses the db it creates.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.List;

public class Feedback extends Activity {

    private ImageView home, back;
    private TextView header, data;
    EditText pno,smail,textSubject,textMessage;
    Button buttonSend;
    AppsPrefs prefs;

    DbHelper db;
    private String language = "";

    private String factory_name = "";

    private ProgressDialog pd;

    private String village_name = "";
    private String cfarmer_name = "";
    private String which_activity = null;
    private String farmer_data = null;
    private String season_code ="";
    private String factory_code = null;
    private String farmer_code = null;
    private String village_code = null;
    private String factory_email="";
    private String msg_format="";
    private String cmessage="";
    private String contact_no="";
    private String from="";
    private String subject="";
    private String type="";
    private String textTo="";

    /**
     * Characters refused in the message box by the filter below.
     */
    private String blockCharacterSet = "~#^|$%&*!^,:;?{}()+=-_./@\"'\\`<>";
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The test asks whether the whole inserted text occurs as a run inside the set. Typing
            // "@" gives source "@", which is found, so it is dropped. Pasting "a@" is not a run
            // inside the set, so it passes this test and goes on to the per-character check.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                // Returning an empty string discards the insertion; returning null keeps the input
                // unchanged.
                return "";
            }
            // reject surrogate halves and other symbols (emoji)
            for (int i = start; i < end; i++) {
                // Emoji outside the basic plane arrive as two surrogate chars, so checking each
                // char's type is enough to catch them.
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        initializeHeader();
        initializeValues();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and later the base context is wrapped by LocaleHelper.onAttach; older versions
        // use the context as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        else
            super.attachBaseContext(newBase);



    }

    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.feedback));

        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);
        smail = findViewById(R.id.cemailedit);
        pno = findViewById(R.id.cmobileedit);
        textMessage = findViewById(R.id.messageedit);
        // Both filters apply to every edit, and LengthFilter caps the message at 200 characters.
        textMessage.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(200)});
        textSubject = findViewById(R.id.subjectedit);
        buttonSend = findViewById(R.id.sendbtn);

        // prefs supplies the second argument of the HTTP call in the background task.
        prefs = new AppsPrefs(getApplicationContext());
        // db must exist before initializeValues runs, because getFarmerDetails reads it.
        db = new DbHelper(this);

        // Empty by default; getFarmerDetails only checks whether this value contains "hi".
        language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("force_locale", "");


        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.equals(home)) {
                    Intent intent = new Intent(Feedback.this, MainActivity.class);
                    // CLEAR_TOP closes any activities above an existing MainActivity instance in
                    // the task instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.equals(back)) {
                    // A caller marker of "10" returns to MainActivity, and any other value returns
                    // to Dashboard. onBackPressed follows the same rule.
                    if (which_activity.trim().equals("10")) {
                        Intent intent = new Intent(Feedback.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Feedback.this, Dashboard.class);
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

        Intent bi = getIntent();
        // Each extra is trimmed directly, so all seven must be present in the Intent or onCreate
        // throws.
        farmer_data = (bi).getStringExtra("farmer_data").trim();
        factory_code = (bi).getStringExtra("factory_code").trim();
        farmer_code = (bi).getStringExtra("farmer_code").trim();
        village_code = (bi).getStringExtra("village_code").trim();
        season_code = (bi).getStringExtra("season_code").trim();
        which_activity = (bi).getStringExtra("whichactivity").trim();
        cfarmer_name =(bi).getStringExtra("farmer_name").trim();


        data.setText(farmer_data);


        getFarmerDetails();

    }

    private void getFarmerDetails() {
        try {

            // Every returned row overwrites the fields, so the last row wins. An empty list leaves
            // them as empty strings.
            List<FarmerData> farmerData = db.getFarmerDetails(factory_code, village_code, farmer_code, season_code);

            for (FarmerData lf : farmerData) {
                factory_name = lf.getFacName().replace("\n", "").trim();

                // A locale such as "hi" selects getVillHName; any other value, including empty,
                // selects getVillName.
                if(language.contains("hi")) {
                    village_name=lf.getVillHName().replace("\n", "").trim();
                }
                else
                {
                    village_name=lf.getVillName().replace("\n", "").trim();
                }
                factory_email = lf.getFactEmail().replace("\n", "").trim();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // Only village_name gets this value; fields set before the exception keep what they
            // had.
            village_name = "Nothing";
        }
    }
    private void sendmail() {
        // The checks run in a fixed order: network, email, 10-character mobile, subject, then
        // message. The first one that fails shows its toast and nothing is sent.
        if (GlobalValues.isNetworkAvailable(Feedback.this)) {

            cmessage = textMessage.getText().toString();
            contact_no = pno.getText().toString();
            from = smail.getText().toString();
            textTo=factory_email;
            subject= textSubject.getText().toString();
            type="Feedback";

            if (GlobalValues.isValidEmailAddress(from) && !from.equals("")) {
                // Only the length is checked here, so "98765 4321" passes with its space.
                if(contact_no.length() == 10 && !contact_no.equals("")) {
                    if(!subject.equals("")){
                        if(!(cmessage).equals("")) {
                            // When the database holds any user rows, the text includes the farmer,
                            // factory, village and grower lines; otherwise it has only the mobile
                            // number and email.
                            if(db.getUserDataCount() > 0) { // showing all user details
                                msg_format = "Hello Sir," + System.lineSeparator() + "               " + cmessage + "." + System.lineSeparator() + "Regards, "
                                        + System.lineSeparator() + farmer_data + System.lineSeparator() + "Factory Code/Name :  " + factory_code + "/" + factory_name
                                        + System.lineSeparator() + "Village Code/Name  :  " + village_code + "/" + village_name
                                        + System.lineSeparator() + "Grower Code/Name :  " + farmer_code + "/" + cfarmer_name
                                        + System.lineSeparator() + "Mobile :  " + contact_no + System.lineSeparator() + "Email :  " + from + System.lineSeparator();
                            }else{
                                msg_format = "Hello Sir," + System.lineSeparator() + "               " + cmessage + "." + System.lineSeparator() + "Regards, "
                                        + System.lineSeparator() + "Mobile :  " + contact_no + System.lineSeparator() + "Email  :  " + from + System.lineSeparator();
                            }
                            new ContackLogTask().execute(factory_code,village_code,farmer_code,Uri.encode(from.replace(".", "@@")),Uri.encode(contact_no),Uri.encode(subject.replace(" ", "@@")),Uri.encode(cmessage.replace(" ", "@@")),type,textTo.replace(".", "@@"));
                        }else{
                            Toast.makeText(getApplicationContext(), getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),getString(R.string.enter_subject),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_email_id), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the feedback to the service and reports the reply. It shares the pd dialog field with
     * the activity.
     */
    private class ContackLogTask extends AsyncTask<String, Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Feedback.this);
            pd.setMessage(getString(R.string.please_wait));
            // A non-cancelable dialog blocks input until onPostExecute or the error path dismisses
            // it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Each argument becomes one slash-separated segment after ContactFeedback_Log.
            String url= "https://api.feedback-host.example/service1.svc/ContactFeedback_Log/"+arg0[0]+"/"+arg0[1]+"/"+arg0[2] +"/"+arg0[3]+"/"+arg0[4]+"/"+arg0[5]+"/"+arg0[6]+"/"+arg0[7]+"/"+arg0[8];
            String result="";
            try {
                result = SimpleHttpClient.executeHttpGet(url,prefs.getdefaultTime());
                // strip markup tags from the response
                result= result.replaceAll("<(.|\n)*?>", "");
            }catch (Exception e){
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // doInBackground runs off the UI thread, so the toast is posted to it. The method
                // then returns an empty string.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err) , Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is hidden first and dismissed below once the reply has been handled.
            pd.hide();
            try {
                result=result.replace("\n","").trim();
                // Codes 101, 105 and 106 show the server-not-responding message, 103 shows the
                // query error, and "TRUE" means success. Any other reply, including the empty one
                // from a failed request, shows nothing.
                if (result.equals("101")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("103")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("105")){
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("106")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (result.equals("TRUE")){
                    // After a successful send, the four input fields are cleared so the same
                    // message is not sent again.
                    GlobalValues.showAlertDialog(Feedback.this, getString(R.string.feedback_send));
                    textMessage.setText("");
                    pno.setText("");
                    smail.setText("");
                    textSubject.setText("");
                }


                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }catch (Exception ex){
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Any exception while handling the reply ends with the dialog dismissed and a
                // generic error toast.
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same destination rule as the back icon, so a missing or different marker falls
        // through to Dashboard.
        if (which_activity.trim().equals("10")) {
            Intent intent = new Intent(Feedback.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(Feedback.this, Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
