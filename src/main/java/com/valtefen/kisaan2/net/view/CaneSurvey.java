/*
 * Shows a farmer's cane survey one plot at a time, with previous and next paging and a total cane
 * area. onCreate calls initializeHeader, which sets up the header buttons, the DbHelper and the
 * popup menu, and then initializeValues, which reads the farmer and code extras. Only after that
 * does it call checkPlotStatus, because the database query needs both db and those codes. Each
 * survey string is split into plot rows on "##" and into fields on "#"; the first row is shown and
 * the area field of every row is summed. The next and previous listeners share position,
 * entry_rows and no_of_rows.
 */
package com.valtefen.kisaan2.net.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CaneSurvey extends AppCompatActivity {

    /**
     * Index into entry_rows of the plot on screen; only the next and previous listeners change it.
     */
    private int position = 0;
    /**
     * Count of entries in entry_rows; it is the upper bound for paging.
     */
    private int no_of_rows = 0;
    /**
     * Plot rows from the most recent createSurveyEntries call.
     */
    private String[] entry_rows = null;
    /**
     * language comes from the force_locale preference, and a value containing "hi" selects field 3
     * instead of field 2 for the village name; area_unit is appended to every area shown.
     */
    private String farmer_data = null,factory_code = null,season_code = null,farmer_code = null,
            village_code = null,language,area_unit="";
    private TextView data, sno, vill, srno, plant, dim1, dim2, dim3, dim4, area,header,no_of_plots,cane_area;
    private ImageView previous, next,home,back,menu_action;
    private LinearLayout upper_layout,bottom_layout;
    private DbHelper db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        setContentView(R.layout.view_survey);
        initializeHeader();
        initializeValues();
        checkPlotStatus();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    private void checkPlotStatus(){
        try {
            // The query is keyed by the four codes read from the Intent in initializeValues.
            List<FarmerData> list = db.getCaneSurveyData(factory_code,village_code,farmer_code,season_code);

            // Each record replaces entry_rows and the paging listeners, so with several records
            // the last one stays on screen.
            for (FarmerData fd : list){

                // Newlines are stripped and the ends trimmed, so the no-data checks in
                // createSurveyEntries compare clean text.
                createSurveyEntries(fd.getSurvey().replace("\n","").trim());

            }
        } catch (Exception e) {
            // Any exception here, including one from a null survey string, shows the
            // data_unavailable dialog instead of any plot.
            GlobalValues.showCustomDialog(getString(R.string.data_unavailable), CaneSurvey.this);
        }
    }
    private void initializeHeader(){
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.cane_survey));

        home=findViewById(R.id.kisaan_pic);
        menu_action = findViewById(R.id.menu_action);


        back=findViewById(R.id.back);
        // db is created here, and checkPlotStatus depends on that.
        db = new DbHelper(this);

        SharedPreferences sp=PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext().getApplicationContext());
        language = sp.getString("force_locale","");

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.equals(home)){
                    Intent mainActivity = new Intent(CaneSurvey.this,MainActivity.class);
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivity);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.equals(back)){
                    Intent dashboard = new Intent(CaneSurvey.this,Dashboard.class);
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                    finish();
                }
            }
        });


        // The popup menu opens other screens for the same farmer, passing on the five values this
        // screen received.
        menu_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(CaneSurvey.this, menu_action);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_survey, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by comparing their title text with the localised
                        // strings, ignoring case; an item that matches none does nothing, but it
                        // is still reported as handled by returning true.
                        if(item.toString().equalsIgnoreCase(getString(R.string.calendar))){
                            Intent intent = new Intent(getApplicationContext(),CalendarActivity.class);
                            intent.putExtra("farmer_data",farmer_data);
                            intent.putExtra("factory_code",factory_code);
                            intent.putExtra("village_code",village_code);
                            intent.putExtra("farmer_code",farmer_code);
                            intent.putExtra("season_code",season_code);
                            startActivity(intent);
                        }else if(item.toString().equalsIgnoreCase(getString(R.string.supply_ticket))){
                            Intent intent = new Intent(getApplicationContext(),SupplyTicket.class);
                            intent.putExtra("farmer_data",farmer_data);
                            intent.putExtra("factory_code",factory_code);
                            intent.putExtra("village_code",village_code);
                            intent.putExtra("farmer_code",farmer_code);
                            intent.putExtra("season_code",season_code);
                            startActivity(intent);
                        }else if(item.toString().equalsIgnoreCase(getString(R.string.sugarcane_receipt))){
                            Intent intent = new Intent(getApplicationContext(),SugarcaneReceipt.class);
                            intent.putExtra("farmer_data",farmer_data);
                            intent.putExtra("factory_code",factory_code);
                            intent.putExtra("village_code",village_code);
                            intent.putExtra("farmer_code",farmer_code);
                            intent.putExtra("season_code",season_code);
                            startActivity(intent);
                        }else if(item.toString().equalsIgnoreCase(getString(R.string.payment))){
                            Intent intent = new Intent(getApplicationContext(),PaymentInformation.class);
                            intent.putExtra("farmer_data",farmer_data);
                            intent.putExtra("factory_code",factory_code);
                            intent.putExtra("village_code",village_code);
                            intent.putExtra("farmer_code",farmer_code);
                            intent.putExtra("season_code",season_code);
                            startActivity(intent);
                        }else if(item.toString().equalsIgnoreCase(getString(R.string.act_bonding))){
                            Intent intent = new Intent(getApplicationContext(),Profile.class);
                            intent.putExtra("farmer_data",farmer_data);
                            intent.putExtra("factory_code",factory_code);
                            intent.putExtra("village_code",village_code);
                            intent.putExtra("farmer_code",farmer_code);
                            intent.putExtra("season_code",season_code);
                            startActivity(intent);
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });

        // area_unit receives the hectare string once at least one stored farmer record exists;
        // with an empty table it stays the empty string it started as.
        List<FarmerData> units = db.getAllFarmerData();

        for(FarmerData fd : units) {

            if (language.contains("hi")) {
                area_unit = getString(R.string.hectare);
            }else
                area_unit = getString(R.string.hectare);
        }
    }


    /**
     * Binds the plot views and reads the farmer text and the four codes from the launching Intent.
     */
    private void initializeValues() {
        upper_layout = findViewById(R.id.upper_layout);
        bottom_layout = findViewById(R.id.bottom_layout);

        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);

        data = findViewById(R.id.farmerData);
        sno = findViewById(R.id.et_sno);
        vill = findViewById(R.id.et_vill);
        srno = findViewById(R.id.et_plotsrno);
        plant = findViewById(R.id.et_plant);
        dim1 = findViewById(R.id.et_dim1);
        dim2 = findViewById(R.id.et_dim2);
        dim3 = findViewById(R.id.et_dim3);
        dim4 = findViewById(R.id.et_dim4);
        area = findViewById(R.id.et_area);
        no_of_plots = findViewById(R.id.no_of_plots);
        cane_area =  findViewById(R.id.cane_area);

        Intent intent = getIntent();
        farmer_data = intent.getStringExtra("farmer_data");
        factory_code = intent.getStringExtra("factory_code");
        season_code = intent.getStringExtra("season_code");
        farmer_code = intent.getStringExtra("farmer_code");
        village_code = intent.getStringExtra("village_code");


        data.setText(farmer_data);

        SharedPreferences sp=PreferenceManager.
                getDefaultSharedPreferences(getApplicationContext().getApplicationContext());
        language = sp.getString("force_locale","");

    }

    private void createSurveyEntries(String value){
        Double dc=0.0;
        // Removes the platform line separator, so a row split across lines still parses as one
        // string.
        value = value.replace(System.getProperty("line.separator"), "");
        // An empty string still splits into one element, so no_of_rows is at least 1 for the
        // no-data values.
        entry_rows = value.split("##");
        no_of_rows = entry_rows.length;
        no_of_plots.setText("  " + String.valueOf(no_of_rows));

        // An empty value, "nodata" or "103" means there is no survey: all plot views are hidden
        // and the dialog is shown.
        if (value.equals("") || value.equals("nodata") || value.trim().equals("103")) {

            upper_layout.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.GONE);

            // None of these three values contains "##", so no_of_rows is 1 here and both buttons
            // are disabled.
            if(no_of_rows == 0 || no_of_rows == 1){
                previous.setEnabled(false);
                next.setEnabled(false);
            }
            no_of_plots.setVisibility(View.GONE);
            srno.setVisibility(View.GONE);
            vill.setVisibility(View.GONE);
            plant.setVisibility(View.GONE);
            dim1.setVisibility(View.GONE);
            dim2.setVisibility(View.GONE);
            dim3.setVisibility(View.GONE);
            dim4.setVisibility(View.GONE);
            area.setVisibility(View.GONE);
            cane_area.setVisibility(View.GONE);

            GlobalValues.showCustomDialog(getString(R.string.data_unavailable), CaneSurvey.this);

        } else {
            // Row fields, judged by the views they fill: 0 serial, 1 plot serial, 2 and 3 village
            // name in two languages, 4 plant, 5 to 8 dimensions, and 9 area.
            String[] split_pipe = entry_rows[0].split("#");
            // A row with fewer than ten fields, or an area that is not numeric, ends the try
            // early. The views filled so far are kept and the total is left as it was.
            try {

                // Next is enabled only when there is a second row to move to.
                if(no_of_rows > 1)
                    next.setEnabled(true);

                sno.setText(split_pipe[0]);
                srno.setText(split_pipe[1]);
                if(language.contains("hi")){
                    vill.setText(split_pipe[3]);
                }else{
                    vill.setText(split_pipe[2]);
                }
                plant.setText(split_pipe[4]);
                dim1.setText(split_pipe[5]);
                dim2.setText(split_pipe[6]);
                dim3.setText(split_pipe[7]);
                dim4.setText(split_pipe[8]);
                area.setText( split_pipe[9] + " " + area_unit);

                double area_ = 0.0;

                // Sums field 9 over every row, e.g. areas 0.4, 0.125 and 1.2 give 1.725.
                for(int i=0;i<no_of_rows;i++){
                    String[] s = entry_rows[i].split("#");
                    area_ = area_ + Double.parseDouble(s[9]);

                }
                dc =area_;
                // Rounds to three decimals: 1.725 × 1000 = 1725, rounded and divided back gives
                // 1.725. The "#0.000" pattern then prints it as "1.725", and a sum of 0.5 as
                // "0.500".
                double total_area_double = (double)Math.round(dc*1000)/1000;
                Double total_area = total_area_double;
                NumberFormat formatter = new DecimalFormat("#0.000");
                String stotal_area = formatter.format(total_area);

                cane_area.setText("  " + stotal_area + "  " + area_unit);
            }catch (Exception ex){
            }
        }

        // Moves to the next row only while one exists, then refills every plot view from its
        // fields.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position + 1 < no_of_rows) {
                    position = position + 1;
                    String[] split_pipe = entry_rows[position].split("#");
                    // Previous is enabled once the new row's serial field, parsed as an int, is
                    // above 1, e.g. moving to a row with serial "2".
                    if(Integer.parseInt(split_pipe[0]) > 1){
                        previous.setEnabled(true);
                    }
                    sno.setText(split_pipe[0]);
                    srno.setText(split_pipe[1]);
                    if(language.contains("hi")){
                        vill.setText(split_pipe[3]);
                    }else{
                        vill.setText(split_pipe[2]);
                    }
                    plant.setText(split_pipe[4]);
                    dim1.setText(split_pipe[5]);
                    dim2.setText(split_pipe[6]);
                    dim3.setText(split_pipe[7]);
                    dim4.setText(split_pipe[8]);
                    area.setText( split_pipe[9] + " " + area_unit);
                }
            }
        });

        // Moves back one row while position is above 0; at the first row a click changes nothing.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(position > 0){
                    position = position - 1;
                    String[] split_pipe = entry_rows[position].split("#");
                    sno.setText(split_pipe[0]);
                    srno.setText(split_pipe[1]);

                    if(language.contains("hi")){
                        vill.setText(split_pipe[3]);
                    }else{
                        vill.setText(split_pipe[2]);
                    }
                    plant.setText(split_pipe[4]);
                    dim1.setText(split_pipe[5]);
                    dim2.setText(split_pipe[6]);
                    dim3.setText(split_pipe[7]);
                    dim4.setText(split_pipe[8]);
                    area.setText( split_pipe[9] + " " + area_unit);
                }
            }
        });
    }


    /**
     * super.onBackPressed is not called. Back always opens Dashboard with CLEAR_TOP and finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(CaneSurvey.this,Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
