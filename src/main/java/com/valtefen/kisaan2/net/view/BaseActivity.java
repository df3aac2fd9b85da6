/*
 * Base activity holding state shared by the farmer screens. onCreate hides the title and action
 * bar, then creates the preferences helper and the database helper. When the database holds user
 * data, it sets udtime to the last-updated date and time, joined as "date, time" and passed
 * through GlobalValues.datechecker. Subclasses that call super.onCreate get prefs, db and udtime
 * ready before building their own layouts; the many other fields start at defaults for subclasses
 * to fill.
 */
package com.valtefen.kisaan2.net.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseActivity  extends AppCompatActivity {
protected final int OTP_VERIFY = 1001;
    
    public BaseActivity(){
    }
    
	protected int flag = 0;
	protected int ftn = 0, x = 0;

	protected String fact_qr_flag = "", ufactory_code = "", uvillage_code =  "", ufarmer_code ="";
	/**
	 * Names and state labels default to a single space rather than an empty string, so they are
	 * non-empty before any value is loaded.
	 */
	protected String ufarmer_name = " ", ufather_name = " ", uhfarmer_name = " ", uhfather_name = " ", ustateName = " ", ustateHName = " ";
	protected String ufarmer = "", useasonName = "", hfdata = "", fdata = "";
	protected String firstftncol = "", secondftncol = "";

	protected String currentseaon = "", prevseason = "", prevtoprevseason = "";
	protected String[] c_DateTime, ufarmerarray;
	
	protected String lastdate = "", lasttime = "", udtime;

	
	protected String farmer_data = null,  factory_code = null, season_code = null, farmer_code = null, village_code = null;
	protected String[] split_farmer_data;
	protected String language = "";
	/**
	 * Result strings likewise start as a single space.
	 */
	protected String profile_result = " ", survey_plot_status_result = " ", survey_result = " ", calendar_result = " ", advance_calender_result = " ", supply_result = " ";
	protected String receipt_result = " ", sms_result = " ", payment_info_result = " ", payment_loan_result = " ", payment_details_result = " ";
	protected String update_current_time = " ", update_current_date = " ", nextdue_result = " ";

	protected String cfarmer_name = "";

	protected String[] entry_rows1;
	protected String getdetails_result = "";

	protected AppsPrefs prefs;
	protected DbHelper db;
	
	protected ProgressDialog pd;
	protected TextView txt;

	protected String pur_exp_date = "";

    protected ImageView hindi_bt;
    protected ImageView eng_bt;

	protected String calendar1 = "", calendar2 = "";

	protected TextView header,fortnight,canearea,treceipt;
    protected TextView grower_name,father_name,tsupplytickets, issued;
    protected TextView lastsupplydate,tsupplyamount,lastsupplyweight;
    protected TextView nweight,pamount,lastpayment,mode,bquota,bankname;
    protected TextView ldeduction,lbalance,tpaid,expire;
    protected TextView validsupply,tpurchy,lastupdate,nextdue,total_carea;
	protected TextView village,center, mobile_value_value, account_txt_value;
    protected LinearLayout change_farmer, refresh;
    protected LinearLayout delete_farmer, about_amity;
    protected RadioButton current, prev, prevtoprev;
    protected TextView cancel;
    protected ImageView exit;
    protected ImageView add_farmer,home, menu_action;
    
    protected RadioGroup seasonGroup;
    protected RadioButton selectedSeason;


    protected TextView display_calendar;
    protected TextView addi_calendar;
    protected ListView farmerList;
    protected EditText edt_user;

    protected ImageView scan_card;
    protected ImageView image;

    protected TextView totalbonding;

	TextView factory_data_value;
	TextView bounded_area, bounded_area_value;
	TextView early_fortnight,early_fortnight_value;
	TextView general_fortnight,general_fortnight_value ;

    protected ArrayAdapter<String> farmerAdapter;
    protected List<Integer> pos;


	ArrayList nextduedate = null;

	Date current_date = null, expirydate = null;

	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
		  // The title feature is requested here, before any subclass calls setContentView, because
		  // features cannot be requested after content is added.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
		  getSupportActionBar().hide();
		  
		  // Preferences get the application context, while DbHelper gets this activity.
		  prefs = new AppsPrefs(getApplicationContext());
		  db = new DbHelper(this);

	    List<FarmerData> last_updated = db.getLastUpdatedDateTime();
		
		// Without stored user data, udtime stays null and datechecker is not called.
		if (db.getUserDataCount() > 0){
			// Each row overwrites udtime, so only the last row in the list decides the value.
			for (FarmerData row : last_updated) {
				udtime = row.getCDate() + ", " + row.getCTime();
			}
			
			udtime = GlobalValues.datechecker(udtime);
		}
    	
	}

}
