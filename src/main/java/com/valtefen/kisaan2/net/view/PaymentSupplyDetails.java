/*
 * Shows the payment rows of one payment sheet for a farmer, with running totals. The codes and the
 * sheet number arrive as intent extras. DbHelper returns stored records, and the text of each
 * record is split into rows on '@@@@@' and into fields on '#'. Only rows whose tenth field matches
 * the sheet number become list items and add to the totals. Those totals are held in fields, so
 * they keep growing when more than one record is read. Empty, 'nodata' or '103' text shows a
 * dialog whose OK button reopens PaymentInformation with the same extras.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.CustomListPaymentDetailsAdapter;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.PaymentDetailsRowItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentSupplyDetails extends Activity{

	private LinearLayout linear1;
	private TextView data,header,total_pdate_value,total_nweight_value,total_pamt_value,total_lamt_value,total_paid_value;
    private ImageView home,back;
    private DbHelper db;
	private ListView listDetailPayment;
    private PaymentDetailsRowItem paymentDetailRowItems;
    private  List<PaymentDetailsRowItem> rowItems;

    private String farmer_data="";
    private String factory_code="";
    private String season_code="";
    private String farmer_code="";
    private String village_code="";
    private String payment_sheet_no="",purchy_sheet_date_split="";
    /**
     * Running sums over every matching row of every record read; they are never reset, so a second
     * record adds to the first record's totals.
     */
    private Double net_weight_sum = 0.0,payment_amount_sum = 0.0,less_amount_sum = 0.0,total_paid_sum = 0.0;
    /**
     * Number of matching rows, shown as the count of payment dates.
     */
    private int t_date=0;
    private String[] date_value_split=null;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.payment_supply_details);
		
		// initializeHeader must run first, because it looks up the data view that initializeValues
		// writes the farmer text into. The codes must also be read before checkPaymentDetails
		// queries with them.
		initializeHeader();	
		initializeValues() ;

		db = new DbHelper(this);
        checkPaymentDetails();
		
	}
	// ---This method is for creating dynamic language--
	@Override
	protected void attachBaseContext(Context base) {

		// Only API 24 and above wrap the context with LocaleHelper; older versions use the base
		// context unchanged.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			super.attachBaseContext(LocaleHelper.onAttach(base));
		} else{
			super.attachBaseContext(base);
		}

	}

	/**
	 * Each stored record is flattened to one line and parsed. Any exception, including one from
	 * the query, is swallowed. When no records come back, createPaymentSupplyList never runs and
	 * no dialog appears.
	 */
	private void checkPaymentDetails() {
		try {
				List<FarmerData> farmerName_list = db.getPDetailsData(factory_code, village_code,farmer_code,season_code);
				 for (FarmerData cn1 : farmerName_list) {
				   
					    createPaymentSupplyList(cn1.getPaymentDetail().replace("\n", "").trim());
				 }
			} catch (Exception e) {
			   
			} 

	}

	private void initializeHeader(){


		data = findViewById(R.id.farmerData);
		header = findViewById(R.id.header_add);
        header.setText(getString(R.string.payment_information));
		
		home = findViewById(R.id.kisaan_pic);
		back = findViewById(R.id.back);

		// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and closes the activities
		// above it, instead of stacking a new one.
		home.setOnClickListener(new View.OnClickListener() 
		{				
			public void onClick(View v) 
			{
				if(v.equals(home))
				{
					Intent home = new Intent(PaymentSupplyDetails.this,MainActivity.class);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				if(v.equals(back))
				{
					finish();
				}
			}
		});
		
    }
		    /**
		     * Binds the totals views and the list, and copies the intent extras into fields; a
		     * missing extra leaves its field null.
		     */
		    private void initializeValues() {
		    	this.linear1 =findViewById(R.id.linear1);
		    	this.total_pdate_value =findViewById(R.id.total_pdate_value);
		    	this.total_nweight_value =findViewById(R.id.total_nweight_value);
		    	this.total_pamt_value =findViewById(R.id.total_pamt_value);
		    	this.total_lamt_value =findViewById(R.id.total_lamt_value);
		    	this.total_paid_value =findViewById(R.id.total_paid_value);
		    	
		    	this.listDetailPayment =findViewById(R.id.payment_detail_list);
		    	
		    	rowItems = new ArrayList<PaymentDetailsRowItem>(); 

		    	Intent local_intent =getIntent();
		    	farmer_data = local_intent.getStringExtra("farmer_data");
	            factory_code=local_intent.getStringExtra("factory_code");
	            village_code=local_intent.getStringExtra("village_code");
	            farmer_code=local_intent.getStringExtra("farmer_code");
	            season_code=local_intent.getStringExtra("season_code");
	            // sheet_no decides which rows are shown: createPaymentSupplyList compares it,
	            // ignoring case, with each row's tenth field.
	            payment_sheet_no=local_intent.getStringExtra("sheet_no");
	            
	            this.data.setText(farmer_data);
			}
			/**
			 * Parses one record and rebuilds the list adapter from rowItems, which holds the rows
			 * of all records parsed so far. The formatted totals are locals, so when no row
			 * matches they stay empty strings and the totals views show only a space.
			 */
			private void createPaymentSupplyList(String payment_details){
				String date_value="",sheet_value="",row_item="",payment_amount="",less_amount="";
				String payment_act_value="",net_weight="",less_payment="",total_paid="";
				String net_weight_total="",paid_total="";
				
				 // Removes the platform line separator, on top of the newlines the caller already
				 // removed.
				 String server_response=payment_details.replace(System.getProperty("line.separator"), "");
				 String[] str_nodes=server_response.split("@@@@@");
				   
				
					
				// Empty text, 'nodata' and '103' go to the dialog branch; any other text is parsed
				// as rows.
				if(!server_response.equals("") && !server_response.equals("nodata") && !server_response.trim().equals("103")){

					if(str_nodes.length>0){
						
					// The loop stops before the last piece, so text after the final '@@@@@'
					// separator is never read.
					for(int j=0;j<str_nodes.length-1;j++){
						// Each row needs at least ten '#' fields. A shorter row throws on
						// indexing, and the catch below skips just that row.
						try{

							if(str_nodes[j].split("#").length>0){
								sheet_value=str_nodes[j].split("#")[0];
								date_value=str_nodes[j].split("#")[1];
								
								net_weight=str_nodes[j].split("#")[2];
								payment_amount=str_nodes[j].split("#")[5];
								less_amount=str_nodes[j].split("#")[6];
								total_paid=str_nodes[j].split("#")[8];
								row_item=str_nodes[j].split("#")[9];
								
		         // Builds the display date from the first seven characters plus the last two
		         // digits of the year part. For 05/Mar/2021 that gives 05/Mar/ plus 21, shown
		         // later as 05 Mar 21 once slashes become spaces. A year part shorter than four
		         // characters throws, and the row is skipped.
		         if(date_value.equals("")){    
                     purchy_sheet_date_split="";       
		         }else{   
				date_value_split=date_value.split("/");    
                purchy_sheet_date_split =(date_value.substring(0,7)).concat(date_value_split[2].substring(2,4));     
            }
								
	            // Only rows for the requested sheet are counted, summed and listed; other rows are
	            // parsed and dropped.
	            if(row_item.equalsIgnoreCase(payment_sheet_no)){
                    DecimalFormat dfFormat = new DecimalFormat("#0.00");
                    DecimalFormat dfFormat1 = new DecimalFormat("#,##0.00");
                    t_date++;
                                
                    // Grouping commas are stripped before parsing, so 1,250.50 adds 1250.5.
                    net_weight_sum=net_weight_sum+Double.valueOf(net_weight.replace(",", ""));
                    
                    payment_amount_sum=payment_amount_sum+Double.valueOf(payment_amount.replace(",", ""));
			                    
                    less_amount_sum=less_amount_sum+Double.valueOf(less_amount.replace(",", ""));
                  
                               
                    total_paid_sum=total_paid_sum+Double.valueOf(total_paid.replace(",", ""));
                   
                    			                             
                    // Weight and paid totals use no grouping, while amount and less amount use
                    // thousands grouping; for example, 12345.5 becomes 12,345.50.
                    net_weight_total= dfFormat.format(net_weight_sum);
                    payment_act_value= dfFormat1.format(payment_amount_sum);   
                   
			        less_payment= dfFormat1.format(less_amount_sum);                            
													
					paid_total=dfFormat.format(total_paid_sum);
															 
													
					// Each list row shows that row's own raw values, not the running sums.
					paymentDetailRowItems = new PaymentDetailsRowItem(sheet_value,purchy_sheet_date_split.replace("/", " "), net_weight, payment_amount, less_amount, total_paid);
					rowItems.add(paymentDetailRowItems);
										
	                 }
										
									}
								}catch(Exception e){
									
								}
								
							}
					
					
					}
				}else{
					if(server_response.equals("")|| server_response.equals("nodata")){
						showCustomDialog(getString(R.string.data_unavailable));
					}
					
					if(server_response.trim().equals("103")){
						showCustomDialog(getString(R.string.data_unavailable));
					}
					
				}

				// The adapter is replaced on every call, so the list shows rowItems as of the last
				// record parsed. This part also runs after the dialog branch.
				CustomListPaymentDetailsAdapter adapter = new CustomListPaymentDetailsAdapter(this,
						R.layout.payment_details_list_items, rowItems);
				listDetailPayment.setAdapter(adapter);

				linear1.setVisibility(View.VISIBLE);
				this.total_pdate_value.setText(String.format(" %s", t_date));
				
				this.total_nweight_value.setText(String.format(" %s", net_weight_total));
				this.total_pamt_value.setText(String.format(" %s", payment_act_value));
				this.total_lamt_value.setText(String.format(" %s", less_payment));

                try {
                    // paid_total has no grouping commas, so it parses back, and is then regrouped
                    // with #,###.00. For example, 12345.5 shows as 12,345.50 and 0.5 as .50. If no
                    // row matched, paid_total is empty, parsing throws, and the paid view keeps
                    // its layout text.
                    double paid_amount = Double.parseDouble(paid_total);
                    DecimalFormat df = new DecimalFormat("#,###.00");
                    String value_paid = df.format(paid_amount);
                    this.total_paid_value.setText(String.format(" %s", value_paid));
                } catch (Exception e) {
                }

			}
/**
 * Shows a message dialog without a title. Tapping outside only closes it, while OK also reopens
 * PaymentInformation with this activity's extras and finishes this screen.
 */
private void showCustomDialog(String text ){
	final Dialog dialog = new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	LayoutInflater layouts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view1 = layouts.inflate(R.layout.dialog_ok, null, false);

	dialog.setCanceledOnTouchOutside(true);
	dialog.setContentView(view1);
	// A transparent window background means only the inflated layout's own background shows.
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	/*Defining Textview and buttons here*/
	final TextView dialog_text=dialog.findViewById(R.id.txt_dialog_message);
	dialog_text.setText(text);
	Button btn_ok=dialog.findViewById(R.id.btn_ok);

	btn_ok.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent c=new Intent(PaymentSupplyDetails.this,PaymentInformation.class).putExtras(getIntent());
			startActivity(c);
			PaymentSupplyDetails.this.finish();
		}
	});
	dialog.show();
}
	/**
	 * Back just finishes, the same as the back icon, without going to MainActivity.
	 */
	@Override
    public void onBackPressed() {
         finish();
	}
}
