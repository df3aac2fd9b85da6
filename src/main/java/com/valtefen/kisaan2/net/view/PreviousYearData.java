/*
 * Shows a farmer's previous-year supply totals. On creation it starts a background task that
 * builds a GET request from the stored season, factory, village and farmer codes, strips markup
 * tags from the reply and hands the text to setData on the UI thread. setData splits the reply on
 * a marker string and sends no-data replies to a dialog that returns to Dashboard. Otherwise it
 * parses records separated by "aksstop", with "#"-separated fields, into receipt count, total
 * weight, total amount and last supply date. Five styling helpers then colour each tile, and tiles
 * with values open SugarcaneReceipt through moveToNextScreen, which forwards the receipt_data
 * saved by setData.
 */
package com.valtefen.kisaan2.net.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.text.DecimalFormat;

public class PreviousYearData extends AppCompatActivity {
    /**
     * Record text that follows the service marker, saved by setData only in the branch that has
     * records, and forwarded by moveToNextScreen; it stays null otherwise.
     */
    private String receipt_data;
    private ImageView kisaan_pic, back;
    private TextView header_add, last_supply_weight, treceipt, tsweight, tamount, last_supply_date;
    private AppsPrefs prefs;
    /**
     * Moment the progress dialog was shown, measured with elapsedRealtime; onPostExecute uses it
     * to keep the dialog up for a minimum time.
     */
    private long mLastClickTime = 0;
    ImageView menu_action;
    private RelativeLayout header_below;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_year_data);
        init();
    }

    private void init() {
        prefs = new AppsPrefs(PreviousYearData.this);
        header_below = findViewById(R.id.header_below);
        menu_action = findViewById(R.id.menu_action);
        menu_action.setVisibility(View.GONE);
        last_supply_weight = findViewById(R.id.last_supply_weight);
        treceipt = findViewById(R.id.treceipt);
        tsweight = findViewById(R.id.tsweight);
        tamount = findViewById(R.id.tamount);
        last_supply_date = findViewById(R.id.last_supply_date);
        kisaan_pic = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);
        header_add = findViewById(R.id.header_add);

        kisaan_pic.setVisibility(View.GONE);
        header_below.setVisibility(View.GONE);

        // The back arrow and the system back key both go to Dashboard with CLEAR_TOP, which closes
        // any activities stacked above an existing Dashboard in the task.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        PreviousYearData.this,
                        Dashboard.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        header_add.setText(getString(R.string.txt_title_previous));
        // The fetch starts only after every view has been bound, because setData writes into these
        // fields when the reply arrives.
        new GetPreviousYearData().execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context from LocaleHelper is applied only on API 24 and above; older
        // devices keep the base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    private void setData(String result) {
        // s[1] is the text after the first marker. When the marker is missing, or nothing follows
        // it, split drops trailing empty strings, so the length is at most 1 and the no-data
        // dialog is shown.
        String[] s = result.split("AKSAmity@@@@@@@@@@ServiceStart");
        if (s.length > 1) {
            if (s[1].trim().equalsIgnoreCase("AKSAmity@@@@@@@@@@Software")) {
                showDialog();
            } else if (s[1].equals("") || s[1].equals("nodata") || s[1].equals("103")) {
                treceiptReceipt();
                nweightReceipt();
                tsupplyamountReceipt();
                lastsupplydateReceipt();
                amountReceipt();
            } else {
                if (!TextUtils.isEmpty(s[1].trim())) {
                    receipt_data = s[1];
                    // Pieces are counted as records except the last one. For example, three pieces
                    // give a receipt count of 2, and the loop reads indices 0 and 1.
                    String[] supply = s[1].split("aksstop");
                    Double totlsp = 0.00, totlamnt = 0.00;
                    // df adds thousands separators and af does not; both round to two decimals.
                    // Commas are stripped before display so that the helpers' parseDouble can read
                    // the text. For example, amounts 1200.5 and 300 become "1,500.50" and are
                    // shown as "1500.50".
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    DecimalFormat af = new DecimalFormat("##0.00");
                    treceipt.setText(String.valueOf(supply.length - 1));
                    for (int i = 0; i < supply.length - 1; i++) {
                        try {
                            // Field 6 is taken as the record's weight and field 1 as its amount.
                            // The date and the last supply weight are read from record 0 on every
                            // pass.
                            String weight = supply[i].split("#")[6];
                            String totalamt = supply[i].split("#")[1];
                            String supplyDate = supply[0].split("#")[2].trim();
                            totlamnt = totlamnt + Double.valueOf(totalamt);
                            String strAmount = df.format(totlamnt);
                            totlsp = totlsp + Double.valueOf(weight);
                            String strWeight = af.format(totlsp);
                            String[] str = supplyDate.split("/");
                            // Keeps the first seven characters and the last two digits of the year
                            // part. For a date shaped like "12/Mar/2022" this gives "12/Mar/22",
                            // which is shown as "12 Mar 22".
                            String finalSupplyDate = supplyDate.substring(0, 7) + str[2].substring(2, 4);

                            // Styling runs after each record, so each tile's colour and click
                            // handler follow the running totals; the last successful pass leaves
                            // the final state.
                            treceiptReceipt();
                            tsweight.setText(strWeight.trim().replace(",", ""));
                            nweightReceipt();
                            tamount.setText(strAmount.trim().replace(",", ""));
                            tsupplyamountReceipt();
                            last_supply_date.setText(finalSupplyDate.replace("/", " "));
                            lastsupplydateReceipt();
                            last_supply_weight.setText(supply[0].split("#")[6]);
                            amountReceipt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showDialog();
                }
            }
        } else {
            showDialog();
        }
    }

    /**
     * Title-only alert; its OK button leaves this screen for Dashboard in the same way the back
     * arrow does.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PreviousYearData.this);
        builder.setTitle(getString(R.string.txt_no_data_found));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(
                        PreviousYearData.this,
                        Dashboard.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; Dashboard is then started with
        // CLEAR_TOP so the user lands there and not on whatever lies beneath.
        super.onBackPressed();
        Intent intent = new Intent(
                this,
                Dashboard.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs the fetch off the UI thread behind a non-cancelable progress dialog, then passes the
     * text, or "" on failure, to setData.
     */
    private class GetPreviousYearData extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(PreviousYearData.this);
            pd.setMessage(PreviousYearData.this.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(String... params) {
            String url;
            String result = "";
            // The season's text before the first "-" is used as the year; for example, "2022-23"
            // gives "2022".
            String year = prefs.getCSeason().split("-")[0];
            String factoryCode = prefs.getfcode();
            String villageCode = prefs.getvcode();
            String farmerCode = prefs.getfarmerCode();
            url = "https://mobileapp.farm-supply.example/service1.svc/" + "FetchLastYrSupply" + "/" + year + "/" + factoryCode + "/" + villageCode
                    + "/" + farmerCode;

            try {
                result = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Removes every "<...>" tag, including tags that span newlines, and leaves only
                // the text content of the wrapped reply.
                result = result.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                PreviousYearData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                // Keeps the dialog visible for at least getShowTime milliseconds. For example,
                // with "1500" and 400 ms elapsed, dismissal and setData are delayed by 1100 ms.
                // getShowTime must hold a numeric string, or parseLong throws.
                long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                    new Handler().postDelayed(new Runnable() {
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
        }
    }

    /**
     * Each styling helper follows the same pattern. With network available, positive numeric text
     * turns the tile orange and makes it open SugarcaneReceipt; empty or zero text turns it green
     * and removes the listener. Without network it only toasts and leaves the styling unchanged.
     * The text must be empty or numeric, or parseDouble throws.
     */
    private void treceiptReceipt() {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            if (!TextUtils.isEmpty(treceipt.getText().toString()) && Double.parseDouble(treceipt.getText().toString()) > 0) {
                treceipt.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_orange));
                treceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(treceipt))
                            moveToNextScreen(SugarcaneReceipt.class);
                    }
                });
            } else {
                treceipt.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_green));
                treceipt.setOnClickListener(null);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void nweightReceipt() {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            if (!TextUtils.isEmpty(tsweight.getText().toString()) && Double.parseDouble(tsweight.getText().toString()) > 0) {
                tsweight.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_orange));
                tsweight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(tsweight))
                            moveToNextScreen(SugarcaneReceipt.class);
                    }
                });
            } else {
                tsweight.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_green));
                tsweight.setOnClickListener(null);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    private void tsupplyamountReceipt() {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            if (!TextUtils.isEmpty(tamount.getText().toString()) && Double.parseDouble(tamount.getText().toString()) > 0) {
                tamount.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_orange));
                tamount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(tamount))
                            moveToNextScreen(SugarcaneReceipt.class);
                    }
                });
            } else {
                tamount.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_green));
                tamount.setOnClickListener(null);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The date tile is not numeric, so it counts as having a value when its text is non-empty and
     * not "NA" in any letter case.
     */
    private void lastsupplydateReceipt() {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            if (!TextUtils.isEmpty(last_supply_date.getText().toString()) && !last_supply_date.getText().toString().
                    equalsIgnoreCase("NA")) {
                last_supply_date.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_orange));
                last_supply_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(last_supply_date))
                            moveToNextScreen(SugarcaneReceipt.class);
                    }
                });
            } else {
                last_supply_date.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_green));
                last_supply_date.setOnClickListener(null);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This helper styles the last-supply-weight tile, whose text setData copies from field 6 of
     * record 0.
     */
    private void amountReceipt() {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            if (!TextUtils.isEmpty(last_supply_weight.getText().toString()) && Double.parseDouble(last_supply_weight.getText().toString()) > 0) {
                last_supply_weight.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_orange));
                last_supply_weight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(last_supply_weight))
                            moveToNextScreen(SugarcaneReceipt.class);
                    }
                });
            } else {
                last_supply_weight.setBackground(ContextCompat.getDrawable(PreviousYearData.this, R.drawable.dash_box_green));
                last_supply_weight.setOnClickListener(null);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the receipt screen's extras from the launching intent and from prefs, and marks the
     * view as previous-year data. It relies on setData having set receipt_data; any marker left in
     * that text is removed before it is sent.
     */
    private void moveToNextScreen(Class to) {
        if (GlobalValues.isNetworkAvailable(PreviousYearData.this)) {
            Intent intent = new Intent(PreviousYearData.this, to);
            intent.putExtra("farmer_data", getIntent().getStringExtra("farmer_data"));
            intent.putExtra("factory_code", prefs.getfcode());
            intent.putExtra("village_code", prefs.getvcode());
            intent.putExtra("farmer_code", prefs.getfarmerCode());
            intent.putExtra("season_code", prefs.getseason());
            intent.putExtra("isPrevious", true);
            intent.putExtra("receipt_data", receipt_data.replace("AKSAmity@@@@@@@@@@ServiceStart", ""));
            intent.putExtra("btn_name", getIntent().getStringExtra("btn_name"));
            intent.putExtra("factory", getIntent().getStringExtra("factory"));
            intent.putExtra("ss", getIntent().getStringExtra("ss"));
            startActivity(intent);

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }
}
