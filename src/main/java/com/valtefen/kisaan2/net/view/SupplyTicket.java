/*
 * Lists a farmer's supply tickets from the local database, with totals for all, weighed and
 * not-weighed tickets, and lets the user narrow the list by issue type and by status. onCreate
 * binds the views and listeners, then reads the intent extras. When the farmer is registered
 * locally, each stored ticket string is split into "#"-separated records, which become list rows
 * plus a parallel list of detail texts. Whether a record is kept depends on the "All" extra and,
 * when that is false, on the "Supply" extra. The category and status dialogs refilter the built
 * rows through shared fields, so the two filters can be chained. Tapping a row opens the detail
 * text that matches the list currently on screen.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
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
import com.valtefen.kisaan2.net.utils.CustomListSupplyTicketAdapter;
import com.valtefen.kisaan2.net.utils.EnumSupply;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SupplyTicketRowItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen activity that also acts as the AnimationListener for its blink animation; its three
 * callbacks do nothing.
 */
public class SupplyTicket extends Activity implements AnimationListener {
	private TextView header;
	private TextView data;
	private ListView listSupply;
	private LinearLayout relative;
	private TextView total_tickets_value;
	private TextView total_weight_value;
	private TextView total_remain_value;
	private TextView status_dropdown;
	private TextView cat_dropdown;
	private ImageView menu_action;
	private ImageView home;
	private ImageView back;

	/**
	 * Replaced by a new adapter instance on every rebuild or filter, not updated in place.
	 */
	private CustomListSupplyTicketAdapter ticket_Adapter;
	/**
	 * Every row accepted by createTicketTable, in input order. Index i here matches index i of
	 * list_summary, and the "All" filter options return to this list.
	 */
	private List<SupplyTicketRowItem> supplyItems;
	private SupplyTicketRowItem supplyRowItems;
	/**
	 * Per-record values reused across iterations of createTicketTable. type holds the early,
	 * general or rejected label derived from the day difference, or "" when the difference is out
	 * of range.
	 */
	private String type = "";
	private String status = "";
	private String spl_desc = "";
	private String mode_value = "";
	private String dispatch_value = "";
	/**
	 * Detail text of the current record, or the unavailable message passed to a dialog.
	 */
	private String data1 = "";
	private String ticket_no = "";
	private String ticket_data = "";
	private String type_fullname = "";
	/**
	 * Records of one ticket string after it is split on the record separator.
	 */
	private String[] title = null;
	private String[] dispatc_value_split = null;
	private String[] issue_date_split = null;
	private LinearLayout layout_weight;
	private LinearLayout layout_unweight;
	private View view_weight;
	private View view_unweight;
	private boolean isShow;
	/**
	 * Last filter index chosen in either dialog. onCategory and onStatus declare their own loop
	 * variable k, which shadows this field inside them.
	 */
	int k = 0;
	/**
	 * Each flag becomes 1 once its dialog has been used and is never set back to 0. Each dialog
	 * reads the other's flag to decide whether to refine the other filter's last result instead of
	 * the full list.
	 */
	int cat_flag = 0;
	int sta_flag = 0;
	/**
	 * After a filter choice exactly one of these is 1; before any choice both are 0. The row click
	 * handler uses them to pick the detail list that lines up with the rows on screen.
	 */
	int show_cat_summary = 0;
	int show_sta_summary = 0;
	/**
	 * Counters written to the bottom labels: ttickets counts all rows, tweight weighed rows,
	 * tunweight not-weighed rows. Each filter resets and recounts them.
	 */
	int ttickets = 0;
	int tweight = 0;
	int tunweight = 0;
	/**
	 * Copy of the counters taken when the full list was last drawn. The "All" filter options
	 * restore the labels from these values.
	 */
	int ttickets_all = 0;
	int tweight_all = 0;
	int tunweight_all = 0;

	/**
	 * Farmer identity read from the launching intent. It keys the database queries and is
	 * forwarded unchanged to every screen opened from the popup menu.
	 */
	private String farmer_data = null;
	private String factory_code = null;
	private String season_code = null;
	private String farmer_code = null;
	private String village_code = null;
	private DbHelper db;
	/**
	 * Delayed hint scheduled on the first visit. Every exit path cancels it so the second toast
	 * cannot appear after leaving.
	 */
	private TimerTask task;
	private Timer timer;

	/**
	 * Read from the "All" extra, default true. True keeps every ticket; false keeps only the kind
	 * named by the "Supply" extra.
	 */
	private Boolean isAll = true;
	/**
	 * Dispatch date of the first ticket accepted in the NEXT_DUE mode. Later tickets are accepted
	 * only when their dispatch date equals it.
	 */
	private Date thisDate;

	/**
	 * Detail texts parallel to supplyItems. list_summary_cat and list_summary_sta hold the texts
	 * of the last category or status result and are rebuilt by onCategory and onStatus.
	 */
	private ArrayList list_summary = null;
	private ArrayList list_summary_cat = null;
	private ArrayList list_summary_sta = null;
	AppsPrefs prefs;
	ArrayAdapter<String> categorySpinnerAdapter;
	ArrayAdapter<String> statusSpinnerAdapter;

	/**
	 * Results of the last onCategory and onStatus calls.
	 */
	private List<SupplyTicketRowItem> filter_category_supplyItems;
	private List<SupplyTicketRowItem> filter_status_supplyItems;
	/**
	 * global_temp is the last category result shown and global_temp1 the last status result. Each
	 * dialog filters the other's list once the other flag is set.
	 */
	private List<SupplyTicketRowItem> global_temp;
	private List<SupplyTicketRowItem> global_temp1;
	/**
	 * Dialog choices loaded from resource arrays. The handlers compare the chosen text with string
	 * resources; a choice that matches none redisplays the previous filter result.
	 */
	private String[] supply_cat_array;
	private String[] supply_status_array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// prefs must exist before initializeHeader reads the first-visit flag. The views and lists
		// created there must exist before initializeValues adds rows to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_ticket);
		prefs = new AppsPrefs(getApplicationContext());
		initializeHeader();
		initializeValues();

	}

	/**
	 * Loads the stored ticket strings for the farmer and season and passes each one to
	 * createTicketTable. An exception thrown from there ends the loop and shows the unavailable
	 * toast, for example from a short record or a non-numeric day field parsed outside
	 * createTicketTable's own try. Rows added before the exception stay listed.
	 */
	private void checkSupplyTickets() {
		try {
			List<FarmerData> listFarmerData = db.getSupplyTicketsData(
					factory_code, village_code, farmer_code, season_code);
			for (FarmerData cn : listFarmerData) {
				// Newlines are stripped so that record and field splitting is not broken by line
				// breaks inside the stored text.
				String supply_data = cn.getSupplyTickets().replace("\n", "")
						.trim();
				createTicketTable(supply_data);
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// On API 24 and later the base context is wrapped by LocaleHelper.onAttach so resources
		// load in the chosen locale; older versions keep the context unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.attachBaseContext(LocaleHelper.onAttach(newBase));
		} else {
			super.attachBaseContext(newBase);
		}
	}

	/**
	 * Binds the views, creates the empty row and summary lists, starts the category blink, shows
	 * the first-visit hints and installs every click listener. The lists must be created here
	 * because createTicketTable adds to them later.
	 */
	private void initializeHeader() {
		header = findViewById(R.id.header_add);
		header.setText(getString(R.string.supply_ticket));
		total_tickets_value = findViewById(R.id.total_tickets_value);
		total_weight_value = findViewById(R.id.total_weight_value);
		total_remain_value = findViewById(R.id.total_remain_value);
		relative = findViewById(R.id.relative);
		layout_unweight = findViewById(R.id.layout_unweight);
		layout_weight = findViewById(R.id.layout_weight);
		view_weight = findViewById(R.id.view_weight);
		view_unweight = findViewById(R.id.view_unweight);
		cat_dropdown = findViewById(R.id.category);
		status_dropdown = findViewById(R.id.status);
		home = findViewById(R.id.kisaan_pic);
		menu_action = findViewById(R.id.menu_action);
		back = findViewById(R.id.back);
		supplyItems = new ArrayList<SupplyTicketRowItem>();
		filter_category_supplyItems = new ArrayList<SupplyTicketRowItem>();
		filter_status_supplyItems = new ArrayList<SupplyTicketRowItem>();

		global_temp = new ArrayList<SupplyTicketRowItem>();
		global_temp1 = new ArrayList<SupplyTicketRowItem>();

		// The dialog entries come from these arrays, but the handlers match choices by text
		// against single string resources, so the two must stay in step.
		supply_cat_array = getResources().getStringArray(R.array.category_array);
		supply_status_array = getResources().getStringArray(
				R.array.supply_status_array);

		list_summary = new ArrayList();
		list_summary_cat = new ArrayList();
		list_summary_sta = new ArrayList();

		// The same animation object is started again on the status dropdown when rows are built in
		// the all mode.
		animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		animBlink.setAnimationListener(this);
		cat_dropdown.startAnimation(animBlink);

		// The flag is saved before the hint is shown, so the hints appear only on the first visit;
		// a second hint follows 5000 ms later.
		if (prefs.getSupply_ticket() == false) {
			prefs.setSupply_ticket(true);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(
					R.layout.toast_module,
					(ViewGroup) findViewById(R.id.toast_layout_root));
			// Stored in a field so the delayed task below can replace it with the second hint.
			toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
			// Timer runs its task on a background thread, so the toast is posted through
			// runOnUiThread.
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(
									R.layout.toast_supply,
									(ViewGroup) findViewById(R.id.toast_layout_root));
							toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();
						}
					});
				}
			};
			timer = new Timer();
			timer.schedule(task, 5000);

		}

		// Home and back both cancel the pending hint before leaving; home returns to MainActivity
		// and back to Dashboard, each with CLEAR_TOP.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.equals(home)) {
					if (task != null)
						task.cancel();
					if (timer != null)
						timer.cancel();
					Intent intent = new Intent(SupplyTicket.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(back)) {
					if (task != null)
						task.cancel();
					if (timer != null)
						timer.cancel();
					Intent intent = new Intent(SupplyTicket.this,
							Dashboard.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}

			}
		});
		// Builds a fresh popup on each tap. Items are matched by their title text against string
		// resources, and each opens a screen with the same five farmer extras.
		menu_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PopupMenu popup = new PopupMenu(SupplyTicket.this, menu_action);
				MenuInflater menu_layout = popup.getMenuInflater();
				menu_layout.inflate(R.menu.menu_supply_withbooking,
						popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						if (item.toString().equalsIgnoreCase(
								getString(R.string.calendar))) {
							Intent calendar_activity = new Intent(
									getApplicationContext(),
									CalendarActivity.class);
							calendar_activity.putExtra("farmer_data",
									farmer_data);
							calendar_activity.putExtra("factory_code",
									factory_code);
							calendar_activity.putExtra("village_code",
									village_code);
							calendar_activity
									.putExtra("farmer_code", farmer_code);
							calendar_activity
									.putExtra("season_code", season_code);
							startActivity(calendar_activity);

						}

						else if (item.toString().equalsIgnoreCase(
								getString(R.string.payment))) {
							Intent payment_activity = new Intent(
									getApplicationContext(),
									PaymentInformation.class);
							payment_activity.putExtra("farmer_data",
									farmer_data);
							payment_activity.putExtra("factory_code",
									factory_code);
							payment_activity.putExtra("village_code",
									village_code);
							payment_activity
									.putExtra("farmer_code", farmer_code);
							payment_activity
									.putExtra("season_code", season_code);
							startActivity(payment_activity);

						}

						else if (item.toString().equalsIgnoreCase(
								getString(R.string.sugarcane_receipt))) {
							Intent cane_activity = new Intent(
									getApplicationContext(),
									SugarcaneReceipt.class);
							cane_activity.putExtra("farmer_data", farmer_data);
							cane_activity.putExtra("factory_code",
									factory_code);
							cane_activity.putExtra("village_code",
									village_code);
							cane_activity.putExtra("farmer_code", farmer_code);
							cane_activity.putExtra("season_code", season_code);
							startActivity(cane_activity);

						}

						else if (item.toString().equalsIgnoreCase(
								getString(R.string.cane_survey))) {
							Intent survey_activity = new Intent(
									getApplicationContext(), CaneSurvey.class);
							survey_activity.putExtra("farmer_data", farmer_data);
							survey_activity.putExtra("factory_code",
									factory_code);
							survey_activity.putExtra("village_code",
									village_code);
							survey_activity
									.putExtra("farmer_code", farmer_code);
							survey_activity.putExtra("season_code", season_code);
							startActivity(survey_activity);

						}

						else if (item.toString().equalsIgnoreCase(
								getString(R.string.act_bonding))) {
							Intent profile_activity = new Intent(
									getApplicationContext(), Profile.class);
							profile_activity.putExtra("farmer_data",
									farmer_data);
							profile_activity.putExtra("factory_code",
									factory_code);
							profile_activity.putExtra("village_code",
									village_code);
							profile_activity
									.putExtra("farmer_code", farmer_code);
							profile_activity
									.putExtra("season_code", season_code);
							startActivity(profile_activity);
						}
						else if (item.toString().equalsIgnoreCase(
								getString(R.string.slot_book))) {
							// Slot booking also passes the VALID_FOR_SUPPLY type with "All" false,
							// and unlike the other entries it finishes this screen.
							Intent slot_book_activity = new Intent(
									getApplicationContext(),
									SlotBooking.class);
							slot_book_activity.putExtra("Supply",
									EnumSupply.VALID_FOR_SUPPLY.getType());
							slot_book_activity.putExtra("All", false);
							slot_book_activity.putExtra("farmer_data", farmer_data);
							slot_book_activity.putExtra("factory_code",
									factory_code);
							slot_book_activity.putExtra("village_code",
									village_code);
							slot_book_activity.putExtra("farmer_code",
									farmer_code);
							slot_book_activity.putExtra("season_code",
									season_code);
							startActivity(slot_book_activity);
							finish();
						}

						return true;
					}
				});

				popup.show();

			}
		});

		// Category choice. Once a status filter has been used, the non-All options filter the last
		// status result; otherwise they filter the full list. "All" always returns to the full
		// list and the stored totals.
		cat_dropdown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SupplyTicket.this);
				builder.setTitle(getString(R.string.receipt_title))
						.setItems(supply_cat_array, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								final String category = supply_cat_array[which];

								// Marks the category detail list as the one the displayed rows
								// align with, for the row click handler.
								show_cat_summary = 1;
								show_sta_summary = 0;
								cat_flag = 1;
								if (sta_flag == 0) {

									// For "All" the stored totals are written before onCategory.
									// Index 0 zeroes the counters but leaves the labels untouched.
									if (category.equalsIgnoreCase(getString(R.string.supply_all))) {
										k = 0;
										total_tickets_value.setText(" " + String.valueOf(ttickets_all));
										total_weight_value.setText(" " + String.valueOf(tweight_all));
										total_remain_value.setText(" " + String.valueOf(tunweight_all));
										filter_category_supplyItems = onCategory(supplyItems, k);
									}
									if (category.equalsIgnoreCase(getString(R.string.supply_early))) {
										k = 1;

										filter_category_supplyItems = onCategory(supplyItems, k);

									}
									if (category.equalsIgnoreCase(getString(R.string.supply_general))) {
										k = 2;


										filter_category_supplyItems = onCategory(supplyItems, k);

									}
									if (category.equalsIgnoreCase(getString(R.string.supply_rejected))) {
										k = 3;

										filter_category_supplyItems = onCategory(supplyItems, k);
									}

								} else {

									if (category.equalsIgnoreCase(getString(R.string.supply_all))) {
										k = 0;
										total_tickets_value.setText(" " + String.valueOf(ttickets_all));
										total_weight_value.setText(" " + String.valueOf(tweight_all));
										total_remain_value.setText(" " + String.valueOf(tunweight_all));
										filter_category_supplyItems = onCategory(supplyItems, k);
									}
									if (category.equalsIgnoreCase(getString(R.string.supply_early))) {
										k = 1;

										// Refines the last status result, so picking a status and
										// then a category combines both filters.
										filter_category_supplyItems = onCategory(global_temp1, k);

									}
									if (category
											.equalsIgnoreCase(getString(R.string.supply_general))) {
										k = 2;


										filter_category_supplyItems = onCategory(global_temp1, k);

									}
									if (category.equalsIgnoreCase(getString(R.string.supply_rejected))) {
										k = 3;

										filter_category_supplyItems = onCategory(global_temp1, k);
									}

								}

								// This result becomes the base that the status dialog refines
								// next.
								global_temp = filter_category_supplyItems;
								ticket_Adapter = new CustomListSupplyTicketAdapter(SupplyTicket.this,
										R.layout.supply_ticket_list_item, global_temp, isShow);
								listSupply.setAdapter(ticket_Adapter);


							}
						});
				builder.show();

			}
		});
		// Status choice mirrors the category dialog: after a category filter, the non-All options
		// refine global_temp, and "All" restores the full list and totals. The option labelled by
		// R.string.cancel filters rows whose status is R.string.cancelled.
		status_dropdown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SupplyTicket.this);
				builder.setTitle(getString(R.string.supply_status_title))
						.setItems(supply_status_array, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								final String status = supply_status_array[which];

								show_sta_summary = 1;
								show_cat_summary = 0;
								sta_flag = 1;

								if (cat_flag == 1) {
									if (status.equalsIgnoreCase(getString(R.string.supply_all))) {
										k = 0;

										// The totals are written after onStatus, which zeroes the
										// counters; index 0 does not write the labels, so these
										// values remain on screen.
										filter_status_supplyItems = onStatus(supplyItems, k);
										total_tickets_value.setText(" " + String.valueOf(ttickets_all));
										total_weight_value.setText(" " + String.valueOf(tweight_all));
										total_remain_value.setText(" " + String.valueOf(tunweight_all));

									}
									if (status.equalsIgnoreCase(getString(R.string.supply_weighed))) {
										k = 1;

										filter_status_supplyItems = onStatus(global_temp, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {

										k = 2;

										filter_status_supplyItems = onStatus(global_temp, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.expired))) {

										k = 3;

										filter_status_supplyItems = onStatus(global_temp, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.cancel))) {

										k = 4;

										filter_status_supplyItems = onStatus(global_temp, k);

									}

								} else {


									if (status.equalsIgnoreCase(getString(R.string.supply_all))) {
										k = 0;

										filter_status_supplyItems = onStatus(supplyItems, k);
										total_tickets_value.setText(" " + String.valueOf(ttickets_all));
										total_weight_value.setText(" " + String.valueOf(tweight_all));
										total_remain_value.setText(" " + String.valueOf(tunweight_all));
									}
									if (status.equalsIgnoreCase(getString(R.string.supply_weighed))) {
										k = 1;

										filter_status_supplyItems = onStatus(supplyItems, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {
										k = 2;

										filter_status_supplyItems = onStatus(supplyItems, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.expired))) {
										k = 3;

										filter_status_supplyItems = onStatus(supplyItems, k);

									}
									if (status.equalsIgnoreCase(getString(R.string.cancel))) {
										k = 4;

										filter_status_supplyItems = onStatus(supplyItems, k);
									}

								}

								// This result becomes the base that the category dialog refines
								// next.
								global_temp1 = filter_status_supplyItems;
								ticket_Adapter = new CustomListSupplyTicketAdapter(SupplyTicket.this,
										R.layout.supply_ticket_list_item, global_temp1, isShow);
								listSupply.setAdapter(ticket_Adapter);
							}
						});
				builder.show();
			}
		});

	}

	/**
	 * Reads the farmer identity and mode from the intent and shows the farmer text. Only when
	 * checkFarmerStatus confirms the farmer are the codes saved to prefs and the tickets loaded.
	 * Otherwise a hint is shown and the screen returns to MainActivity.
	 */
	private void initializeValues() {

		data = findViewById(R.id.farmerData);
		listSupply = findViewById(R.id.supply_list);
		db = new DbHelper(this);
		Intent in = getIntent();
		farmer_data = in.getStringExtra("farmer_data");
		factory_code = in.getStringExtra("factory_code");
		season_code = in.getStringExtra("season_code");
		farmer_code = in.getStringExtra("farmer_code");
		village_code = in.getStringExtra("village_code");
		// Defaults to true when the extra is absent, so a plain launch shows every ticket.
		isAll = in.getBooleanExtra("All", true);
		data.setText(farmer_data);
		if (db.checkFarmerStatus(new FarmerData(season_code, factory_code,
				village_code, farmer_code))) {
			// The codes are stored in prefs before the tickets are loaded.
			prefs.setseason(season_code);
			prefs.setfcode(factory_code);
			prefs.setvcode(village_code);
			prefs.setfarmerCode(farmer_code);
			checkSupplyTickets();

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.check_addfarmer), Toast.LENGTH_SHORT)
					.show();
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Parses one ticket string. Records are split on the literal separator and fields on "#": 0
	 * ticket number, 1 fortnight, 2 issue date, 3 dispatch date, 4 calendar type, 5 and 10 supply
	 * mode, 6 status code, 7 category code, 9 day difference. Each record gets a detail text and
	 * is then kept or skipped according to the mode. A kept record adds a row, a detail text and
	 * counter updates, and redraws the list and totals.
	 */
	private void createTicketTable(String supply_data) {

		String tickets_text = supply_data.replace(
				System.getProperty("line.separator"), "");

		title = tickets_text.split("aks#stop");

		// Empty text, "nodata" or "103" means there is nothing to list. One dialog is shown and no
		// rows are built.
		if ((tickets_text.equals(""))
				|| ((tickets_text.equals("nodata"))
				|| (tickets_text.trim().equals("103")))) {
			data1 = getString(R.string.data_unavailable);
			GlobalValues.showCustomDialog(data1, this);

		} else {
			for (int i = 0; i < title.length; i++) {
				ttickets = title.length;
				String statusdate = "";
				// These splits and the parse below run before the try. A record with fewer than
				// ten fields, or a non-numeric field 9, throws up to checkSupplyTickets.
				String category = title[i].split("#")[7];
				String ticketstatus = title[i].split("#")[6];
				String dispatchdate = title[i].split("#")[3];
				String fortnight = title[i].split("#")[1];
				String sptype = title[i].split("#")[4];
				int Permit_Issue_Date_Diff = Integer.parseInt(title[i].split("#")[9]);

				try {

					// "NULL" marks an absent field, which is shown blank.
					if (fortnight.equals("NULL")) {
						fortnight = "";
					}
					if (dispatchdate.equals("NULL")) {
						dispatch_value = "";
						statusdate = "";
					} else {
						dispatch_value = dispatchdate;
						dispatc_value_split = dispatch_value.split("/");
						// Shortens the year. A value shaped dd/MMM/yyyy keeps its first seven
						// characters plus the last two year digits, giving dd/MMM/yy; the slashes
						// are later replaced by spaces for display.
						statusdate = dispatch_value.substring(0, 7)
								+ dispatc_value_split[2].substring(2, 4);
					}
					// The category code chooses the special description. spl_desc is a field, so a
					// code not listed here keeps the text of the previous record.
					if (category.equals("0")) {
						spl_desc = getResources().getString(
								R.string.fullname_general);

					} else if ((category.equals("1")) || (category.equals("5"))) {
						spl_desc = getResources().getString(
								R.string.additional_weight_adjustment);

					} else if (category.equals("2")) {
						spl_desc = getResources().getString(R.string.burnt);
					} else if (category.equals("3")) {
						spl_desc = getResources().getString(
								R.string.crop_cutting);
					} else if (category.equals("6")) {
						spl_desc = getResources().getString(
								R.string.cancelled_ticket);
					} else if (category.equals("9")) {
						spl_desc = getResources().getString(
								R.string.loan_ticket);
					}

					// Initial status from the code: "0" is not weighed, "5" weighed, "6"
					// cancelled. The mode branches below may replace it, for example with expired.
					if (ticketstatus.equals("0")) {
						status = getResources().getString(
								R.string.supply_not_weighed);
					} else if (ticketstatus.equals("5")) {
						status = getResources().getString(
								R.string.supply_weighed);
					} else if (ticketstatus.equals("6")) {
						status = getResources().getString(R.string.cancelled);
					}

					// The day difference picks the issue type. For example, 25 falls in 21–30 and
					// gives the general label; values outside 11–40 give "".
					if (Permit_Issue_Date_Diff >= 11 && Permit_Issue_Date_Diff <= 20) {
						type = getResources().getString(R.string.supply_early);
					} else if (Permit_Issue_Date_Diff >= 21 && Permit_Issue_Date_Diff <= 30) {
						type = getResources().getString(R.string.supply_general);
					} else if (Permit_Issue_Date_Diff >= 31 && Permit_Issue_Date_Diff <= 40) {
						type = getResources().getString(R.string.supply_rejected);
					} else {
						type = "";
						type_fullname = "";
					}
					// A "NULL" ticket number is shown blank.
					ticket_no = title[i].split("#")[0];
					if (ticket_no.equals("NULL")) {
						ticket_no = "";
					}

					String issuedate = title[i].split("#")[2];
					if (issuedate.equals("NULL")) {
						issuedate = "";
					} else {
						// Shortened the same way as the dispatch date, to dd/MMM/yy.
						issue_date_split = issuedate.split("/");
						issuedate = issuedate.substring(0, 7)
								+ issue_date_split[2].substring(2, 4);
					}

					// The locale chosen in the app settings decides the mode field. Hindi reads
					// field 5 and falls back to field 10 when field 5 is "NULL" or empty.
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext()
									.getApplicationContext());
					String lang = pref.getString("force_locale", "");
					if (lang.contains("hi")) {
						mode_value = title[i].split("#")[5];
						if (mode_value.equals("NULL")) {
							mode_value = title[i].split("#")[10];
						} else if (mode_value.equals("")) {
							mode_value = title[i].split("#")[10];
						}

						if (type.equals(getString(R.string.supply_early))) {
							type_fullname = getResources().getString(
									R.string.fullname_early);
						}
						if (type.equals(getString(R.string.supply_general))) {
							type_fullname = getResources().getString(
									R.string.fullname_general);
						}
						if (type.equals(getString(R.string.supply_rejected))) {
							type_fullname = getResources().getString(
									R.string.fullname_rejected);
						}
						// Detail text later shown in the row dialogs. Calendar type "0" prints the
						// display-calendar label; any other value prints the additional one.
						data1 = getString(R.string.ticket_number)
								+ " - "
								+ ticket_no
								+ "\n"
								+ getString(R.string.issued_type)
								+ " - "
								+ type_fullname
								+ "\n"
								+ getString(R.string.fortnight)
								+ " - "
								+ fortnight
								+ "\n"
								+ getString(R.string.status)
								+ " - "
								+ status
								+ "\n"
								+ getString(R.string.issue_date)
								+ " - "
								+ issuedate.replace("/", " ")
								+ "\n"
								+ getString(R.string.dispatch_date)
								+ " - "
								+ statusdate.replace("/", " ")
								+ "\n"
								+ getString(R.string.spl_desc)
								+ " - "
								+ spl_desc
								+ "\n"
								+ getString(R.string.supply_mode)
								+ " - "
								+ mode_value
								+ "\n"
								+ getString(R.string.type_txt)
								+ " - "
								+ (sptype.equalsIgnoreCase("0") ? getString(R.string.display_calendar)
								: getString(R.string.additional_calendar));

					} else {
						// Other locales read the mode only from field 10; "NULL" or empty shows
						// blank.
						mode_value = title[i].split("#")[10];
						if (mode_value.equals("NULL")) {
							mode_value = "";
						} else if (mode_value.equals("")) {
							mode_value = "";
						}

						if (type.equals(getString(R.string.supply_early))) {
							type_fullname = getResources().getString(
									R.string.fullname_early);
						}
						if (type.equals(getString(R.string.supply_general))) {
							type_fullname = getResources().getString(
									R.string.fullname_general);
						}
						if (type.equals(getString(R.string.supply_rejected))) {
							type_fullname = getResources().getString(
									R.string.fullname_rejected);
						}

						data1 = getString(R.string.ticket_number)
								+ " - "
								+ ticket_no
								+ "\n"
								+ getString(R.string.issued_type)
								+ " - "
								+ type_fullname
								+ "\n"
								+ getString(R.string.fortnight)
								+ " - "
								+ fortnight
								+ "\n"
								+ getString(R.string.status)
								+ " - "
								+ status
								+ "\n"
								+ getString(R.string.issue_date)
								+ " - "
								+ issuedate.replace("/", " ")
								+ "\n"
								+ getString(R.string.dispatch_date)
								+ " - "
								+ statusdate.replace("/", " ")
								+ "\n"
								+ getString(R.string.spl_desc)
								+ " - "
								+ spl_desc
								+ "\n"
								+ getString(R.string.supply_mode)
								+ " - "
								+ mode_value
								+ "\n"
								+ getString(R.string.type_txt)
								+ " - "
								+ (sptype.equalsIgnoreCase("0") ? getString(R.string.display_calendar)
								: getString(R.string.additional_calendar));
					}

					// A dispatch value equal to this literal skips the record in every mode. A
					// "NULL" dispatch date was turned into "" above and passes this check, but it
					// then fails to parse in the mode branches and lands in the catch below.
					if (!dispatch_value.equalsIgnoreCase("01/Jan/1900")) {
						if (isAll == true) {

							String Dispatch_Date = dispatchdate;

							// Replaces the month abbreviation with its number so the text matches
							// the dd/MM/yyyy pattern.
							if (Dispatch_Date.contains("Jan") == true) {
								Dispatch_Date = dispatchdate.replace("Jan",
										"01");
							} else if (Dispatch_Date.contains("Feb") == true) {
								Dispatch_Date = dispatchdate.replace("Feb",
										"02");
							} else if (Dispatch_Date.contains("Mar") == true) {
								Dispatch_Date = dispatchdate.replace("Mar",
										"03");
							} else if (Dispatch_Date.contains("Apr") == true) {
								Dispatch_Date = dispatchdate.replace("Apr",
										"04");
							} else if (Dispatch_Date.contains("May") == true) {
								Dispatch_Date = dispatchdate.replace("May",
										"05");
							} else if (Dispatch_Date.contains("Jun") == true) {
								Dispatch_Date = dispatchdate.replace("Jun",
										"06");
							} else if (Dispatch_Date.contains("Jul") == true) {
								Dispatch_Date = dispatchdate.replace("Jul",
										"07");
							} else if (Dispatch_Date.contains("Aug") == true) {
								Dispatch_Date = dispatchdate.replace("Aug",
										"08");
							} else if (Dispatch_Date.contains("Sep") == true) {
								Dispatch_Date = dispatchdate.replace("Sep",
										"09");
							} else if (Dispatch_Date.contains("Oct") == true) {
								Dispatch_Date = dispatchdate.replace("Oct",
										"10");
							} else if (Dispatch_Date.contains("Nov") == true) {
								Dispatch_Date = dispatchdate.replace("Nov",
										"11");
							} else if (Dispatch_Date.contains("Dec") == true) {
								Dispatch_Date = dispatchdate.replace("Dec",
										"12");
							}

							// The same pattern parses both the server date and the converted
							// dispatch date, so both must start with day/month/year.
							SimpleDateFormat dateParser = new SimpleDateFormat(
									"dd/MM/yyyy");

							Date today_date;

							// The server date is the part of the stored server time before "@", or
							// else the part before the first space. With neither character
							// present, indexOf returns -1 and substring throws, which the catch
							// below handles.
							if (prefs.getServerDatetime().contains("@")) {
								today_date = dateParser.parse(prefs
										.getServerDatetime().split("@")[0]
										.trim());

							} else {
								today_date = dateParser.parse(prefs
										.getServerDatetime().substring(
												0,
												prefs.getServerDatetime()
														.indexOf(" ")));

							}
							Date dispatch_date = dateParser
									.parse(Dispatch_Date);

							// The last row returned supplies the expiry window in days; with no
							// rows the window stays "0".
							List<FarmerData> listFarmerData1 = db
									.getExpiryDate(factory_code, village_code,
											farmer_code, season_code);
							String expiry_date = "0";
							for (FarmerData cn1 : listFarmerData1) {
								expiry_date = cn1.getPurExpDate().trim();
							}

							// The expiry cutoff is today minus the window. For example, with a
							// window of 3 and a dispatch 10 days before today, the cutoff is 3
							// days before today, which is after the dispatch date, so the ticket
							// counts as expired.
							int purexpdate = (Integer.parseInt(expiry_date));
							Calendar cal1 = Calendar.getInstance();
							cal1.setTime(today_date);
							cal1.add(Calendar.DAY_OF_MONTH, purexpdate * -1);
							Date a = cal1.getTime();

							// A ticket is expired only when it is past the cutoff, outside
							// category 6 and not weighed. Expired rows raise neither the weighed
							// nor the remaining counter.
							if (a.compareTo(dispatch_date) > 0
									&& !category.equals("6")
									&& !ticketstatus.equals("5")) {
								if (ticketstatus.equals("0")) {
									status = getResources().getString(
											R.string.expired);
								} else if (ticketstatus.equals("5")) {
									status = getResources().getString(
											R.string.expired);
								} else if (ticketstatus.equals("6")) {
									status = getResources().getString(
											R.string.cancelled);
								}

							}

							else {
								// Not expired: a not-weighed ticket outside category 6 counts as
								// remaining, a weighed ticket counts as weighed, and category 6
								// becomes cancelled.
								if (ticketstatus.equals("0")
										&& !category.equals("6")) {
									status = getResources().getString(
											R.string.supply_not_weighed);
									tunweight += 1;
								} else if (ticketstatus.equals("5")) {
									status = getResources().getString(
											R.string.supply_weighed);
									tweight += 1;
								} else if (category.equals("6")) {
									status = getResources().getString(
											R.string.cancelled);
								}
							}

							// Set to the size after the add below: with two rows already listed,
							// it becomes 3.
							ttickets = supplyItems.size() + 1;

							supplyRowItems = new SupplyTicketRowItem(ticket_no,
									type, statusdate.replace("/", " "), status,
									data1);
							supplyItems.add(supplyRowItems);
							list_summary.add(data1);

							// Redraws the totals and list after every added row. Only the all mode
							// passes true as the adapter flag.
							setDataBottom(true);

							status_dropdown.startAnimation(animBlink);
							status_dropdown.setVisibility(View.VISIBLE);

						} else {
							// Outside the all mode, the "Supply" extra (default 0) selects which
							// tickets qualify; a value matching no type adds nothing.
							Intent in1 = getIntent();
							if (in1.getIntExtra("Supply", 0) == EnumSupply.VALID_FOR_SUPPLY
									.getType()) {

								// Valid for supply means not weighed, not category 6, a real
								// dispatch date, and not past the expiry cutoff.
								if (ticketstatus.equalsIgnoreCase("0")
										&& !category.equals("6")
										&& !dispatchdate.contains("1900")) {

									String Dispatch_Date = dispatchdate;

									if (Dispatch_Date.contains("Jan") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jan", "01");
									} else if (Dispatch_Date.contains("Feb") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Feb", "02");
									} else if (Dispatch_Date.contains("Mar") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Mar", "03");
									} else if (Dispatch_Date.contains("Apr") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Apr", "04");
									} else if (Dispatch_Date.contains("May") == true) {
										Dispatch_Date = dispatchdate.replace(
												"May", "05");
									} else if (Dispatch_Date.contains("Jun") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jun", "06");
									} else if (Dispatch_Date.contains("Jul") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jul", "07");
									} else if (Dispatch_Date.contains("Aug") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Aug", "08");
									} else if (Dispatch_Date.contains("Sep") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Sep", "09");
									} else if (Dispatch_Date.contains("Oct") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Oct", "10");
									} else if (Dispatch_Date.contains("Nov") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Nov", "11");
									} else if (Dispatch_Date.contains("Dec") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Dec", "12");
									}

									SimpleDateFormat dateParser = new SimpleDateFormat(
											"dd/MM/yyyy");

									Date today_date;

									if (prefs.getServerDatetime().contains("@")) {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.split("@")[0].trim());
									} else {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.substring(
														0,
														prefs.getServerDatetime()
																.indexOf(" ")));

									}

									Date dispatch_date = dateParser
											.parse(Dispatch_Date);
									List<FarmerData> listFarmerData1 = db
											.getExpiryDate(factory_code,
													village_code, farmer_code,
													season_code);
									String expiry_date = "0";
									for (FarmerData cn1 : listFarmerData1) {
										expiry_date = cn1.getPurExpDate()
												.trim();

									}

									int purexpdate = Integer
											.parseInt(expiry_date);
									Calendar cal1 = Calendar.getInstance();
									cal1.setTime(today_date);
									cal1.add(Calendar.DAY_OF_MONTH,
											purexpdate * -1);
									Date a = cal1.getTime();
									// A cutoff on or before the dispatch date means the ticket is
									// still valid.
									if (a.compareTo(dispatch_date) <= 0) {

										if (ticketstatus.equals("0")) {

											status = getResources().getString(
													R.string.supply_not_weighed);
											tunweight += 1;

											ttickets = supplyItems.size() + 1;

											supplyRowItems = new SupplyTicketRowItem(
													ticket_no,
													type,
													statusdate.replace("/", " "),
													status, data1);
											supplyItems.add(supplyRowItems);
											list_summary.add(data1);

											// In single-kind modes the status filter is disabled
											// and the weighed and remaining totals are hidden,
											// leaving only the ticket count.
											setDataBottom(false);
											status_dropdown
													.setVisibility(View.VISIBLE);

											status_dropdown
													.setOnClickListener(null);
											layout_unweight
													.setVisibility(View.GONE);
											view_unweight
													.setVisibility(View.GONE);
											layout_weight
													.setVisibility(View.GONE);
											view_weight
													.setVisibility(View.GONE);

										}

									}

								}

							} else if (in1.getIntExtra("Supply", 0) == EnumSupply.CANCEL
									.getType()) {

								// Cancel mode lists not-weighed tickets in category 6 as
								// cancelled; no expiry comparison decides whether they are added.
								if (ticketstatus.equalsIgnoreCase("0")
										&& category.equals("6")
										&& !dispatchdate.contains("1900")) {

									String Dispatch_Date = dispatchdate;

									if (Dispatch_Date.contains("Jan") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jan", "01");
									} else if (Dispatch_Date.contains("Feb") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Feb", "02");
									} else if (Dispatch_Date.contains("Mar") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Mar", "03");
									} else if (Dispatch_Date.contains("Apr") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Apr", "04");
									} else if (Dispatch_Date.contains("May") == true) {
										Dispatch_Date = dispatchdate.replace(
												"May", "05");
									} else if (Dispatch_Date.contains("Jun") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jun", "06");
									} else if (Dispatch_Date.contains("Jul") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jul", "07");
									} else if (Dispatch_Date.contains("Aug") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Aug", "08");
									} else if (Dispatch_Date.contains("Sep") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Sep", "09");
									} else if (Dispatch_Date.contains("Oct") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Oct", "10");
									} else if (Dispatch_Date.contains("Nov") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Nov", "11");
									} else if (Dispatch_Date.contains("Dec") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Dec", "12");
									}

									SimpleDateFormat dateParser = new SimpleDateFormat(
											"dd/MM/yyyy");

									Date today_date;

									if (prefs.getServerDatetime().contains("@")) {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.split("@")[0].trim());
									} else {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.substring(
														0,
														prefs.getServerDatetime()
																.indexOf(" ")));

									}

									Date dispatch_date = dateParser
											.parse(Dispatch_Date);
									List<FarmerData> listFarmerData1 = db
											.getExpiryDate(factory_code,
													village_code, farmer_code,
													season_code);
									String expiry_date = "0";
									for (FarmerData cn1 : listFarmerData1) {
										expiry_date = cn1.getPurExpDate()
												.trim();

									}

									int purexpdate = Integer
											.parseInt(expiry_date);
									Calendar cal1 = Calendar.getInstance();
									cal1.setTime(today_date);
									cal1.add(Calendar.DAY_OF_MONTH,
											purexpdate * -1);

									status = getResources().getString(
											R.string.cancelled);

									ttickets = supplyItems.size() + 1;

									supplyRowItems = new SupplyTicketRowItem(
											ticket_no, type,
											statusdate.replace("/", " "),
											status, data1);
									supplyItems.add(supplyRowItems);
									list_summary.add(data1);

									setDataBottom(false);
									status_dropdown.setVisibility(View.VISIBLE);
									status_dropdown.setOnClickListener(null);
									layout_unweight.setVisibility(View.GONE);
									view_unweight.setVisibility(View.GONE);
									layout_weight.setVisibility(View.GONE);
									view_weight.setVisibility(View.GONE);

								}

							} else if (in1.getIntExtra("Supply", 0) == EnumSupply.NEXT_DUE
									.getType()) {

								// Next due keeps not-weighed, non-cancelled tickets whose dispatch
								// is not before now, measured by the device clock rather than the
								// server date.
								if (ticketstatus.equalsIgnoreCase("0")
										&& !category.equals("6")
										&& !dispatchdate.contains("1900")) {

									String Dispatch_Date1 = dispatchdate;

									if (Dispatch_Date1.contains("Jan")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Jan", "01");
									} else if (Dispatch_Date1.contains("Feb")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Feb", "02");
									} else if (Dispatch_Date1.contains("Mar")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Mar", "03");
									} else if (Dispatch_Date1.contains("Apr")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Apr", "04");
									} else if (Dispatch_Date1.contains("May")) {
										Dispatch_Date1 = dispatchdate.replace(
												"May", "05");
									} else if (Dispatch_Date1.contains("Jun")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Jun", "06");
									} else if (Dispatch_Date1.contains("Jul")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Jul", "07");
									} else if (Dispatch_Date1.contains("Aug")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Aug", "08");
									} else if (Dispatch_Date1.contains("Sep")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Sep", "09");
									} else if (Dispatch_Date1.contains("Oct")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Oct", "10");
									} else if (Dispatch_Date1.contains("Nov")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Nov", "11");
									} else if (Dispatch_Date1.contains("Dec")) {
										Dispatch_Date1 = dispatchdate.replace(
												"Dec", "12");
									}

									SimpleDateFormat dateParser = new SimpleDateFormat(
											"dd/MM/yyyy");

									Date dispatch_date = dateParser
											.parse(Dispatch_Date1);
									Calendar current_date = Calendar
											.getInstance();
									Date today_date = current_date.getTime();
									// A dispatch date on or after the current instant qualifies.
									if (today_date.compareTo(dispatch_date) <= 0) {

										// The first qualifying record in input order fixes
										// thisDate. Later records join only with the same dispatch
										// date, so a single dispatch day is listed.
										if (thisDate == null) {
											thisDate = dispatch_date;

											if (ticketstatus.equals("0")) {
												status = getResources()
														.getString(
																R.string.supply_not_weighed);
												tunweight += 1;
											} else if (ticketstatus
													.equals("5")) {
												status = getResources()
														.getString(
																R.string.supply_weighed);
												tweight += 1;
											} else if (ticketstatus.equals("6")) {
												status = getResources()
														.getString(
																R.string.cancelled);
											}

											ttickets = supplyItems.size() + 1;

											supplyRowItems = new SupplyTicketRowItem(
													ticket_no,
													type,
													statusdate.replace("/", " "),
													status, data1);
											supplyItems.add(supplyRowItems);
											list_summary.add(data1);
											// Exceptions from these view updates are ignored, so
											// the row stays added.
											try {
												setDataBottom(false);
												status_dropdown
														.setVisibility(View.VISIBLE);

												status_dropdown
														.setOnClickListener(null);
												layout_unweight
														.setVisibility(View.GONE);
												view_unweight
														.setVisibility(View.GONE);
												layout_weight
														.setVisibility(View.GONE);
												view_weight
														.setVisibility(View.GONE);
											} catch (Exception e) {
											}

										} else {
											// A different dispatch date skips the record with no
											// row and no count.
											if (thisDate
													.compareTo(dispatch_date) == 0) {

												if (ticketstatus.equals("0")) {
													status = getResources()
															.getString(
																	R.string.supply_not_weighed);
													tunweight += 1;
												} else if (ticketstatus
														.equals("5")) {
													status = getResources()
															.getString(
																	R.string.supply_weighed);
													tweight += 1;
												} else if (ticketstatus
														.equals("6")) {
													status = getResources()
															.getString(
																	R.string.cancelled);
												}

												ttickets = supplyItems.size() + 1;

												supplyRowItems = new SupplyTicketRowItem(
														ticket_no,
														type,
														statusdate.replace("/",
																" "), status,
														data1);
												supplyItems.add(supplyRowItems);
												list_summary.add(data1);

												try {
													setDataBottom(false);
													status_dropdown
															.setVisibility(View.VISIBLE);

													status_dropdown
															.setOnClickListener(null);
													layout_unweight
															.setVisibility(View.GONE);
													view_unweight
															.setVisibility(View.GONE);
													layout_weight
															.setVisibility(View.GONE);
													view_weight
															.setVisibility(View.GONE);
												} catch (Exception e) {
												}

											}
										}

									}

								}

							} else if (in1.getIntExtra("Supply", 0) == EnumSupply.EXPIRED
									.getType()) {

								// Expired mode keeps not-weighed, non-cancelled tickets whose
								// dispatch date is before the expiry cutoff.
								if (ticketstatus.equalsIgnoreCase("0")
										&& !category.equals("6")
										&& !dispatchdate.contains("1900")) {
									String Dispatch_Date = dispatchdate;

									if (Dispatch_Date.contains("Jan") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jan", "01");
									} else if (Dispatch_Date.contains("Feb") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Feb", "02");
									} else if (Dispatch_Date.contains("Mar") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Mar", "03");
									} else if (Dispatch_Date.contains("Apr") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Apr", "04");
									} else if (Dispatch_Date.contains("May") == true) {
										Dispatch_Date = dispatchdate.replace(
												"May", "05");
									} else if (Dispatch_Date.contains("Jun") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jun", "06");
									} else if (Dispatch_Date.contains("Jul") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Jul", "07");
									} else if (Dispatch_Date.contains("Aug") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Aug", "08");
									} else if (Dispatch_Date.contains("Sep") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Sep", "09");
									} else if (Dispatch_Date.contains("Oct") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Oct", "10");
									} else if (Dispatch_Date.contains("Nov") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Nov", "11");
									} else if (Dispatch_Date.contains("Dec") == true) {
										Dispatch_Date = dispatchdate.replace(
												"Dec", "12");
									}

									SimpleDateFormat dateParser = new SimpleDateFormat(
											"dd/MM/yyyy");

									Date today_date;

									if (prefs.getServerDatetime().contains("@")) {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.split("@")[0].trim());
									} else {
										today_date = dateParser.parse(prefs
												.getServerDatetime()
												.substring(
														0,
														prefs.getServerDatetime()
																.indexOf(" ")));

									}

									Date dispatch_date = dateParser
											.parse(Dispatch_Date);
									List<FarmerData> listFarmerData1 = db
											.getExpiryDate(factory_code,
													village_code, farmer_code,
													season_code);
									String expiry_date = "0";
									for (FarmerData cn2 : listFarmerData1) {
										expiry_date = cn2.getPurExpDate()
												.trim();

									}

									int purexpdate = Integer
											.parseInt(expiry_date);
									Calendar cal1 = Calendar.getInstance();
									cal1.setTime(today_date);
									cal1.add(Calendar.DAY_OF_MONTH,
											purexpdate * -1);
									Date a = cal1.getTime();

									// A cutoff after the dispatch date means expired, the reverse
									// of the valid-for-supply test.
									if (a.compareTo(dispatch_date) > 0) {

										if (ticketstatus.equals("0")) {
											status = getResources().getString(
													R.string.expired);
										} else if (ticketstatus.equals("5")) {
											status = getResources().getString(
													R.string.expired);
										} else if (ticketstatus.equals("6")) {
											status = getResources().getString(
													R.string.cancelled);
										}

										ttickets = supplyItems.size() + 1;

										supplyRowItems = new SupplyTicketRowItem(
												ticket_no, type,
												statusdate.replace("/", " "),
												status, data1);
										supplyItems.add(supplyRowItems);
										list_summary.add(data1);

										setDataBottom(false);
										status_dropdown
												.setVisibility(View.VISIBLE);

										status_dropdown.setOnClickListener(null);

									}

									// These layouts are hidden for every ticket that passes the
									// outer check, whether or not it was added.
									layout_unweight.setVisibility(View.GONE);
									view_unweight.setVisibility(View.GONE);
									layout_weight.setVisibility(View.GONE);
									view_weight.setVisibility(View.GONE);

								}

							} else if (in1.getIntExtra("Supply", 0) == EnumSupply.ISSUED
									.getType()) {
								// Issued mode lists tickets with status code "5" and counts them
								// as weighed.
								if (ticketstatus.equalsIgnoreCase("5")
										&& ticketstatus.equals("5")) {

									status = getResources().getString(
											R.string.supply_weighed);
									tweight += 1;

									ttickets = supplyItems.size() + 1;

									supplyRowItems = new SupplyTicketRowItem(
											ticket_no, type,
											statusdate.replace("/", " "),
											status, data1);
									supplyItems.add(supplyRowItems);
									list_summary.add(data1);

									setDataBottom(false);
									status_dropdown.setVisibility(View.VISIBLE);
									status_dropdown.setOnClickListener(null);

									layout_unweight.setVisibility(View.GONE);
									view_unweight.setVisibility(View.GONE);
									layout_weight.setVisibility(View.GONE);
									view_weight.setVisibility(View.GONE);

								}
							}

						}

					}
				} catch (Exception e) {
					// A failure in one record, such as an unparsable date, prints the trace and
					// continues with the next record; rows already added remain.
					e.printStackTrace();
				}

				// Installed again for each record with the same behaviour. It picks the detail
				// text of the tapped row from the list aligned with the current display.
				listSupply
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> list_view,
													View list_item_view, int position,
													long position_id) {

								// Row positions match the detail list because both are filled in
								// the same order by the same loop.
								if (show_sta_summary == 1) {
									ticket_data = (String) list_summary_sta
											.get(position);
								}
								if (show_cat_summary == 1) {
									ticket_data = (String) list_summary_cat
											.get(position);
								}
								if (show_cat_summary == 0 && show_sta_summary == 0) {
									ticket_data = (String) list_summary
											.get(position);
								}

								// Not-weighed tickets open the capture dialog, which also receives
								// the farmer text; other tickets get a plain dialog.
								if (ticket_data
										.contains(getString(R.string.not_weighed))) {
									GlobalValues.showCustomDialogCapture(
											ticket_data, SupplyTicket.this,
											ticket_data, farmer_data);
								} else {
									GlobalValues.showCustomokDialog(
											ticket_data, SupplyTicket.this);
								}
							}
						});

				// After the last record, an empty row list means no ticket qualified, so the
				// unavailable dialog is shown.
				if (i == title.length - 1 && supplyItems.size() <= 0) {
					data1 = getString(R.string.data_unavailable);
					GlobalValues.showCustomDialog(data1, this);

				}
			}
		}
	}

	/**
	 * Writes the running counters to the bottom labels, saves them as the "All" totals and rebinds
	 * the full row list. isEnable is passed on to the adapter.
	 */
	private void setDataBottom(boolean isEnable) {

		total_tickets_value.setText(" " + String.valueOf(ttickets));
		total_weight_value.setText(" " + String.valueOf(tweight));
		total_remain_value.setText(" " + String.valueOf(tunweight));

		ttickets_all = ttickets;
		tweight_all = tweight;
		tunweight_all = tunweight;
		// The adapter is built on supplyItems itself, so it always shows the full unfiltered list.
		ticket_Adapter = new CustomListSupplyTicketAdapter(this,
				R.layout.supply_ticket_list_item, supplyItems, isEnable);
		listSupply.setAdapter(ticket_Adapter);

	}

	/**
	 * Filters rows by issue-type label. Index 0 copies every row without touching the labels; 1
	 * keeps early, 2 general and 3 rejected, each recounting into the labels. Returns new row
	 * objects built from the same values and refills list_summary_cat in step. Both summary lists
	 * are cleared first, and any other index returns an empty list.
	 */
	private List<SupplyTicketRowItem> onCategory(
			List<SupplyTicketRowItem> supplyItems1, int init) {

		List<SupplyTicketRowItem> filter_supplyItems = null;

		filter_supplyItems = new ArrayList<SupplyTicketRowItem>();

		int len = supplyItems1.size();

		list_summary_sta.clear();
		list_summary_cat.clear();

		// The counters restart at zero. For index 0 they stay zero, and the "All" handlers supply
		// the label values themselves.
		ttickets = 0;
		tweight = 0;
		tunweight = 0;

		if (init == 0) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				supplyRowItems = new SupplyTicketRowItem(tno, category, date,
						status, data);
				filter_supplyItems.add(supplyRowItems);

				list_summary_cat.add(data);

			}
		} else if (init == 1) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				// Rows match by their stored type label, so rows whose type was "" never appear
				// under any specific category.
				if (category.equalsIgnoreCase(getString(R.string.supply_early))) {

					if (status
							.equalsIgnoreCase(getString(R.string.supply_weighed))) {
						tweight += 1;
					}
					if (status
							.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {
						tunweight += 1;
					}
					ttickets += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					filter_supplyItems.add(supplyRowItems);

					list_summary_cat.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));

		} else if (init == 2) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				if (category.equalsIgnoreCase(getString(R.string.supply_general))) {

					if (status
							.equalsIgnoreCase(getString(R.string.supply_weighed))) {
						tweight += 1;
					}
					if (status
							.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {
						tunweight += 1;
					}
					ttickets += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					filter_supplyItems.add(supplyRowItems);

					list_summary_cat.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));

		} else if (init == 3) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				if (category.equalsIgnoreCase(getString(R.string.supply_rejected))) {

					if (status.equalsIgnoreCase(getString(R.string.supply_weighed))) {
						tweight += 1;
					}
					if (status.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {
						tunweight += 1;
					}
					ttickets += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category, date, status,
							data);
					filter_supplyItems.add(supplyRowItems);

					list_summary_cat.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));
		}

		return filter_supplyItems;
	}

	/**
	 * Same shape as onCategory, filtering by status text: 1 weighed, 2 not weighed, 3 expired, 4
	 * cancelled, and 0 copies every row. list_summary_sta is refilled in step with the result.
	 */
	private List<SupplyTicketRowItem> onStatus(List<SupplyTicketRowItem> supplyItems1,
											   int init) {

		List<SupplyTicketRowItem> status_filter_supplyItems = null;

		status_filter_supplyItems = new ArrayList<SupplyTicketRowItem>();

		int len = supplyItems1.size();

		list_summary_cat.clear();
		list_summary_sta.clear();

		ttickets = 0;
		tweight = 0;
		tunweight = 0;

		if (init == 0) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				supplyRowItems = new SupplyTicketRowItem(tno, category, date,
						status, data);
				status_filter_supplyItems.add(supplyRowItems);

				list_summary_sta.add(data);

			}
		} else if (init == 1) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				if (status.equalsIgnoreCase(getString(R.string.supply_weighed))) {

					ttickets += 1;
					tweight += 1;
					// In the weighed case the remaining count is held at 0; the not-weighed case
					// below holds the weighed count at 0.
					tunweight = 0;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					status_filter_supplyItems.add(supplyRowItems);

					list_summary_sta.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));

		} else if (init == 2) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				if (status
						.equalsIgnoreCase(getString(R.string.supply_not_weighed))) {

					ttickets += 1;
					tweight = 0;
					tunweight += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					status_filter_supplyItems.add(supplyRowItems);

					list_summary_sta.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));

		} else if (init == 3) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				// The expired and cancelled cases count only tickets; weighed and remaining stay 0
				// from the reset above.
				if (status.equalsIgnoreCase(getString(R.string.expired))) {

					ttickets += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					status_filter_supplyItems.add(supplyRowItems);

					list_summary_sta.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));
		} else if (init == 4) {

			for (int k = 0; k < len; k++) {

				String tno = supplyItems1.get(k).getTno();
				String category = supplyItems1.get(k).getCategory();
				String date = supplyItems1.get(k).getDispatch_Date();
				String status = supplyItems1.get(k).getStatus();
				String data = supplyItems1.get(k).getData();

				if (status.equalsIgnoreCase(getString(R.string.cancelled))) {

					ttickets += 1;

					supplyRowItems = new SupplyTicketRowItem(tno, category,
							date, status, data);
					status_filter_supplyItems.add(supplyRowItems);

					list_summary_sta.add(data);
				}

			}

			total_tickets_value.setText(" " + String.valueOf(ttickets));
			total_weight_value.setText(" " + String.valueOf(tweight));
			total_remain_value.setText(" " + String.valueOf(tunweight));
		}

		return status_filter_supplyItems;
	}

	/**
	 * Loaded in initializeHeader and shared by the category and status dropdowns.
	 */
	Animation animBlink;
	/**
	 * Holds the most recently shown hint toast.
	 */
	private Toast toast;

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	/**
	 * Acts like the back icon: cancels the pending hint, then returns to Dashboard with CLEAR_TOP
	 * and finishes this screen.
	 */
	@Override
	public void onBackPressed() {

		if (task != null)
			task.cancel();
		if (timer != null)
			timer.cancel();
		Intent intent = new Intent(SupplyTicket.this,
				Dashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

}
