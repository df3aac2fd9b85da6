/*
 * Shows one farmer's payment sheets as a tappable list with a total, read from the local database.
 * onCreate takes the farmer's season, factory, village and farmer codes from the launching intent
 * and confirms the farmer exists locally. It then saves those codes as preferences, and
 * checkPaymentInfo passes each stored payment record to createPaymentList. That method parses
 * '#'-delimited text into rowItems, binds them to the list and fills the total row; tapping a row
 * opens that sheet's details. The header buttons, the popup menu and the back key either forward
 * the same five extras or clear back to the dashboard or main screen.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.CustomListPaymentAdapter;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.PaymentRowItem;

import java.util.ArrayList;
import java.util.List;

public class PaymentInformation extends Activity {
	
	private TextView header,data,total_amt;
	private ImageView home,back,menu_action;
	/**
	 * Scratch values for the date reformatting in createPaymentList, reassigned for each row, so
	 * after parsing they hold only the last row's values.
	 */
	private String[] sheet_value_split= null;
	private String payment_sheet_date_split="";
	
	private ListView listPayment;
	private PaymentRowItem paymentRowItems;
	/**
	 * Grows across every record passed to createPaymentList; the row click handler indexes it by
	 * list position, so its order must match what the adapter shows.
	 */
	private List<PaymentRowItem> rowItems;
	
	private CustomListPaymentAdapter payment_adapter;
	
	/**
	 * The first five are copied from the launching intent, select the database rows and are
	 * forwarded unchanged to each screen opened from here; payment_sheet_no ends up holding the
	 * last parsed sheet number.
	 */
	private String farmer_data=null,factory_code=null,season_code=null,farmer_code=null,village_code=null,payment_sheet_no=null;
	private LinearLayout linear_total;
	
	private DbHelper db;
	AppsPrefs prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_information);
		
		// Must follow setContentView, because it looks up the header views and attaches their
		// listeners; it also shows a centered custom toast each time the screen opens.
		initializeHeader();
		
		data = findViewById(R.id.farmerData);
		listPayment = findViewById(R.id.payment_list);
		rowItems = new ArrayList<PaymentRowItem>();

		/* to intialize AppsPrefs and DbHelper classes */
		prefs = new AppsPrefs(getApplicationContext());
		db = new DbHelper(this);

		Intent in = getIntent();
		farmer_data = in.getStringExtra("farmer_data");
		factory_code = in.getStringExtra("factory_code");
		village_code = in.getStringExtra("village_code");
		farmer_code= in.getStringExtra("farmer_code");
		season_code = in.getStringExtra("season_code");
		data.setText(farmer_data);
		
		/* to check if the selected farmer is available in the local database */
		boolean status=db.checkFarmerStatus(new FarmerData(season_code, factory_code, village_code,farmer_code));
		// Only a farmer already stored locally gets its codes saved as defaults and its payments
		// loaded; otherwise the screen closes back to the main activity.
		if(status)
		{
			/* to set the selected factory,village,farmer as default for further actions */
			prefs.setseason(season_code);
			prefs.setfcode(factory_code);
			prefs.setvcode(village_code);
			prefs.setfarmerCode(farmer_code);
			/* to check if payment information available */
			checkPaymentInfo();
		}else
		{
			/* if farmer is not available in local database show toast message */
			Toast.makeText(getApplicationContext(),getString(R.string.check_addfarmer),Toast.LENGTH_SHORT).show();
			Intent s=new Intent(getApplicationContext(),MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity by removing the activities stacked above
			// it instead of adding another copy.
			s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(s);
			finish();
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
	   // On Android N and later the base context is wrapped by LocaleHelper so resources resolve
	   // in the chosen language; older versions use the context unchanged.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.attachBaseContext(LocaleHelper.onAttach(base));
	    } else {
	         super.attachBaseContext(base);
        }
	}

	/* to fetchPaymentInfo from local database */
	private void checkPaymentInfo() {
		try {
			// Each returned record is parsed separately, so rows from several records append to
			// the same rowItems, and the adapter and total are reset each time, leaving the last
			// record's total on screen.
			List<FarmerData> farmer = db.getPInfoData(factory_code, village_code, farmer_code,season_code);
			for (FarmerData cn : farmer) {
				String Info = cn.getPaymentInfo();
				/* to format Payment information data */
				String trimmed_string = Info.replace("\n","").trim();
				createPaymentList(trimmed_string);
			}
		} catch (Exception e) {
			// Any exception from the query or from parsing, such as a final record with fewer than
			// five fields, ends up here and shows the data-unavailable dialog instead of the list.
			GlobalValues.showCustomDialog(getString(R.string.data_unavailable),this);
		}
	}
	/* Initialize Action bar variables */
	private void initializeHeader()
	{
		header=findViewById(R.id.header_add);
		header.setText(getString(R.string.payment_information));
		linear_total=findViewById(R.id.linear_total);
		total_amt=findViewById(R.id.amount_value);
		
		home = findViewById(R.id.kisaan_pic);
		back= findViewById(R.id.back);
		menu_action = findViewById(R.id.menu_action);
		LayoutInflater inflater=getLayoutInflater();
		// Inflates the custom toast layout that is shown once per screen opening, before any data
		// is loaded.
		View layout_linear_id=inflater.inflate(R.layout.toast_module,(ViewGroup)findViewById(R.id.toast_layout_root));
		Toast toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout_linear_id);
		toast.show();
		/* on click listener for home button */
		home.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				if(v.equals(home))
				{
					Intent intent = new Intent(PaymentInformation.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		/* on click listener for back button */
		back.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				if(v.equals(back))
				{
					Intent intent = new Intent(PaymentInformation.this,Dashboard.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		/* On click listener for menu_action button */
		menu_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				//Creating the instance of PopupMenu 
				PopupMenu popup = new PopupMenu(PaymentInformation.this, menu_action);
			    //Inflating the Popup using xml file 
			    popup.getMenuInflater().inflate(R.menu.menu_payment,popup.getMenu());


			    //registering popup with OnMenuItemClickListener 
			    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() 
			    {
			         public boolean onMenuItemClick(MenuItem item) 
				     {
			        	 // Items are matched by their displayed title against localized strings,
			        	 // so changing a string resource or menu title changes which branch runs.
			        	 if(item.toString().equalsIgnoreCase(getString(R.string.calendar)))
		       		 	 {	
		       		 		Intent intent = new Intent(getApplicationContext(),CalendarActivity.class);
		                    intent.putExtra("farmer_data",farmer_data);
		         			intent.putExtra("factory_code",factory_code);
		         			intent.putExtra("village_code",village_code);
		         			intent.putExtra("farmer_code",farmer_code);
		         			intent.putExtra("season_code",season_code);
		                    startActivity(intent);
		       		 	 }
			        	 else if(item.toString().equalsIgnoreCase(getString(R.string.supply_ticket)))
		       		 	 {
			        		 Intent intent = new Intent(getApplicationContext(), SupplyTicket.class);
			        		 intent.putExtra("farmer_data",farmer_data);
			        		 intent.putExtra("factory_code",factory_code);
			        		 intent.putExtra("village_code",village_code);
			        		 intent.putExtra("farmer_code",farmer_code);
			        		 intent.putExtra("season_code",season_code);
			        		 startActivity(intent);
		       		 	 }
			        	 else if(item.toString().equalsIgnoreCase(getString(R.string.sugarcane_receipt)))
		       		 	 {
			        		 Intent intent = new Intent(getApplicationContext(), SugarcaneReceipt.class);
		                     intent.putExtra("farmer_data",farmer_data);
			        		 intent.putExtra("factory_code",factory_code);
			        		 intent.putExtra("village_code",village_code);
			        		 intent.putExtra("farmer_code",farmer_code);
			        		 intent.putExtra("season_code",season_code);
		                     startActivity(intent);
		       		 	 }
			        	 else if(item.toString().equalsIgnoreCase(getString(R.string.cane_survey)))
		       		 	 {
			        		 Intent intent = new Intent(getApplicationContext(), CaneSurvey.class);
		                     intent.putExtra("farmer_data",farmer_data);
			        		 intent.putExtra("factory_code",factory_code);
			        		 intent.putExtra("village_code",village_code);
			        		 intent.putExtra("farmer_code",farmer_code);
			        		 intent.putExtra("season_code",season_code);
		                     startActivity(intent);
		       		 	 }
		        	 	else if(item.toString().equalsIgnoreCase(getString(R.string.sms)))
		       		 	 {	
		       		 		/* no action for sms */
		       		 	 }
		        	 	else if(item.toString().equalsIgnoreCase(getString(R.string.act_bonding)))
		        	 	{
		        	 		Intent intent = new Intent(getApplicationContext(),Profile.class);
		      			 	intent.putExtra("farmer_data",farmer_data);
		      				intent.putExtra("factory_code",factory_code);
		      				intent.putExtra("village_code",village_code);
		      				intent.putExtra("farmer_code",farmer_code);
		      				intent.putExtra("season_code",season_code);
		      				startActivity(intent);
		        	 	}
		                     // Returning true for every item, including sms and unmatched ones,
		                     // marks the click as handled.
		                     return true;
			         }
			    });

			    popup.show();//showing popup menu
			}
		});
		
	}
	/* to create a listview for payment information */
	private void createPaymentList(String trimmed_string)
	{
		 // Stays empty unless a total is parsed, so on the no-data path the total view shows only
		 // a space.
		 String total="";
		 String enter=System.getProperty("line.separator");
		 String data=trimmed_string.replace(enter, "");
		 // Records are separated by '#-' and fields by '#'; for example 'A#d#x#y#50#-B#d#x#y#70'
		 // yields one sheet row from the first record, and the last record's fifth field, 70,
		 // becomes the total.
		 String split_data[]= data.split("#-");
		 
		 // 'nodata' and '103' count as no-data replies; after the dialog, the code below still
		 // sets the empty adapter and shows the total row.
		 if((data.equals("")) || (data.equals("nodata"))|| (data.trim().equals("103"))){
			
			GlobalValues.showCustomDialog(getString(R.string.data_unavailable),this);
			
		}else {
		
		/* the last record holds the total amount */
		total =split_data[split_data.length-1].split("#")[4];
		if(split_data.length>0){
			
			// Stops one record short because the last record holds the total read just above, not
			// a sheet.
			for(int i=0;i<(split_data.length-1);i++){
				
				System.out.println(split_data[i]);
			    try {
					
					// Each sheet record needs at least five fields; a shorter one throws inside
					// this try and is skipped silently, so no row is added for it.
					payment_sheet_no=split_data[i].split("#")[0];
					String payment_sheet_date=split_data[i].split("#")[1];
					String payment_sheet_amt=split_data[i].split("#")[4];
					
			    // An empty date gives an empty display date instead of failing the substring calls
			    // below.
			    if (payment_sheet_date.equals("")) {
	
			    	payment_sheet_date_split="";
			    } else {
			    
			    	// Expects a value shaped like dd/MMM/yyyy: the first seven characters keep
			    	// dd/MMM/, the year's third and fourth digits are appended, and the slashes
			    	// become spaces when the row is built, giving dd MMM yy.
			    	sheet_value_split=payment_sheet_date.split("/");
			    	payment_sheet_date_split = payment_sheet_date.substring(0, 7)+ sheet_value_split[2].substring(2, 4);
			    }

					paymentRowItems = new PaymentRowItem(payment_sheet_no,payment_sheet_date_split.replace("/"," "),payment_sheet_amt);
					rowItems.add(paymentRowItems);
					}
					catch(Exception e){
						
					}
			}
			
		}
		}
		// A new adapter over the same shared list is created on each call, so with several records
		// the list shows every row parsed so far.
		payment_adapter = new CustomListPaymentAdapter(PaymentInformation.this,
				R.layout.payment_list_item, rowItems);
		
		listPayment.setAdapter(payment_adapter);
		linear_total.setVisibility(View.VISIBLE);
		total_amt.setText(" "+total);
		
		
		listPayment.setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(PaymentInformation.this,PaymentSupplyDetails.class);
				
				// The position maps straight into rowItems because the adapter was built over that
				// list; only the sheet number is added to the five farmer extras.
				paymentRowItems = rowItems.get(position);
				
				intent.putExtra("farmer_data",farmer_data);
				intent.putExtra("factory_code",factory_code);
				intent.putExtra("village_code",village_code);
				intent.putExtra("farmer_code",farmer_code);
				intent.putExtra("season_code",season_code);
				intent.putExtra("sheet_no",paymentRowItems.getSheetno());
			
				startActivity(intent);
				
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key goes to the dashboard with the stack cleared above it, rather than to
		// whichever screen launched this one, matching the header back button.
		Intent intent = new Intent(PaymentInformation.this,Dashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
