/*
 * Confirms a phone number change with a four-digit one-time code. onCreate reads the old and new
 * numbers, account, imei and factory, village and farmer codes from the launching intent. It also
 * starts a one-minute timer that keeps resend disabled, and wires the pin pad so the shared otp
 * field holds a code only after all four digits are entered. Resend runs OTPRequest and submit
 * runs OTPVarify. Each sends a GET whose path segments are those values, strips markup from the
 * reply, resets the pad and maps the reply to a message. A true reply from validation hands the
 * new number back with RESULT_OK and closes the screen.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

public class OTPActivity extends AppCompatActivity {
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    private RelativeLayout header_below;
    private ImageView kisaan_pic, back;
    private TextView resend_otp, otp_heading, txt_timer;
    private Button submit;
    /**
     * Holds the entered code only after the pin pad reports completion; every other pad event and
     * each server reply set it back to empty.
     */
    private String otp;
    private CountDownTimer countDownTimer;
    /**
     * Filled from intent extras in onCreate and read later by the background tasks when they build
     * their URLs.
     */
    private String oldNo, newNo, account, imei, factory_code, village_code, farmer_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_otp);

        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        header_below = findViewById(R.id.header_below);
        kisaan_pic = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);

        // Extras that are missing come back as null, and a null then ends up as the text null in
        // the request path.
        oldNo = getIntent().getStringExtra("oldNo");
        newNo = getIntent().getStringExtra("newNo");
        account = getIntent().getStringExtra("account");
        imei = getIntent().getStringExtra("imei");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        kisaan_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags clear the whole task, so back navigation cannot return to this screen
                // or to anything under it.
                Intent intent = new Intent(OTPActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        resend_otp = findViewById(R.id.resend_otp);
        submit = findViewById(R.id.submit);
        txt_timer = findViewById(R.id.txt_timer);
        otp_heading = findViewById(R.id.otp_heading);
        kisaan_pic.setVisibility(View.VISIBLE);
        header_below.setVisibility(View.GONE);

        // The heading's format string takes the new number as its only argument.
        otp_heading.setText(String.format(getString(R.string.heading_OTP), newNo));
        resend_otp.setEnabled(false);
        resend_otp.setBackground(ContextCompat.getDrawable(this, R.drawable.custom_grey_background));
        txt_timer.setVisibility(View.VISIBLE);

        // Resend is locked for one minute while the countdown is shown
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, so 59,500 ms remaining displays as 59.
                txt_timer.setText(String.format(getString(R.string.remaining_sec), (millisUntilFinished / 1000) + ""));
            }

            @Override
            public void onFinish() {
                // Runs only if the full minute passes; onDestroy cancels the timer so this never
                // touches views after the activity is gone.
                resend_otp.setEnabled(true);
                resend_otp.setBackground(ContextCompat.getDrawable(OTPActivity.this, R.drawable.login_custom_button));
                txt_timer.setText(getString(R.string.txt_resend));
            }
        }.start();

        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling start again restarts the same timer from the full 60 seconds, so each
                // resend locks the button for another minute.
                countDownTimer.start();
                resend_otp.setEnabled(false);
                resend_otp.setBackground(ContextCompat.getDrawable(OTPActivity.this, R.drawable.custom_grey_background));
                txt_timer.setVisibility(View.VISIBLE);
                OTPRequest otp_request = new OTPRequest(oldNo, newNo, account);
                // The three values go in as params in the order oldNo, newNo, account, and
                // doInBackground reads them from params by that position.
                otp_request.execute(oldNo, newNo, account);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since otp is cleared on every pad change that does not complete the pin, an
                // unfinished or emptied pad lands here and no request is made.
                if (TextUtils.isEmpty(otp)) {
                    GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.empty_otp));
                } else {
                    OTPVarify otp_verify = new OTPVarify(otp);
                    otp_verify.execute(otp);

                }
            }
        });

        // The dots must be attached before the pad is used so that they mirror the digits as they
        // are typed.
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // A length of 4 makes onComplete fire only once the fourth digit is entered.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.black_color));
        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FIXED);

        factory_code = getIntent().getStringExtra("factory_code");
        village_code = getIntent().getStringExtra("village_code");
        farmer_code = getIntent().getStringExtra("farmer_code");
    }


    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin) {
            Log.d("OTPActivity", "Pin complete: " + pin);
            otp = pin;
        }

        @Override
        public void onEmpty() {
            Log.d("OTPActivity", "Pin empty");
            otp = "";
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("OTPActivity", "Pin changed, new length " + pinLength + " with intermediate pin " + intermediatePin);
            otp = "";
        }
    };

    /**
     * From API 24 (N) onward the base context is passed through LocaleHelper.onAttach before being
     * attached; older versions get the context unchanged.
     */
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish, which would otherwise update views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private class OTPRequest extends AsyncTask<String, Void, String> {
        private final String oldNo, newNo, account;
        private ProgressDialog pd;

        public OTPRequest(String oldNo, String newNo, String account) {

            this.oldNo = oldNo;
            this.newNo = newNo;
            this.account = account;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OTPActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            // A non-cancelable dialog blocks further taps until the reply arrives or the request
            // fails.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The path carries the factory, village, farmer and imei fields of the activity,
            // followed by params[0..2]; all are joined raw with slashes.
            String url = "https://mobileapp.agroportal.example/service1.svc/OTP_Request/" + factory_code + "/" + village_code + "/" + farmer_code + "/"
                    + imei + "/" + params[0] + "/" + params[1] + "/" + params[2];
            String resposne = "";
            try {
                resposne = SimpleHttpClient.executeHttpGet(url, 0);
                // strip markup tags from the service response
                resposne = resposne.replaceAll("<(.|\n)*?>", "");
            } catch (final Exception ex) {
                // On any failure the dialog is closed and a toast is posted to the UI thread. The
                // method then returns an empty string, so onPostExecute matches no branch and
                // shows nothing more.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return resposne;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Resetting the pad and otp means a code entered before the reply must be typed again.
            mPinLockView.resetPinLockView();
            otp = "";
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Removing newlines and trimming lets a reply such as true with a trailing newline
            // still match the success check.
            result = result.replace("\n", "").trim();
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
                GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.otp_send));
            } else if (!TextUtils.isEmpty(result)) {
                // A reply like 207#text splits into two parts and is routed by its first part; a
                // reply without # gives one part and falls to the generic message.
                String str[] = result.split("#");
                if (str.length > 1) {
                    if (str[0].equalsIgnoreCase("207")) {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.max_limit));
                    } else if (str[0].equalsIgnoreCase("108")) {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.otp_two_number));
                    } else if (str[0].equalsIgnoreCase("107")) {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.no_record_exits));
                    } else {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.correct_otp));
                    }
                } else if (str.length > 0) {
                    GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.correct_otp));
                } else {
                    GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.exception_err));
                }
            }
        }
    }

    private class OTPVarify extends AsyncTask<String, Void, String> {
        private String opt;
        private ProgressDialog pd;

        OTPVarify(String opt) {
            this.opt = opt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(OTPActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // newNo here is the field of the activity, and params[0] is the code that was captured
            // when submit was tapped.
            String url = "https://mobileapp.agroportal.example/service1.svc/OTP_Validate/" + factory_code + "/" + village_code + "/" + farmer_code + "/"
                    + imei + "/" + newNo + "/" + params[0];
            String resposne = "";
            try {
                resposne = SimpleHttpClient.executeHttpGet(url, 0);
                // strip markup tags from the service response
                resposne = resposne.replaceAll("<(.|\n)*?>", "");
            } catch (final Exception ex) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return resposne;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPinLockView.resetPinLockView();
            otp = "";
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            result = result.replace("\n", "").trim();
            // Matching is case-insensitive, so True or TRUE also counts as success.
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
                Toast.makeText(OTPActivity.this, getString(R.string.number_updated), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // The new number goes back to the calling activity under the same key it was
                // passed in with.
                intent.putExtra("newNo", newNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (!TextUtils.isEmpty(result)) {
                String str[] = result.split("#");
                // Codes 309 and 310 each get their own message; any other code before # gets the
                // generic correct_otp message.
                if (str.length > 1) {
                    if (str[0].equalsIgnoreCase("309")) {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.max_limit));
                    } else if (str[0].equalsIgnoreCase("310")) {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.opt_mismatch));
                    } else {
                        GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.correct_otp));
                    }
                } else if (str.length > 0) {
                    GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.correct_otp));
                } else {
                    GlobalValues.showAlertDialog(OTPActivity.this, getString(R.string.exception_err));
                }
            }
        }
    }
}
