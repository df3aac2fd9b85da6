/*
 * Shows a farmer's quota breakdown, built from one delimited string passed in the launching
 * Intent, together with the farmer details and the waris quantity. onCreate splits the "data"
 * extra on a long fixed separator. The first part holds title#value pairs that become Model rows
 * in a RecyclerView via RecyclerViewAdapter, and the next four parts are single numbers shown in
 * the two-, three-, five-year and basic text views. The home icon opens MainActivity, and the back
 * icon and back key open Dashboard; each uses FLAG_ACTIVITY_CLEAR_TOP and then finishes this
 * screen.
 */
package com.valtefen.kisaan2.net.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.util.ArrayList;

public class BasicQuotaActivity extends AppCompatActivity {

    private String data,farmer_data,waris;
    private TextView header,farmer_tv,txt_two_yrs,txt_three_yrs,txt_five_yrs,txt_basic,waris_qty;
    private RecyclerView recycler_view;
    private ImageView back,home,menu_action;
    private ArrayList<Model> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_basic_quota);

        arrayList = new ArrayList<Model>();

        data = getIntent().getStringExtra("data");
        farmer_data = getIntent().getStringExtra("farmer_data");
        waris = getIntent().getStringExtra("waris");

        // Later lines read arr[1] to arr[4] with Double.parseDouble, so data must hold at least
        // five parts and the last four must be numeric.
        String[] arr = data.split("AKSAmity@@@@@@@@@@Software");

        // The -1 limit keeps trailing empty strings so that a blank last value still pairs with
        // its title, e.g. "Cane#12.5#Extra#" gives four entries, not three.
        String[] entries = arr[0].split("#", -1);


        // entries are title#value pairs, read from the end
        for (int i = entries.length - 1; i > 0; i -= 2) {
            Model md = new Model();
            // A whitespace-only value is blanked so that it takes the 0.0 branch below instead of
            // reaching Double.valueOf.
            if(TextUtils.isEmpty(entries[i].trim()))
                entries[i] = "";

            md.setTitle(entries[i - 1]);
            // Values are shown with two decimals in the default locale, so "12.5" becomes "12.50"
            // and a blank value becomes "0.00".
            md.setValue(String.format("%.2f",!TextUtils.isEmpty(entries[i])?Double.valueOf(entries[i]):0.0));
            arrayList.add(md);

        }
        // A single blank row is added when no pairs were found, so the adapter never gets an empty
        // list.
        if(arrayList.size()<=0){
            Model md = new Model();
            md.setTitle("");
            md.setValue("");
            arrayList.add(md);
        }


        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.act_quota));

        farmer_tv = findViewById(R.id.farmerData);
        farmer_tv.setText(farmer_data);

        waris_qty = findViewById(R.id.waris_qty);

        back = findViewById(R.id.back);

        home = findViewById(R.id.kisaan_pic);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.equals(home)){
                    Intent mainActivity = new Intent(BasicQuotaActivity.this,MainActivity.class);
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

                    Intent dashboard = new Intent(BasicQuotaActivity.this,Dashboard.class);
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                    finish();
                }


            }
        });


        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(new RecyclerViewAdapter(this,arrayList));
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.addItemDecoration(new DividerItemDecoration(recycler_view.getContext(), DividerItemDecoration.VERTICAL));

        txt_two_yrs = findViewById(R.id.txt_two_yrs);
        txt_three_yrs = findViewById(R.id.txt_three_yrs);
        txt_five_yrs = findViewById(R.id.txt_five_yrs);
        txt_basic = findViewById(R.id.txt_basic);

        // Each number is shown with two decimals, e.g. a part of "3" is shown as "3.00".
        txt_two_yrs.setText(String.format("%.2f",Double.parseDouble(arr[1])));
        txt_three_yrs.setText(String.format("%.2f",Double.parseDouble(arr[2])));
        txt_five_yrs.setText(String.format("%.2f",Double.parseDouble(arr[3])));
        txt_basic.setText(String.format("%.2f",Double.parseDouble(arr[4])));

        waris_qty.setText(waris);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped by LocaleHelper only on API 24 and above; older versions keep the
        // base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }
    /**
     * After the default back handling, Dashboard is opened with CLEAR_TOP and this activity is
     * finished.
     */
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(BasicQuotaActivity.this,Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
