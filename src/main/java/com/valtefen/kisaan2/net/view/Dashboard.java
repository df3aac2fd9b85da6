package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.BasicQuota;
import com.valtefen.kisaan2.net.utils.EnumSupply;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.List;

/**
 * The grower's home screen: the current grower (prefs) and one entry per screen.
 * singleTask in the manifest: the children return by starting a new Dashboard, which lands in onNewIntent.
 */
public class Dashboard extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        grower_name = findViewById(R.id.dash_grower);
        lastupdate = findViewById(R.id.dash_lastupdate);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        init();
    }

    private void init() {
        factory_code = prefs.getfcode().trim();
        village_code = prefs.getvcode().trim();
        farmer_code = prefs.getfarmerCode().trim();
        season_code = prefs.getseason();
        language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("force_locale", "");
        for (FarmerData mvo : db.getUserData()) {
            if (mvo.getFactoryCode().trim().equals(factory_code)
                    && mvo.getVillageCode().trim().equals(village_code)
                    && mvo.getFarmerCode().trim().equals(farmer_code)) {
                ufarmer_name = mvo.getFarmerName();
                ufather_name = mvo.getFatherName();
                uhfarmer_name = mvo.getHFarmerName();
                uhfather_name = mvo.getHFatherName();
            }
        }
        if (language.contains("hi"))
            farmer_data = uhfarmer_name + " s/o " + uhfather_name;
        else
            farmer_data = ufarmer_name + " s/o " + ufather_name;
        grower_name.setText(farmer_data);
        lastupdate.setText(getString(R.string.last_update) + " " + udtime);
    }

    /** The five extras every data screen reads. */
    private Intent std(Class<?> to) {
        Intent intent = new Intent(this, to);
        intent.putExtra("farmer_data", farmer_data);
        intent.putExtra("factory_code", factory_code);
        intent.putExtra("village_code", village_code);
        intent.putExtra("farmer_code", farmer_code);
        intent.putExtra("season_code", season_code);
        return intent;
    }

    private Intent supply(EnumSupply type) {
        Intent intent = std(SupplyTicket.class);
        intent.putExtra("All", false);
        intent.putExtra("Supply", type.getType());
        return intent;
    }

    /** android:onClick of every entry in R.layout.dashboard. */
    public void onEntry(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.dash_profile: intent = std(Profile.class); break;
            case R.id.dash_cane_survey: intent = std(CaneSurvey.class); break;
            case R.id.dash_display_calendar:
            case R.id.dash_additional_calendar:
                intent = std(CalendarActivity.class);
                intent.putExtra("btn_name", v.getId() == R.id.dash_additional_calendar);
                break;
            case R.id.dash_supply_all: intent = std(SupplyTicket.class); break;
            case R.id.dash_issued: intent = supply(EnumSupply.ISSUED); break;
            case R.id.dash_valid_supply: intent = supply(EnumSupply.VALID_FOR_SUPPLY); break;
            case R.id.dash_next_due: intent = supply(EnumSupply.NEXT_DUE); break;
            case R.id.dash_expired: intent = supply(EnumSupply.EXPIRED); break;
            case R.id.dash_cancelled: intent = supply(EnumSupply.CANCEL); break;
            case R.id.dash_receipts: intent = std(SugarcaneReceipt.class); break;
            case R.id.dash_payments: intent = std(PaymentInformation.class); break;
            case R.id.dash_loans: intent = std(PaymentLoan.class); break;
            case R.id.dash_plot_info: intent = std(PlotInformationActivity.class); break;
            case R.id.dash_previous_year: intent = std(PreviousYearData.class); break;
            case R.id.dash_enquiry:
                intent = std(EnquiryActivity.class);
                for (FarmerData fd : db.getFarmerDetails(factory_code, village_code, farmer_code, season_code))
                    intent.putExtra("factory", fd.getFacName());
                break;
            case R.id.dash_feedback:
            case R.id.dash_contact_us:
                intent = std(v.getId() == R.id.dash_feedback ? Feedback.class : ContactUs.class);
                intent.putExtra("whichactivity", "1");
                intent.putExtra("farmer_name", ufarmer_name);
                break;
            case R.id.dash_about_us:
                intent = std(AboutUs.class);
                intent.putExtra("whichactivity1", "6");
                break;
            case R.id.dash_add_grower:
                intent = new Intent(this, SelectAddFarmerOption.class);
                intent.putExtra("whichactivity", "1");
                break;
            case R.id.dash_home:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("whichactivity", "1");
                break;
            case R.id.dash_basic_quota:
                basicQuota();
                return;
            default: // R.id.dash_change_mobile
                askMobileNo();
                return;
        }
        startActivity(intent);
    }

    private void basicQuota() {
        if (!GlobalValues.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        new BasicQuota(this, false, new BasicQuota.BasicQuotaResponse() {
            @Override
            public void onSuccess(String result) {
                String[] s = result.split("AKSAmity@@@@@@@@@@Software");
                if (s.length < 5) {
                    Toast.makeText(getApplicationContext(), getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Dashboard.this, BasicQuotaActivity.class);
                intent.putExtra("data", result);
                intent.putExtra("farmer_data", farmer_data);
                intent.putExtra("waris", s.length > 5 ? s[5].trim() : "");
                startActivity(intent);
            }
        }).execute(factory_code, village_code, farmer_code);
    }

    /** The stored profile split on "#": [18] is the account, [20] the mobile number (see Profile). */
    private String[] profile() {
        List<FarmerData> list = db.getProfileData(factory_code, village_code, farmer_code, season_code);
        return list.isEmpty() ? new String[0] : list.get(0).getProfile().split("#", -1);
    }

    private void askMobileNo() {
        final String[] profile = profile();
        if (profile.length < 21) {
            Toast.makeText(getApplicationContext(), getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.mobileno_dialog, null, false));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText txt_mobile = dialog.findViewById(R.id.txt_mobile);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNo = txt_mobile.getText().toString();
                if (newNo.length() != 10 || !Patterns.PHONE.matcher(newNo).matches()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.enter_correct_mobile_no), Toast.LENGTH_SHORT).show();
                } else if (!GlobalValues.isNetworkAvailable(Dashboard.this)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    new OTPRequest().execute(profile[20].trim(), newNo, profile[18].trim());
                }
            }
        });
        dialog.show();
    }

    /** The first OTP_Request; OTPActivity itself only resends after its timer. */
    private class OTPRequest extends AsyncTask<String, Void, String> {
        private String[] params;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Dashboard.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            this.params = params;
            String url = "https://mobileapp.agroportal.example/service1.svc/OTP_Request/" + factory_code + "/" + village_code + "/"
                    + farmer_code + "/" + prefs.getIMEI() + "/" + params[0] + "/" + params[1] + "/" + params[2];
            try {
                return SimpleHttpClient.executeHttpGet(url, 0).replaceAll("<(.|\n)*?>", "").replace("\n", "").trim();
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();
            if (result.equalsIgnoreCase("true")) {
                Intent intent = new Intent(Dashboard.this, OTPActivity.class);
                intent.putExtra("oldNo", params[0]);
                intent.putExtra("newNo", params[1]);
                intent.putExtra("account", params[2]);
                intent.putExtra("imei", prefs.getIMEI());
                intent.putExtra("factory_code", factory_code);
                intent.putExtra("village_code", village_code);
                intent.putExtra("farmer_code", farmer_code);
                startActivityForResult(intent, OTP_VERIFY);
                return;
            }
            String code = result.split("#")[0];
            int msg = code.equals("207") ? R.string.max_limit : code.equals("108") ? R.string.otp_two_number
                    : code.equals("107") ? R.string.no_record_exits : R.string.exception_err;
            GlobalValues.showAlertDialog(Dashboard.this, getString(msg));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OTP_VERIFY && resultCode == Activity.RESULT_OK) {
            String[] profile = profile();
            profile[20] = data.getStringExtra("newNo");
            db.updateMobile(factory_code, village_code, farmer_code, season_code, TextUtils.join("#", profile));
        }
    }
}
