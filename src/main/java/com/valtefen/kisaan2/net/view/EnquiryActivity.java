/*
 * Lets a farmer file a grievance against their farmer record, identified by codes passed in the
 * launching intent. After the views are set up, GetComplaint fetches the grievance types and sub
 * types, and setData parses them into the two lists. The user picks a type in actionGrievance,
 * then a sub type in actionSubGrievance, which sets complaintCode and shows or hides the
 * bank/Aadhaar verification block. submit validates the form, fills verificationCode, card and
 * desc, and starts SubmitComplaint. Its reply goes through submitdata to either a confirmation
 * dialog or an error alert. Both tasks share the pd progress dialog and mLastClickTime.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.ArrayList;
import java.util.Arrays;

public class EnquiryActivity extends AppCompatActivity {

    private ImageView back, kisaan_pic;
    private Button submit;
    private TextView header_add, g_code, village_code, factory, farmer_name, father_name, ugc_txt;
    private EditText text_grievance, text_grievanceSubType, txt_grievance_des, txt_bank_aadhaar;
    /**
     * setData replaces both lists. grievance holds only display names; grievanceSubType holds raw
     * "code|label|flag" entries, which actionSubGrievance filters and splits.
     */
    private ArrayList<String> grievance = new ArrayList<>(), grievanceSubType = new ArrayList<>();
    private LinearLayout verification;
    private RadioGroup radio_verify;
    private RadioButton bank, aadhaar;
    /**
     * verificationCode is sent as "0" when no verification is used, "1" for bank account and "2"
     * for Aadhaar. complaintCode is the code of the chosen sub type.
     */
    private String verificationCode = "0", complaintCode;
    /**
     * These are URL path segments for SubmitComplaint. submit overwrites them only when the
     * matching field is non-empty, so otherwise they keep their previous values.
     */
    private String card = "0", desc = " ";
    private AppsPrefs prefs;
    /**
     * The filter below compares each whole insertion against this set, so a single typed character
     * from it is dropped.
     */
    private String blockCharacterSet = "~#^|$%&*!^,:;?{}()+=-_./@\"'\\`<>";
    protected ProgressDialog pd;
    /**
     * Time the progress dialog was shown; onPostExecute uses it to keep the dialog up for a
     * minimum time.
     */
    private long mLastClickTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_enquiry);
        initialize();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so initialize has already bound the views and prefs that the task
        // and setData use.
        if(GlobalValues.isNetworkAvailable(this)) {
            new GetComplaint().execute();
        }else{
            Toast.makeText(this,getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    private void initialize(){
        back = findViewById(R.id.back);
        text_grievance = findViewById(R.id.text_grievance);
        verification = findViewById(R.id.verification);
        // Visible until a sub type with verification flag "0" hides it; submit checks it with
        // isShown.
        verification.setVisibility(View.VISIBLE);
        text_grievanceSubType = findViewById(R.id.text_grievanceSubType);
        radio_verify = findViewById(R.id.radio_verify);
        bank = findViewById(R.id.bank);
        aadhaar = findViewById(R.id.aadhaar);
        kisaan_pic = findViewById(R.id.kisaan_pic);
        txt_bank_aadhaar = findViewById(R.id.txt_bank_aadhaar);
        txt_grievance_des = findViewById(R.id.txt_grievance_des);
        // The character filter runs alongside a 200-character cap on the description.
        txt_grievance_des.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(200)});
        // Returning false from onCreateActionMode stops the selection toolbar (copy, paste and so
        // on) from opening. Together with the two calls below, this blocks text selection in the
        // description.
        txt_grievance_des.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        txt_grievance_des.setLongClickable(false);
        txt_grievance_des.setTextIsSelectable(false);
        header_add = findViewById(R.id.header_add);
        village_code = findViewById(R.id.village_code);
        g_code = findViewById(R.id.g_code);
        ugc_txt = findViewById(R.id.ugc_txt);
        factory = findViewById(R.id.factory);
        farmer_name = findViewById(R.id.farmer_name);
        father_name = findViewById(R.id.father_name);
        submit = findViewById(R.id.submit);
        prefs = new AppsPrefs(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GlobalValues.isNetworkAvailable(EnquiryActivity.this)) {
                    Intent intent = new Intent(EnquiryActivity.this, Dashboard.class);
                    // CLEAR_TOP brings an existing Dashboard forward and removes the activities
                    // above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        kisaan_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GlobalValues.isNetworkAvailable(EnquiryActivity.this)) {
                    // Resets the stored register flag before returning to MainActivity.
                    prefs.setRegisterStatus(false);
                    Intent intent = new Intent(EnquiryActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        header_add.setText(getString(R.string.grievance_text));
        village_code.setText(getIntent().getStringExtra("village_code"));
        factory.setText(getIntent().getStringExtra("factory"));
        g_code.setText(getIntent().getStringExtra("farmer_code"));
        // farmer_data is split on "s/o". For example, "Ram s/o Shyam" gives farmer "Ram" here and
        // father "Shyam" on the next line.
        farmer_name.setText(getIntent().getStringExtra("farmer_data").split("s/o")[0].trim());
        father_name.setText(getIntent().getStringExtra("farmer_data").split("s/o")[1].trim());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 24, the base context is wrapped by LocaleHelper so the app's chosen locale
        // applies to resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        }else{
            super.attachBaseContext(newBase);
        }
    }

    /**
     * result is the success reply split on '|'. result[1] is '#'-separated, and its fields 1 to 8
     * fill the eight text views in order. For example, "x#C12#text#..." puts "C12" in the
     * complaint number; field 0 is not shown.
     */
    private void showDialog(final String[] result){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.enquiry_dialog_layout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Not cancelable, so the OK button is the only way out; it returns to the Dashboard.
        dialog.setCancelable(false);

        dialog.show();

        TextView txt_complaint_number = dialog.findViewById(R.id.txt_complaint_number);
        TextView txt_complaint_data = dialog.findViewById(R.id.txt_complaint_data);
        TextView txt_profile_to = dialog.findViewById(R.id.txt_profile_to);
        TextView txt_jurisdiction_to = dialog.findViewById(R.id.txt_jurisdiction_to);
        TextView txt_profile_cc = dialog.findViewById(R.id.txt_profile_cc);
        TextView txt_jurisdiction_cc = dialog.findViewById(R.id.txt_jurisdiction_cc);
        TextView txt_profile_cc_two_cc = dialog.findViewById(R.id.txt_profile_cc_two_cc);
        TextView txt_jurisdiction_cc_two_cc = dialog.findViewById(R.id.txt_jurisdiction_cc_two_cc);

        txt_complaint_number.setText(result[1].split("#")[1]);
        txt_complaint_data.setText(result[1].split("#")[2]);
        txt_profile_to.setText(result[1].split("#")[3]);
        txt_jurisdiction_to.setText(result[1].split("#")[4]);
        txt_profile_cc.setText(result[1].split("#")[5]);
        txt_jurisdiction_cc.setText(result[1].split("#")[6]);
        txt_profile_cc_two_cc.setText(result[1].split("#")[7]);
        txt_jurisdiction_cc_two_cc.setText(result[1].split("#")[8]);

        Button ok_button = dialog.findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a filed complaint, OK leaves this screen for the Dashboard and finishes
                // it.
                Intent intent = new Intent(EnquiryActivity.this, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    // Response parts are split by '@': first the UGC value, then alternating
    // grievance entries ("code|name") and '#'-separated sub type lists.
    private void setData(String result){
        // Fresh lists are created so that a reload does not append to old entries.
        grievance = new ArrayList<>();
        grievanceSubType = new ArrayList<>();

        // Example: "0@1|Complaint@C1|Late Complaint|1#C2|Weight Complaint|0" gives arr of length
        // 3. Index 0 sets ugc_txt to "NA", index 1 adds "Complaint" to grievance, and index 2 adds
        // both sub type entries to grievanceSubType.
        String[] arr = result.replace("\n","").trim().split("@");
        if(arr.length > 0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < arr.length; i++) {
                        // Element 0 is the UGC value, and "0" is displayed as "NA".
                        if(i == 0){
                            final int finalI = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(arr[finalI].equalsIgnoreCase("0")){
                                        ugc_txt.setText("NA");
                                    }else {
                                        ugc_txt.setText(arr[finalI]);
                                    }
                                }
                            });
                        }else if((i % 2) == 0){
                            String[] tmp = arr[i].split("#");
                            grievanceSubType.addAll(Arrays.asList(tmp));
                        }else{
                            // Odd indexes are "code|name", and only the name is kept for the type
                            // picker.
                            grievance.add(arr[i].split("\\|")[1]);
                        }
                    }
                }
            });
        }
    }

    public void actionGrievance(View view){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog lists whatever setData has loaded; if the lists are still empty, the
                // dialog shows no items.
                AlertDialog.Builder builder = new AlertDialog.Builder(EnquiryActivity.this);
                builder.setTitle("Grievance Type");
                builder.setItems(grievance.toArray(new CharSequence[grievance.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        text_grievance.setText(grievance.get(which));
                        // Picking a type clears the sub type, since the sub type belongs to the
                        // previous type.
                        text_grievanceSubType.setText("");
                    }
                });
                builder.show();
            }
        });
    }

    public void actionSubGrievance(View view){
        // Clears both before the new choice, so complaintCode stays empty unless an item in this
        // dialog is picked.
        complaintCode = "";
        text_grievanceSubType.setText("");
        if(text_grievance.getText().toString().trim().length() > 0) {
            final ArrayList<String> labels = new ArrayList<>();
            final ArrayList<String> codes = new ArrayList<>();
            final ArrayList<Boolean> verificationFlags = new ArrayList<>();

            // The type "Data Corrections" selects sub type entries containing "Correction"; any
            // other type selects entries containing "Complaint". Each entry is "code|label|flag".
            if(text_grievance.getText().toString().trim().equals("Data Corrections")){
                for(String s : grievanceSubType) {
                    if (s.contains("Correction")) {
                        // Flag "1" means the sub type needs bank/Aadhaar verification.
                        if(s.split("\\|")[2].equalsIgnoreCase("1")){
                            verificationFlags.add(true);
                        }else{
                            verificationFlags.add(false);
                        }
                        // labels, codes and verificationFlags are filled together, so the dialog
                        // index `which` addresses the same sub type in all three.
                        labels.add(s.split("\\|")[1]);
                        codes.add(s.split("\\|")[0]);
                    }
                }
            }else{
                for(String s : grievanceSubType) {
                    if (s.contains("Complaint")) {
                        if(s.split("\\|")[2].equalsIgnoreCase("1")){
                            verificationFlags.add(true);
                        }else{
                            verificationFlags.add(false);
                        }
                        labels.add(s.split("\\|")[1]);
                        codes.add(s.split("\\|")[0]);
                    }
                }
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Grievance Sub Type");
            builder.setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    text_grievanceSubType.setText(labels.get(which));
                    // This visibility decides whether submit runs the verification checks and
                    // sends a non-zero verificationCode.
                    if(verificationFlags.get(which)) {
                        verification.setVisibility(View.VISIBLE);
                    }else{
                        verification.setVisibility(View.GONE);
                    }
                    complaintCode = codes.get(which);
                }
            });

            builder.show();

        } else {
            Toast.makeText(this, getString(R.string.select_grievance),Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back leaves only when a network is available; otherwise the user stays here with a
        // message.
        if(GlobalValues.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, Dashboard.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(getApplicationContext(),getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    public void submit(View view){
        if(GlobalValues.isNetworkAvailable(this)) {
            // The checks run in order, and the first failure shows its message and stops. The
            // order is type, sub type, the verification checks (only when the block is shown),
            // then description.
            if (TextUtils.isEmpty(text_grievance.getText().toString())) {
                Toast.makeText(this, getString(R.string.please_select_grievance), Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(text_grievanceSubType.getText().toString())) {
                Toast.makeText(this, getString(R.string.please_select_sub_grievance), Toast.LENGTH_LONG).show();
            } else if (verification.isShown() && (String.valueOf(radio_verify.getCheckedRadioButtonId()).equalsIgnoreCase("-1"))) {
                Toast.makeText(this, getString(R.string.please_select_bank_aadhaar), Toast.LENGTH_LONG).show();
            } else if (verification.isShown() && !(String.valueOf(radio_verify.getCheckedRadioButtonId()).equalsIgnoreCase("-1")) && TextUtils.isEmpty(txt_bank_aadhaar.getText().toString())) {
                Toast.makeText(this, String.format(getString(R.string.please_enter_bank_aadhaar), ((RadioButton) findViewById(radio_verify.getCheckedRadioButtonId())).getText()), Toast.LENGTH_LONG).show();
            } else if (verification.isShown() && !(String.valueOf(radio_verify.getCheckedRadioButtonId()).equalsIgnoreCase("-1")) && !TextUtils.isEmpty(txt_bank_aadhaar.getText().toString()) && txt_bank_aadhaar.getText().toString().length() != 4) {
                Toast.makeText(this, String.format(getString(R.string.bank_aadhaar_valid), ((RadioButton) findViewById(radio_verify.getCheckedRadioButtonId())).getText()), Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(txt_grievance_des.getText().toString().trim())) {
                Toast.makeText(this, getString(R.string.please_enter_grievance_des), Toast.LENGTH_LONG).show();
            } else {
                if (verification.isShown() && !(String.valueOf(radio_verify.getCheckedRadioButtonId()).equalsIgnoreCase("-1"))) {
                    // A checked button whose text equals the bank_account string gives "1"; any
                    // other checked button gives "2".
                    verificationCode = ((RadioButton) findViewById(radio_verify.getCheckedRadioButtonId())).getText().equals(getString(R.string.bank_account)) ? "1" : "2";
                } else {
                    verificationCode = "0";
                }

                if (txt_grievance_des.getText().toString().length() > 0) {
                    // Newlines become spaces before the description is Uri-encoded into the last
                    // URL segment.
                    desc = txt_grievance_des.getText().toString().replaceAll("\n", " ").trim();
                }

                if (txt_bank_aadhaar.getText().toString().length() > 0) {
                    // When the field is empty, card keeps its previous value, which starts as "0".
                    card = txt_bank_aadhaar.getText().toString().trim();
                }
                new SubmitComplaint().execute();
            }
        } else {
            Toast.makeText(this,getString(R.string.network_unavailable),Toast.LENGTH_LONG).show();
        }
    }

    // Rejects blocked special characters, surrogates (emoji) and other symbols.
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" discards the insertion, and returning null below accepts it unchanged.
            // contains tests the whole inserted text as one run, so typing "#" alone is rejected.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            // Any surrogate (used for emoji) or OTHER_SYMBOL character in the inserted range drops
            // the entire insertion.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    private void submitdata(String result){
        // Example: "1|x#C12#..." starts with "1" and opens the confirmation dialog. "0|Invalid
        // code" shows "Invalid code". An empty reply, for instance after a failed request, shows
        // please_enter_correct_text.
        String[] resultArray = result.replace("\n", "").trim().split("\\|");
        if (resultArray[0].equalsIgnoreCase("1")) {
            showDialog(resultArray);
        } else {
            String errorMessage;
            if (resultArray.length > 1) {
                errorMessage = resultArray[1];
            } else if (TextUtils.isEmpty(resultArray[0])) {
                errorMessage = getString(R.string.please_enter_correct_text);
            } else {
                errorMessage = resultArray[0];
            }
            GlobalValues.showAlertDialog(this, errorMessage);
        }
    }

    /**
     * Files the complaint with the values submit prepared, then hands the reply to submitdata.
     */
    private class SubmitComplaint extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EnquiryActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            // Marks when the dialog appeared, for the minimum display time in onPostExecute.
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The path segments are, in order: verificationCode, card, complaintCode,
            // factory_code, village_code, farmer_code and the encoded description.
            String url = "https://api.farmer-service.example/service1.svc/File_COMPLAINT/" + verificationCode + "/" + card + "/" + complaintCode + "/" + getIntent().getStringExtra("factory_code") + "/" + getIntent().getStringExtra("village_code") + "/" +
                    getIntent().getStringExtra("farmer_code") + "/" + Uri.encode(desc);
            String result = "";
            try {
                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Removes anything between '<' and '>', so "<string>1|ok</string>" becomes "1|ok".
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the toast is posted with
                // runOnUiThread. result stays "" and still reaches onPostExecute.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    // Keeps the dialog up for at least getShowTime milliseconds. For example, with
                    // show time 1000 and 300 elapsed, dismissal and handling are delayed by 700.
                    long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                submitdata(result);
                            }
                        }, Long.parseLong(prefs.getShowTime()) - elapsedTime);
                    } else {
                        pd.dismiss();
                        submitdata(result);
                    }
                } else {
                    // If the dialog was already dismissed (as in the failure path), the reply is
                    // handled at once.
                    submitdata(result);
                }
            } else {
                submitdata(result);
            }
        }
    }

    /**
     * Loads the grievance data for the farmer named by the intent extras and passes the stripped
     * reply to setData. It uses the same progress-dialog timing as SubmitComplaint.
     */
    private class GetComplaint extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EnquiryActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The path is factory_code, village_code and farmer_code, taken from the launching
            // intent.
            String url = "https://api.farmer-service.example/service1.svc/Fill_Complaint/" + getIntent().getStringExtra("factory_code") + "/" + getIntent().getStringExtra("village_code") + "/" + getIntent().getStringExtra("farmer_code");
            String result = "";
            try {
                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null) {
                if (pd.isShowing()) {
                    long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                    // Same minimum display rule as in SubmitComplaint, with setData as the
                    // handler.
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
                // With no dialog to dismiss, the reply is parsed immediately.
                setData(result);
            }
        }
    }
}
