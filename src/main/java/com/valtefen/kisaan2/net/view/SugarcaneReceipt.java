/*
 * Shows a farmer's sugarcane receipts as a list, with a grand total and a category filter.
 * onCreate reads the farmer and season codes from the launching intent, checks the farmer through
 * DbHelper, stores the codes in AppsPrefs and calls checkReceipt. checkReceipt takes receipt text
 * from the database or from the intent and passes it to createReceiptList, which splits it into
 * records, builds a detail text and a ReceiptRowItem for each, and adds up the amounts. The
 * category dialog swaps the adapter between the full list and the subset from onReceipt, and the
 * flag field tells the item-click listener which detail list lines up with the rows on screen.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.valtefen.kisaan2.net.utils.CustomListShugarcaneReceipt;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.ReceiptRowItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also listens to the blink animation on the category label, but the three listener callbacks do
 * nothing.
 */
public class SugarcaneReceipt extends Activity implements Animation.AnimationListener {
	private TextView data, header, total_amt, cat_dropdown, recyclableTextView;
	private String category_fullname="", factory_code, language;
	private ImageView home, back, menu_action;
	private ListView receipt_list;
	CustomListShugarcaneReceipt listReceiptAdapter;
	private List<ReceiptRowItem> rowItems, filter_Receipt_Items;
	private ReceiptRowItem receiptRowItems;
	private DbHelper db;
	/**
	 * flag is 0 while all receipts are shown and 1 after onReceipt has filtered them, which
	 * selects list_summary or list_summary_filtered on item click.
	 */
	int fixedLength = 10, flag = 0;
	/**
	 * Holds one detail text per receipt, in the same order as rowItems, so a list position indexes
	 * both.
	 */
	ArrayList list_summary = null;
	ArrayList list_summary_filtered = null;
	private String receipt_data = null;
	private String farmer_data = null, receipt_date_split[] = null, season_code, farmer_code, village_code;
	private LinearLayout linear_total;
	/**
	 * amount_total is never reset, so it keeps summing across every createReceiptList call made
	 * while this activity lives.
	 */
	Double filtered_total = 0.0, amount_total = 0.0, receipt_amount = 0.0;
	/**
	 * Grand total already formatted as "#,##0.00", compared with "0.00" to decide whether the
	 * total bar is shown.
	 */
	private String tota_amt = "";
	int[] fixedColumnWidths,scrollableColumnWidths;
	Animation animBlink;
	private TimerTask task;
	/**
	 * True when the receipt text arrives in the intent rather than from the database; it also
	 * decides where back navigation goes.
	 */
	private boolean isPrevious  = false;
	AppsPrefs prefs;
	private String[] cat_array;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_receipt);
		// prefs must be set before initializeHeader, which reads the first-run hint flag from it.
		prefs = new AppsPrefs(getApplicationContext());


		initializeHeader();
		data = findViewById(R.id.farmerData);
		db = new DbHelper(this);
		rowItems = new ArrayList<ReceiptRowItem>();
		filter_Receipt_Items = new ArrayList<ReceiptRowItem>();
		list_summary= new ArrayList();
		list_summary_filtered = new ArrayList();
		cat_array = this.getResources().getStringArray(R.array.category_array);
		Intent intent = getIntent();
		farmer_data = intent.getStringExtra("farmer_data");
		factory_code = intent.getStringExtra("factory_code");
		village_code = intent.getStringExtra("village_code");
		farmer_code = intent.getStringExtra("farmer_code");
		season_code = intent.getStringExtra("season_code");
		isPrevious = intent.getBooleanExtra("isPrevious",false);
		data.setText(farmer_data);
		// An empty default means the contains("hi") test in createReceiptList is false, so the
		// second weighment-centre field index is used.
		language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).getString("force_locale", "");
boolean check_farmer_status  =  db.checkFarmerStatus(new FarmerData(season_code,factory_code,village_code,farmer_code));
		// Only a farmer that DbHelper reports as known gets its codes saved and its receipts
		// loaded; otherwise the user is sent back to MainActivity with the activity stack cleared
		// above it.
		if(check_farmer_status){
			prefs.setseason(season_code);
			prefs.setfcode(factory_code);
			prefs.setvcode(village_code);
			prefs.setfarmerCode(farmer_code);
			checkReceipt();
		}
		else{
			Toast.makeText(getApplicationContext(), getString(R.string.check_addfarmer), Toast.LENGTH_SHORT).show();
			Intent logintent = new Intent(getApplicationContext(),MainActivity.class);
			logintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(logintent);
			finish();
		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		// From API 24 the base context is wrapped by LocaleHelper.onAttach; older versions keep
		// the base context unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.attachBaseContext(LocaleHelper.onAttach(base));
		} else {
			super.attachBaseContext(base);

		}
	}

	private void checkReceipt() {
		try{
			// Without isPrevious each stored row is parsed separately after its newlines are
			// stripped, so rows add their receipts to the same list and total.
			if(!isPrevious){
				List<FarmerData> farmer_data = db.getSugarReceiptData(factory_code,village_code,farmer_code,season_code);
				for(FarmerData data:farmer_data){
					String s = data.GetReceipts().replace("\n", "").trim();
					createReceiptList(s);
				}
			}
			else{
				// getStringExtra returns null when the extra is absent, and the resulting
				// exception lands in the catch below, which shows the data-unavailable toast.
				String s = getIntent().getStringExtra("receipt_data").replace( "AKSAmity@@@@@@@@@@Software","");
				createReceiptList(s);
			}

		}
		catch (Exception e){
			Toast.makeText(getApplicationContext(), getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
		}
	}

	private void initializeHeader() {
		header = findViewById(R.id.header_add);
		header.setText(getString(R.string.sugarcane_receipt));
		total_amt = findViewById(R.id.amount_value);
		linear_total = findViewById(R.id.linear_total);
		cat_dropdown = findViewById(R.id.category);
		receipt_list = findViewById(R.id.receipt_list);
		home = findViewById(R.id.kisaan_pic);
		menu_action = findViewById(R.id.menu_action);
		back = findViewById(R.id.back);
		animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		animBlink.setAnimationListener(this);
		cat_dropdown.startAnimation(animBlink);
		// The hint toasts appear only on the first visit, since the flag is set to true before
		// they are shown.
		if(!prefs.getSugar_cane_receipts()) {
		prefs.setSugar_cane_receipts(true);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_module, (ViewGroup) findViewById(R.id.toast_layout_root));
			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			// show the second hint toast a few seconds after the first one
			task = new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.toast_receipt, (ViewGroup) findViewById(R.id.toast_layout_root));
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();
						}
					});
				}
			};
			Timer timer = new Timer();
			timer.schedule(task,5000);
		}
			home.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.equals(home)) {
						// Cancelling the pending task stops the delayed hint from appearing after
						// the user has left.
						if (task != null) {
							task.cancel();
						}
						Intent intent = new Intent(SugarcaneReceipt.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.equals(back)) {
					if (task != null) {task.cancel();}
					// A receipt list opened from database data returns to Dashboard with
					// CLEAR_TOP; one opened with isPrevious simply finishes back to its caller.
					if(!isPrevious) {
						Intent backintent = new Intent(SugarcaneReceipt.this, Dashboard.class);
						backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(backintent);
						finish();
					}
					else{
						SugarcaneReceipt.this.finish();
					}
				}
			}
		});

		menu_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupMenu popupMenu = new PopupMenu(SugarcaneReceipt.this, menu_action);
				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.menu_receipt, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {

						// Menu items are matched by their displayed title against string
						// resources, so a title and its resource must stay identical.
						if (item.toString().equalsIgnoreCase(getString(R.string.calendar))){
							Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
							intent.putExtra("farmer_data", farmer_data);
							intent.putExtra("factory_code", factory_code);
							intent.putExtra("village_code", village_code);
							intent.putExtra("farmer_code", farmer_code);
							intent.putExtra("season_code", season_code);
							startActivity(intent);
						} else if (item.toString().equalsIgnoreCase(getString(R.string.supply_ticket))){
							Intent intent = new Intent(getApplicationContext(),SupplyTicket.class);
							intent.putExtra("farmer_data", farmer_data);
							intent.putExtra("factory_code", factory_code);
							intent.putExtra("village_code", village_code);
							intent.putExtra("farmer_code", farmer_code);
							intent.putExtra("season_code", season_code);
							startActivity(intent);
						} else if (item.toString().equalsIgnoreCase(getString(R.string.payment))){
							Intent intent = new Intent(getApplicationContext(),PaymentInformation.class);
							intent.putExtra("farmer_data", farmer_data);
							intent.putExtra("factory_code", factory_code);
							intent.putExtra("village_code", village_code);
							intent.putExtra("farmer_code", farmer_code);
							intent.putExtra("season_code", season_code);
							startActivity(intent);
						} else if (item.toString().equalsIgnoreCase(getString(R.string.cane_survey))){
							Intent intent = new Intent(getApplicationContext(),CaneSurvey.class);
							intent.putExtra("farmer_data", farmer_data);
							intent.putExtra("factory_code", factory_code);
							intent.putExtra("village_code", village_code);
							intent.putExtra("farmer_code", farmer_code);
							intent.putExtra("season_code", season_code);
							startActivity(intent);
						} else if (item.toString().equalsIgnoreCase(getString(R.string.act_bonding))){
							Intent intent = new Intent(getApplicationContext(),Profile.class);
							intent.putExtra("farmer_data", farmer_data);
							intent.putExtra("factory_code", factory_code);
							intent.putExtra("village_code", village_code);
							intent.putExtra("farmer_code", farmer_code);
							intent.putExtra("season_code", season_code);
							startActivity(intent);
						}
						return true;
					}
				});
				popupMenu.show();
			}
		});

		cat_dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SugarcaneReceipt.this);
				builder.setTitle(getString(R.string.receipt_title))
						.setItems(cat_array, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int category) {

								String selected_val = cat_array[category];

								// Choosing the all-receipts entry reuses the rowItems list itself
								// as the filtered list and sets flag back to 0 for the click
								// listener.
								if (selected_val.equalsIgnoreCase(getString(R.string.receipt_all))) {
									flag = 0;
									filter_Receipt_Items = rowItems;

									if (tota_amt.equalsIgnoreCase("0.00")) {
										linear_total
												.setVisibility(View.GONE);
									} else {
										linear_total
												.setVisibility(View.VISIBLE);
										total_amt.setText(" " + tota_amt);
									}

								} else {
									// onReceipt sets flag to 1 and refills filtered_total and
									// list_summary_filtered as side effects, so the formatting
									// below must come after it.
									filter_Receipt_Items = onReceipt(rowItems, selected_val);

									String str = new DecimalFormat(
											"#,##0.00")
											.format(filtered_total);
									if (str
											.equalsIgnoreCase("0.00")) {
										linear_total
												.setVisibility(View.GONE);
									} else {
										linear_total
												.setVisibility(View.VISIBLE);
										total_amt.setText(" " + str);
									}
								}
								// The adapter is rebuilt for the chosen list so row positions
								// match the detail list the click listener picks.
								listReceiptAdapter = new CustomListShugarcaneReceipt(getApplicationContext(), R.layout.receipt_row_item, filter_Receipt_Items);
								receipt_list.setAdapter(listReceiptAdapter);
							}
						});
				builder.show();
			}
		});
	}

	private void createReceiptList(String aks_data) {
		String lineSep = System.getProperty("line.separator");
		// Removes the platform line separator as well, since the caller only removed "\n".
		aks_data = aks_data.replace(lineSep,"");
		// Records are separated by the text "stop" and fields within a record by "#".
		String[] receipt_items = aks_data.split("stop");
		String receipt_slp = "";
		// Empty text, "nodata" or "103" shows the unavailable dialog instead of a list.
		if (aks_data.equals("") || aks_data.equals("nodata")
				|| aks_data.trim().equals("103")) {
			GlobalValues.showCustomDialog(getString(R.string.data_unavailable), this);

		} else {
			for (int i = 0; i < receipt_items.length; i++) {
				// Field positions used: 0 receipt number, 1 amount, 2 date, 3 gross, 4 tare, 5
				// joona, 6 net weight, 7 category, 10 mode, 14 shift, 15 supply ticket, and 12 or
				// 13 for the weighment centre; a record shorter than eight fields throws here,
				// outside the try.
				String receipt_no = receipt_items[i].split("#")[0];
				String receipt_date = receipt_items[i].split("#")[2];
				String net_wgt = receipt_items[i].split("#")[6];
				String amount = receipt_items[i].split("#")[1];
				String category = receipt_items[i].split("#")[7];
				String gross_wgt = receipt_items[i].split("#")[3];
				String tare_wgt = receipt_items[i].split("#")[4];
				String joona_wgt = receipt_items[i].split("#")[5];

				String amounts = "";
				String receiptDate = "";

				try {
					DecimalFormat df = new DecimalFormat("#,##0.00");


					// For example an amount of "1234.5" is formatted as "1,234.50".
					receipt_amount = Double.valueOf(amount);
					amounts = df.format(receipt_amount);

					if (!receipt_date.equals("")) {
						// The first seven characters are kept and then the last two digits of the
						// year are added, so "05/Jan/2020" becomes "05/Jan/20" and is shown as "05
						// Jan 20" once slashes are replaced.
						receipt_date_split = receipt_date.split("/");
						// keep the day/month part and only the last two digits of the year
						receiptDate = receipt_date.substring(0, 7)+ receipt_date_split[2].substring(2, 4);
					}

					// Raw category codes in three spellings are replaced by the localized short
					// name, which later comparisons and the filter both rely on.
					if (category.equals("Rejected") || category.equals("Rj")|| category.equals("REJECTED")) {
						category = getString(R.string.receipt_rejected);
					}
					else if (category.equals("General") || category.equals("Gn")|| category.equals("GENERAL")) {
						category = getString(R.string.receipt_general);
					}
					if (category.equals("Early") || category.equals("Er")|| category.equals("EARLY")) {
						category = getString(R.string.receipt_early);

					}

					// The Hindi layout reads the weighment centre from field 12; the other branch
					// reads field 13, and the detail text is otherwise built the same way.
					if (language.contains("hi")){
						String weigh_centre = receipt_items[i].split("#")[12];
						String mode = receipt_items[i].split("#")[10];

						// category_fullname is a field, so a category matching none of the three
						// short names keeps the full name from the previous receipt.
						if (category.equals(getString(R.string.receipt_early))){
							category_fullname = getString(R.string.fullname_early);
						}
						if (category.equals(getString(R.string.receipt_general))){
							category_fullname = getString(R.string.fullname_general);
						}
						if (category.equals(getString(R.string.receipt_rejected))){
							category_fullname = getString(R.string.fullname_rejected);
						}

						receipt_slp = getString(R.string.receipt_no)
								+ " - "
								+ receipt_no
								+ "\n"
								+ getString(R.string.receipt_date)
								+ " - "
								+ receiptDate.replace("/", " ")
								+ "\n"
								+ getString(R.string.variety)
								+ " - "
								+ category_fullname
								+ "\n"
								+ getString(R.string.shift)
								+ " - "
								+ receipt_items[i].split("#")[14]
								+ "\n"
								+ getString(R.string.supply_ticket_no)
								+ " - "
								+ receipt_items[i].split("#")[15]
								+ "\n"
								+ getString(R.string.mode)
								+ " - "
								+ mode
								+ "\n"
								+ getString(R.string.gross_weight)
								+ " - "
								+ gross_wgt
								+ "\n"
								+ getString(R.string.tare_weight)
								+ " - "
								+ tare_wgt
								+ "\n"
								+ getString(R.string.joona_weight)
								+ " - "
								+ joona_wgt
								+ "\n"
								+ getString(R.string.net_weight)
								+ " - "
								+ net_wgt
								+ "\n"
								+ getString(R.string.amount)
								+ " - "
								+ amounts
								+ "\n"
								+ getString(R.string.weighment_centre)
								+ " - "
								+ weigh_centre;

					}
					else {
						String weigh_centre = receipt_items[i].split("#")[13];
						String mode = receipt_items[i].split("#")[10];

						if (category.equals(getString(R.string.receipt_early))){
							category_fullname = getString(R.string.fullname_early);
						}
						if (category.equals(getString(R.string.receipt_general))){
							category_fullname = getString(R.string.fullname_general);
						}
						if (category.equals(getString(R.string.receipt_rejected))){
							category_fullname = getString(R.string.fullname_rejected);
						}

						receipt_slp = getString(R.string.receipt_no)
								+ " - "
								+ receipt_no
								+ "\n"
								+ getString(R.string.receipt_date)
								+ " - "
								+ receiptDate.replace("/", " ")
								+ "\n"
								+ getString(R.string.variety)
								+ " - "
								+ category_fullname
								+ "\n"
								+ getString(R.string.shift)
								+ " - "
								+ receipt_items[i].split("#")[14]
								+ "\n"
								+ getString(R.string.supply_ticket_no)
								+ " - "
								+ receipt_items[i].split("#")[15]
								+ "\n"
								+ getString(R.string.mode)
								+ " - "
								+ mode
								+ "\n"
								+ getString(R.string.gross_weight)
								+ " - "
								+ gross_wgt
								+ "\n"
								+ getString(R.string.tare_weight)
								+ " - "
								+ tare_wgt
								+ "\n"
								+ getString(R.string.joona_weight)
								+ " - "
								+ joona_wgt
								+ "\n"
								+ getString(R.string.net_weight)
								+ " - "
								+ net_wgt
								+ "\n"
								+ getString(R.string.amount)
								+ " - "
								+ amounts
								+ "\n"
								+ getString(R.string.weighment_centre)
								+ " - "
								+ weigh_centre;



					}
					// Added before the row item so list_summary and rowItems keep the same
					// positions.
					list_summary.add(receipt_slp);
					// Reparses the raw amount, not the formatted one, since the formatted string
					// contains thousands commas.
					amount_total = amount_total + Double.valueOf(amount);
					DecimalFormat df1 = new DecimalFormat("#,##0.00");
					tota_amt = df1.format(amount_total);

					receiptRowItems = new ReceiptRowItem(receipt_no,
							receiptDate.replace("/", " "), category,
							net_wgt, amounts, receipt_slp);
					rowItems.add(receiptRowItems);

					// The adapter and total are refreshed after each record, so the screen
					// reflects every record added so far; a record that throws inside the try is
					// skipped with nothing added.
					listReceiptAdapter = new CustomListShugarcaneReceipt(this,
							R.layout.receipt_row_item, rowItems);
					receipt_list.setAdapter(listReceiptAdapter);

					linear_total.setVisibility(View.VISIBLE);
					total_amt.setText(" " + tota_amt);
				} catch (Exception e) {

				}

				// The listener is set on each pass of the loop, but only the last one set stays
				// attached; it shows the detail text of the tapped row in a dialog.
				receipt_list
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									final View view, int position, long id) {

								if (flag == 0) {
									receipt_data = (String) list_summary
											.get(position);
								}

								else {
									receipt_data = (String) list_summary_filtered
											.get(position);
								}

								GlobalValues.showCustomokDialog(receipt_data, SugarcaneReceipt.this);

							}
						});
			}

		}
	}



	/**
	 * Builds a header cell sized as a percentage of the screen width; multiplying before dividing
	 * keeps integer precision, so 25 percent of 1080 pixels gives 270 rather than 0.
	 */
	public TextView makeTableHeaderRowWithText(String text, int widthInPercentOfScreenWidth, int height) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		recyclableTextView = new TextView(this);
		recyclableTextView.setText(text);
		recyclableTextView.setTextColor(Color.parseColor("#5b39c6")

		);
		recyclableTextView.setTextSize(16);
		recyclableTextView.setWidth((widthInPercentOfScreenWidth * screenWidth) / 100);
		recyclableTextView.setHeight(height);

		return recyclableTextView;
	}
	/**
	 * Same sizing as the header cell with smaller text and a different colour; both methods
	 * overwrite the shared recyclableTextView field.
	 */
	public TextView makeTableRowWithText(String text, int widthInPercentOfScreenWidth, int height) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		recyclableTextView = new TextView(this);
		recyclableTextView.setText(text);
		recyclableTextView.setTextColor(Color.parseColor("#FF0000")
		);
		recyclableTextView.setTextSize(14);
		recyclableTextView.setWidth((widthInPercentOfScreenWidth * screenWidth) / 100);
		recyclableTextView.setHeight(height);

		return recyclableTextView;
	}




	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Filters by a case-insensitive match on the localized short category and rebuilds
	 * list_summary_filtered in the same order as the returned rows.
	 */
	private List<ReceiptRowItem> onReceipt(List<ReceiptRowItem> rowItems, String category) {
		flag = 1;
		filtered_total = 0.0;
		List<ReceiptRowItem> filter_items = new ArrayList<ReceiptRowItem>();
		int i;
		int num = rowItems.size();
		// Cleared so positions start from zero for the new filter and stay aligned with
		// filter_items.
		list_summary_filtered.clear();
		for (i = 0; i < num; i++) {
			String category_items = rowItems.get(i).getCategory();

			if (category_items.equalsIgnoreCase(category)) {
				String receipt_no = rowItems.get(i).getRno();
				String receipt_data = rowItems.get(i).getData();
				String receipt_date = rowItems.get(i).getReceipt_Date();
				String netwgt = rowItems.get(i).getNetWgt();
				String amount = rowItems.get(i).getAmount();

				receiptRowItems = new ReceiptRowItem(receipt_no,
						receipt_date, category_items, netwgt, amount, receipt_data);
				filter_items.add(receiptRowItems);
				list_summary_filtered.add(receipt_data);
				// Commas are stripped before parsing, so "1,234.50" adds 1234.5 to filtered_total.
				filtered_total = filtered_total + Double.valueOf(amount.replace(",",""));
			}

		}
		return filter_items;

	}

	/**
	 * Same navigation as the back icon, including cancelling the pending hint toast.
	 */
	@Override
	public void onBackPressed() {
		if(task!=null){
			task.cancel();
		}
		if(!isPrevious) {
			Intent backintent = new Intent(SugarcaneReceipt.this, Dashboard.class);
			backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backintent);
			finish();
		}
		else{
			SugarcaneReceipt.this.finish();
		}
	}

}
