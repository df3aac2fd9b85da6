/*
 * Shows one farmer's loans as a list with a total loan amount and total deductions, read from the
 * local database. onCreate reads the farmer's codes from the launching intent and confirms the
 * farmer exists locally. It then saves those codes as preferences, and checkPaymentLoan passes
 * each stored loan record to createPaymentLoanList. That method splits the text into loan rows and
 * a final totals record, binds the rows to the list and reveals the totals row. The home button,
 * the back button and the back key clear the stack back to the main screen or the dashboard.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.CustomListPaymentLoanAdapter;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LoanRowItem;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class PaymentLoan extends Activity {
	
	private TextView header,data;
	private ImageView home,back;	
	
	private ListView listPaymentLoan;
	private LoanRowItem loanrowitem;
	/**
	 * Shared across every record parsed, so loans from several database records build up in one
	 * list.
	 */
	private List<LoanRowItem> rowItems;
	
	
	private LinearLayout linear1;
	private TextView total_loanamt_value,total_loandeduc_value;
	
	private String farmer_data=null,factory_code=null,season_code=null,farmer_code=null,village_code=null;
	
	private DbHelper db;
	AppsPrefs prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentloan);
		
		// Runs after setContentView because it looks up the header views and sets their click
		// listeners.
		initializeHeader();
		
		data = findViewById(R.id.farmerData);
		total_loanamt_value = findViewById(R.id.total_loanamt_value);
		total_loandeduc_value = findViewById(R.id.total_loandeduc_value);
		listPaymentLoan = findViewById(R.id.payment_loan_list);
		linear1 = findViewById(R.id.linear1);
		rowItems = new ArrayList<LoanRowItem>();
		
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
		// A farmer missing from the local database gets a toast and a return to the main screen
		// instead of loan data.
		if(status)
		{
			/* to set the selected factory,village,farmer as default for further actions */
			prefs.setseason(season_code);
			prefs.setfcode(factory_code);
			prefs.setvcode(village_code);
			prefs.setfarmerCode(farmer_code);
			/* to check if payment loan data available */
			checkPaymentLoan();
		}else
		{
			/* if farmer is not available in local database show toast message */
			Toast.makeText(getApplicationContext(),getString(R.string.check_addfarmer),Toast.LENGTH_SHORT).show();
			Intent s=new Intent(getApplicationContext(),MainActivity.class);
			s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(s);
			finish();
		}
	}
	
	@Override
	protected void attachBaseContext(Context base) {
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.attachBaseContext(LocaleHelper.onAttach(base));
	    } else {
	         super.attachBaseContext(base);
        }
	}
	
	/* to fetchPaymentLoan from local database */
	private void checkPaymentLoan() {
		try {
			// An exception from the query or its text, including a null loan string reaching
			// replace, shows the data-unavailable dialog instead of the list.
			List<FarmerData> farmer = db.getPLoanData(factory_code, village_code, farmer_code,season_code);
			for (FarmerData cn : farmer) {
				String Loan = cn.getPaymentLoan();
				/* to format Payment Loan data */
				String trimmed_string = Loan.replace("\n","").trim();
				createPaymentLoanList(trimmed_string);
			}
		} catch (Exception e) {
			GlobalValues.showCustomDialog(getString(R.string.data_unavailable),this);
		}
	}
	/* Initialize Action bar variables */
	private void initializeHeader()
	{
		header=findViewById(R.id.header_add);
		header.setText(getString(R.string.payment_loan));
		
		home = findViewById(R.id.kisaan_pic);
		back= findViewById(R.id.back);
		
		/* on click listener for home button */
		home.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				if(v.equals(home))
				{
					Intent intent = new Intent(PaymentLoan.this,MainActivity.class);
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
					Intent intent = new Intent(PaymentLoan.this,Dashboard.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});	
	}
	/* to create a listview for payment Loan */
	private void createPaymentLoanList(String trimmed_string)
	{
		 String enter=System.getProperty("line.separator");
		 String data=trimmed_string.replace(enter, "");
		 // Records are separated by '@@@@@' and fields by '#'; for example
		 // 'L1#T#500#50@@@@@x#x#500#50' gives one loan row and a totals record whose third and
		 // fourth fields, 500 and 50, are the totals.
		 String split_data[]= data.split("@@@@@");
		 String total_loanamt="",total_loandeduc="";
			// Empty text, 'nodata' or '103' shows the dialog and leaves the list and totals row
			// hidden, because the adapter is set only in the other branch.
			if((data.equals("")) || (data.equals("nodata"))|| (data.trim().equals("103"))){
				
				GlobalValues.showCustomDialog(getString(R.string.data_unavailable),this);
				
			}else {
		
		if(split_data.length>0)
		{
				// Stops before the last record, which carries the totals rather than a loan.
				for(int i=0;i<(split_data.length-1);i++)
				{
					
					try 
					{
					   // A record with fewer than four fields throws here and is dropped without
					   // adding a row.
					   String LoanID=split_data[i].split("#")[0].trim();
					   String LoanType=split_data[i].split("#")[1].trim();
					   String LoanAmount=split_data[i].split("#")[2].trim();
					   String Deductions=split_data[i].split("#")[3].trim();
					
					   loanrowitem = new LoanRowItem(LoanID,LoanType,LoanAmount,Deductions);
					   rowItems.add(loanrowitem);
					   
					} catch (Exception e) {}
				}
				/* the last record holds the totals */
				try
				{
				   // Each total is read in its own try, so a missing loan amount leaves only that
				   // total blank and the deductions total is still read.
				   total_loanamt=split_data[split_data.length-1].split("#")[2].trim();
				}catch (Exception e) {}
				try
				{
				   total_loandeduc=split_data[split_data.length-1].split("#")[3].trim();
				}catch (Exception e) {}
				
			}
			// Rebuilt for each record over the shared list, so all rows parsed so far are shown
			// alongside the latest record's totals.
			CustomListPaymentLoanAdapter Loan_adapter = new CustomListPaymentLoanAdapter(PaymentLoan.this,
					R.layout.payment_loanlist_item, rowItems);
			listPaymentLoan.setAdapter(Loan_adapter);
			linear1.setVisibility(View.VISIBLE);
			total_loanamt_value.setText(" " + total_loanamt);
			total_loandeduc_value.setText(" " + total_loandeduc);
			}
	}

	
	@Override
	public void onBackPressed() {
		// Back always goes to the dashboard with the stack cleared above it, the same as the
		// header back button.
		Intent intent = new Intent(PaymentLoan.this,Dashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
