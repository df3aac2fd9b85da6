/*
 * Keeps an on-device SQLite store of farmer records, ads and banners on top of SQLiteOpenHelper,
 * which calls onCreate for a new file and onUpgrade when DATABASE_VERSION rises. Farmer rows in
 * the entry table are identified by four values: factory_code, village_code, farmer_code and
 * season_name. Most readers take those keys, run SELECT *, and copy one or a few columns by
 * position into new FarmerData objects. Writers turn null fields into empty strings first, and
 * many methods close the shared handle when done, so each call reopens it through
 * getWritableDatabase or getReadableDatabase. Ads are keyed by the adds and ads_type pair and
 * banners by ban_ID.
 */
package com.valtefen.kisaan2.net.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valtefen.kisaan2.net.model.BannerModel;
import com.valtefen.kisaan2.net.utils.AppsPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method obtains the database itself, so a caller needs nothing beyond the constructor
 * before calling any of them.
 */
public class DbHelper extends SQLiteOpenHelper{

	/**
	 * Raising this number makes the framework call onUpgrade with the stored version as oldVersion
	 * and this value as newVersion; for example a file at version 5 runs the case 5 clearing step
	 * and then the Banner step.
	 */
	public static final int DATABASE_VERSION = 10;
	public static final String DATABASE_NAME = "KisaanAndroid.db";
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	/**
	 * The column order here fixes the positions read with getString(n) throughout the class: 0 is
	 * _id, 2 farmer_name, 6 farmer_code, 8 factory_code, 11 season_name, 12 profile, 23
	 * valid_date, 29 fact_email, 33 fact_user_flag, 34 x_bond, 35 calendar1, 36 DATA, 37
	 * BASIC_QUOTA and 38 calendar2. No unique constraint covers the four key columns, so addFarmer
	 * checks for an existing row itself before inserting.
	 */
	private static final String SQL_CREATE_ENTRIES =
		"CREATE TABLE entry (_id INTEGER PRIMARY KEY AUTOINCREMENT,entryid TEXT,farmer_name TEXT,father_name TEXT,hfarmer_name TEXT,hfather_name TEXT,farmer_code TEXT,village_code TEXT,factory_code TEXT,state_name TEXT,state_hname TEXT,season_name TEXT,profile TEXT,plot_status TEXT,survey TEXT,calendar TEXT,tickets TEXT,receipts TEXT,sms TEXT,payment_information TEXT,payment_details TEXT,c_time TEXT,c_date TEXT,valid_date TEXT,payment_loan TEXT,next_due TEXT,factory_name TEXT,village_name TEXT,village_hname TEXT,fact_email TEXT,fact_msg_format TEXT,pur_exp_date TEXT,fact_qr_flag TEXT,fact_user_flag TEXT,x_bond TEXT,calendar1 TEXT,DATA TEXT,BASIC_QUOTA TEXT,calendar2 TEXT )";

	private static final String SQL_DELETE_ENTRIES =
		"DROP TABLE IF EXISTS entry";

    /**
     * Held because onUpgrade needs a Context to build AppsPrefs.
     */
    private Context mContext;
    /**
     * Stays null until an upgrade from version 5 or lower creates it.
     */
    public AppsPrefs prefs = null;
	/**
	 * Passes a null cursor factory, so the default cursor type is used; SQLiteOpenHelper opens or
	 * creates the file only on the first getWritableDatabase or getReadableDatabase call, and
	 * onCreate or onUpgrade run at that point.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
		db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ADS_ENTRIES);
        db.execSQL(SQL_CREATE_BANNER_ENTRY);
		}
		catch(Exception e){
			Log.e("errorrrrrrrrrrrrrrrr",e.getMessage() + "###" + e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This guard makes a call from onDowngrade, where newVersion is lower, do nothing.
		if (newVersion > oldVersion){
			try{
				// each case falls through so that every later upgrade step is applied as well
				switch (oldVersion) {
					// Starting versions 1 to 3 add the columns that came later and create the ads
					// table, each in its own try so that a column which already exists does not
					// stop the rest. Trace from 3 to 10: these five statements, then DATA and
					// BASIC_QUOTA, then both tables are emptied, then Banner is created.
					case 1:
					case 2:
					case 3:
						try {
							db.execSQL(ALTER_ENTRY_TABLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							db.execSQL(ALTER_ENTRY_TABLE1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							db.execSQL(ALTER_ENTRY_TABLE2);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							db.execSQL(ALTER_ENTRY_TABLE3);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							db.execSQL(SQL_CREATE_ADS_ENTRIES);
						} catch (Exception e) {
							e.printStackTrace();
						}
					// Starting at version 4, only DATA and BASIC_QUOTA are added before control
					// falls into the clearing step.
					case 4:
						try {
							db.execSQL(ALTER_ENTRY_TABLE4);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							db.execSQL(ALTER_ENTRY_TABLE5);
						} catch (Exception e) {
							e.printStackTrace();
						}
					// Every upgrade from version 5 or below clears the stored preferences and all
					// entry and ads rows, so records kept under the older schema are gone
					// afterwards. These statements have no inner try, so a failure here jumps to
					// the outer catch and the Banner table is not created.
					case 5:
                        prefs = new AppsPrefs(mContext);
                        prefs.clear();
                        db.execSQL(" DELETE FROM entry"); //clear all records in entry table
                        db.execSQL(" DELETE FROM ads"); //clear all records in ads table
                    // Starting versions 6 to 9 only gain the Banner table. An oldVersion outside 1
                    // to 9 matches no case and leaves the file unchanged.
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        db.execSQL(SQL_CREATE_BANNER_ENTRY);
				}
			}catch(Exception e){
				Log.e("errorrrrrrrrrrrrrrrr",e.getMessage() + "###" + e.toString());
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

    /**
     * Columns added by upgrade steps. ALTER TABLE ADD appends each column at the end of the table,
     * so on an upgraded file their positions can differ from those of a freshly created table.
     */
    private static final String ALTER_ENTRY_TABLE = "ALTER TABLE entry ADD fact_msg_format TEXT";
    private static final String ALTER_ENTRY_TABLE1 = "ALTER TABLE entry ADD x_bond TEXT";
    private static final String ALTER_ENTRY_TABLE2 = "ALTER TABLE entry ADD calendar1 TEXT";
    private static final String ALTER_ENTRY_TABLE3 = "ALTER TABLE entry ADD calendar2 TEXT";
    private static final String ALTER_ENTRY_TABLE4 = "ALTER TABLE entry ADD DATA TEXT";
    private static final String ALTER_ENTRY_TABLE5 = "ALTER TABLE entry ADD BASIC_QUOTA TEXT";

    /**
     * The composite primary key allows one row per adds and ads_type pair. No method here writes
     * the id column, so it stays NULL.
     */
    private static final String SQL_CREATE_ADS_ENTRIES =
            "CREATE TABLE ads (id INTEGER,adds TEXT,ads_type TEXT,ads_filepath TEXT,ads_filename TEXT,ads_startdate TEXT,ads_expirydate TEXT,ads_language_status TEXT, PRIMARY KEY (adds,ads_type) )";

    /**
     * ban_ID is the primary key, so inserting a banner whose id is already stored conflicts. The
     * three INTEGER columns hold the banner's booleans as 1 or 0.
     */
    private static final String SQL_CREATE_BANNER_ENTRY =
            "CREATE TABLE Banner(ban_ID TEXT,ban_URL TEXT,ban_CLICK INTEGER,ban_VIEW INTEGER,ban_MONETIZE INTEGER,ban_img_url TEXT,ban_name TEXT,ban_pos TEXT, PRIMARY KEY (ban_ID) )";

    /**
     * Returns "" for null and any other value unchanged, so TEXT columns written through it hold
     * an empty string rather than NULL, and string comparisons on them need no null check.
     */
    private static String nullToEmpty(String value)
    {
        String result;
        if (value != null) {
            result = value;
        }
        else {
            result = "";
        }
        return result;
    }

    /**
     * Overwrites profile and BASIC_QUOTA on rows matching all four keys. i is the number of rows
     * changed, so 0 means no stored record had those keys, and no row is inserted in that case.
     * The handle is left open.
     */
    public void updateBasic(String Fcode,String Vcode,String FarCode,String year,String content,String basic_quota) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("profile", content);
        values.put("BASIC_QUOTA", basic_quota);

        // Updating profile row
        int i = db.update("entry", values, "factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?",
                new String[]{Fcode, Vcode, FarCode, year});
        if (i > 0) {
            Log.e("entry;->", "entry success");
        }else{
            Log.e("entry;->", "entry fail");
        }
    }

    /**
     * Uses the same four-key match as updateBasic but changes only the profile column.
     */
    public void updateMobile(String Fcode,String Vcode,String FarCode,String year,String content) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("profile", content);

        // Updating profile row
        int i = db.update("entry", values, "factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?",
                new String[]{Fcode, Vcode, FarCode, year});
        if (i > 0) {
            Log.e("entry;->", "entry success");
        }else{
            Log.e("entry;->", "entry fail");
        }
    }

	/**
	 * Inserts a new entry row unless one with the same four keys is already stored, and returns
	 * true only when the insert branch ran. BASIC_QUOTA and entryid are not written here, so a new
	 * row starts with NULL in both.
	 */
	public boolean addFarmer(FarmerData farmer)
	{
		SQLiteDatabase db = this.getWritableDatabase();
        boolean flag = false;

		// Each field passes through nullToEmpty, so every stored TEXT value is at least "" and the
		// key comparison below never receives a null argument.
		String farmer_name = nullToEmpty(farmer.getFarmerName());
		String father_name = nullToEmpty(farmer.getFatherName());
		String hfarmer_name = nullToEmpty(farmer.getHFarmerName());
		String hfather_name = nullToEmpty(farmer.getHFatherName());
		String farmer_code = nullToEmpty(farmer.getFarmerCode());
		String village_code = nullToEmpty(farmer.getVillageCode());
		String factory_code = nullToEmpty(farmer.getFactoryCode());
		String state_name = nullToEmpty(farmer.getStateName());
		String state_hname = nullToEmpty(farmer.getHStateName());
		String season_name = nullToEmpty(farmer.getSeasonName());
		String fac_name = nullToEmpty(farmer.getFacName());
		String vill_name = nullToEmpty(farmer.getVillName());
		String vill_hname = nullToEmpty(farmer.getVillHName());


		String profile = nullToEmpty(farmer.getProfile());
		String survey_plot_status = nullToEmpty(farmer.getSurveyPlotStatus());
		String survey = nullToEmpty(farmer.getSurvey());
		String calendar = nullToEmpty(farmer.getCalendar());
		String supply_tickets = nullToEmpty(farmer.getSupplyTickets());
		String receipts = nullToEmpty(farmer.GetReceipts());
		String sms = nullToEmpty(farmer.getSMS());
		String payment_information = nullToEmpty(farmer.getPaymentInfo());
		String payment_details = nullToEmpty(farmer.getPaymentDetail());
		String payment_loan = nullToEmpty(farmer.getPaymentLoan());
		String next_due = nullToEmpty(farmer.getNextDue());
		String ctime = nullToEmpty(farmer.getCTime());
		String cdate = nullToEmpty(farmer.getCDate());
		String expire_date = nullToEmpty(farmer.getExpireDate());
        String factemail = nullToEmpty(farmer.getFactEmail());
        String factmsg = nullToEmpty(farmer.getFactMsg());
        String purexpdate = nullToEmpty(farmer.getPurExpDate());
        String factqrflag = nullToEmpty(farmer.getFactQRFlag());
        String factuserflag = nullToEmpty(farmer.getFactUserFlag());
		String xbond = nullToEmpty(farmer.getXBond());
		String cal1 = nullToEmpty(farmer.getCal1());
		String cal2 = nullToEmpty(farmer.getCal2());
		String data = nullToEmpty(farmer.getData());

		//check whether this farmer is already stored
		boolean farmerAlreadyExist = false;
		// The duplicate check loads every row through getAllFarmerData and compares in Java, so
		// its cost grows with the table. Example: a stored row with F1, V1, A1 and season S1
		// blocks a new farmer with those same four values, but not one whose season is S2.
		List<FarmerData> list = getAllFarmerData();
		for (FarmerData fer : list) {

			String sfactory_code = fer.getFactoryCode();
			String svillage_code = fer.getVillageCode();
			String sfarmer_code = fer.getFarmerCode();
			String sseason_name = fer.getSeasonName();

			// The stored value is the receiver of each equals call. All four keys must match for
			// the row to count as present.
			if(sfarmer_code.equals(farmer_code)&&svillage_code.equals(village_code)&&sfactory_code.equals(factory_code)&&sseason_name.equals(season_name)) {
				farmerAlreadyExist = true;
				break;
			}
		}

		if(!farmerAlreadyExist){
		ContentValues values = new ContentValues();

		values.put("farmer_name", farmer_name);
		values.put("father_name", father_name);
		values.put("hfarmer_name", hfarmer_name);
		values.put("hfather_name", hfather_name);
		values.put("farmer_code", farmer_code);
		values.put("village_code", village_code);
		values.put("factory_code", factory_code);
		values.put("state_name", state_name);
		values.put("state_hname", state_hname);
		values.put("season_name", season_name);

		values.put("profile", profile);
		values.put("plot_status", survey_plot_status);
		values.put("survey", survey);
		values.put("calendar", calendar);
		values.put("tickets", supply_tickets);
		values.put("receipts", receipts);
		values.put("sms", sms);
		values.put("payment_information", payment_information);
		values.put("payment_details", payment_details);
		values.put("c_time", ctime);
		values.put("c_date", cdate);
		values.put("valid_date", expire_date);
		values.put("payment_loan", payment_loan);
		values.put("next_due", next_due);
		values.put("factory_name", fac_name);
		values.put("village_name", vill_name);
		values.put("village_hname", vill_hname);

		values.put("fact_email", factemail);
		values.put("fact_msg_format", factmsg);
		values.put("pur_exp_date", purexpdate);
		values.put("fact_qr_flag", factqrflag);
		values.put("fact_user_flag", factuserflag);
		values.put("x_bond", xbond);
		values.put("calendar1", cal1);
		values.put("calendar2", cal2);
		values.put("DATA", data);

		// The return value of insert is not read; flag becomes true once the call returns.
		db.insert("entry", null, values);
            flag = true;
		Log.e("insert farmer", values.toString());
		}

		// Closes the handle that this method and getAllFarmerData used, so the next method reopens
		// the database.
		db.close();

        return flag;
	}

    /**
     * Inserts one ads row built from the given AdsData, with nulls turned into empty strings. A
     * row whose adds and ads_type pair already exists conflicts with the primary key. flag is
     * false only when an exception reaches the catch.
     */
    public boolean addAds(AdsData ads_data)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean flag = false;

        String ads_id = nullToEmpty(ads_data.getAds_Id());
        String ads_type = nullToEmpty(ads_data.getAds_Type());
        String ads_file_path = nullToEmpty(ads_data.getAds_Filepath());
        String ads_file_name = nullToEmpty(ads_data.getAds_Filename());
        String ads_start_date = nullToEmpty(ads_data.getAds_Startdate());
        String ads_expiry_date = nullToEmpty(ads_data.getAds_Expirydate());
        String ads_language_status = nullToEmpty(ads_data.getAds_LanguageStatus());

        ContentValues values = new ContentValues();

		try{
        values.put("adds", ads_id);
        values.put("ads_type", ads_type);
        values.put("ads_filepath", ads_file_path);
        values.put("ads_filename", ads_file_name);
        values.put("ads_startdate", ads_start_date);
        values.put("ads_expirydate", ads_expiry_date);
        values.put("ads_language_status", ads_language_status);

        db.insert("ads", null, values);
        flag = true;
        Log.e("insert ads", values.toString());
		}
		catch(Exception e){
			Log.e("errrrrrrrrrrrrrrorrrrrr", e.toString());
			flag=false;
		}

        db.close();

        return flag;
    }

	/**
	 * Removes every Banner row, because a null where clause matches all rows. The handle is left
	 * open.
	 */
	public void deleteAllBanners(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("Banner", null, null);
	}

    /**
     * Writes one banner, turning each boolean getter into 1 or 0. The image URL alone skips
     * nullToEmpty, so a null image URL is stored as NULL while the other text columns get "".
     */
    public boolean AddBannerAds(BannerModel bd)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean flag = false;

        String bd_id = nullToEmpty(bd.getId());
        String bd_URL = nullToEmpty(bd.getUrl());
        String bd_Name = nullToEmpty(bd.getName());
        String bd_Position = nullToEmpty(bd.getPosition());
        String bd_IMG_URL = bd.getImage_url();
        int bd_Click =((bd.isClickable())?1:0);
		int bd_Montezited =((bd.isIsmontezited())?1:0);
		int bd_View =((bd.isViewable())?1:0);

        ContentValues values = new ContentValues();

		try{
        values.put("ban_ID", bd_id);
        values.put("ban_URL", bd_URL);
        values.put("ban_img_url", bd_IMG_URL);
        values.put("ban_CLICK", bd_Click);
        values.put("ban_VIEW", bd_View);
        values.put("ban_MONETIZE", bd_Montezited);
        values.put("ban_name", bd_Name);
        values.put("ban_pos", bd_Position);

        // The result of insert is not checked; flag turns false only if an exception is thrown on
        // the way here.
        db.insert("Banner", null, values);
        flag = true;
        Log.e("insert banner", values.toString());
		}
		catch(Exception e){
			Log.e("errrrrrrrrrrrrrrorrrrrr", e.toString());
			flag=false;
		}

        db.close();

        return flag;
    }

	/**
	 * Reads every banner by position, following SQL_CREATE_BANNER_ENTRY: 0 id, 1 URL, 2 click, 3
	 * view, 4 monetize, 5 image URL, 6 name, 7 position. Any stored integer above 0 reads as true,
	 * so 1 gives true and 0 gives false. An empty table returns an empty list.
	 */
	public ArrayList<BannerModel> getAllBanner(){
		ArrayList<BannerModel> retList=new ArrayList<BannerModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM Banner";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
				BannerModel ban= new BannerModel();
                ban.setId(cursor.getString(0));
				ban.setUrl(cursor.getString(1));
				if(cursor.getInt(2)>0)
                ban.setClickable(true);
				else
					ban.setClickable(false);
				if(cursor.getInt(3)>0)
                ban.setViewable(true);
				else
					ban.setViewable(false);
				if(cursor.getInt(4)>0)
                ban.setIsmontezited(true);
				else
					ban.setIsmontezited(false);
				ban.setImage_url(cursor.getString(5));
				ban.setName(cursor.getString(6));
				ban.setPosition(cursor.getString(7));
				retList.add(ban);
            } while (cursor.moveToNext());
        }
		return retList;
	}

	/**
	 * Applies the same mapping as the no-argument form, limited to rows whose ban_pos equals pos.
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote inside
	 * it. String.valueOf turns a null pos into the four letters null, which then match only rows
	 * storing that text.
	 */
	public ArrayList<BannerModel> getAllBanner(String pos){
		ArrayList<BannerModel> retList=new ArrayList<BannerModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM Banner WHERE ban_pos = " + DatabaseUtils.sqlEscapeString(String.valueOf(pos));
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
				BannerModel ban= new BannerModel();
                ban.setId(cursor.getString(0));
				ban.setUrl(cursor.getString(1));
				if(cursor.getInt(2)>0)
                ban.setClickable(true);
				else
					ban.setClickable(false);
				if(cursor.getInt(3)>0)
                ban.setViewable(true);
				else
					ban.setViewable(false);
				if(cursor.getInt(4)>0)
                ban.setIsmontezited(true);
				else
					ban.setIsmontezited(false);
				ban.setImage_url(cursor.getString(5));
				ban.setName(cursor.getString(6));
				ban.setPosition(cursor.getString(7));
				retList.add(ban);
            } while (cursor.moveToNext());
        }
		return retList;
	}

	/**
	 * Rewrites every column of the banner with the same ban_ID; here the image URL does go through
	 * nullToEmpty. It returns true whatever the row count, which is only logged, and a count of 0
	 * means no banner had that id.
	 */
	public boolean updateBanner(BannerModel bd) {
		    SQLiteDatabase db = this.getWritableDatabase();
		    String bd_id = nullToEmpty(bd.getId());
			String bd_URL = nullToEmpty(bd.getUrl());
			String bd_IMG_URL = nullToEmpty(bd.getImage_url());
			String bd_Name = nullToEmpty(bd.getName());
			String bd_Position = nullToEmpty(bd.getPosition());
	        int bd_Click =((bd.isClickable())?1:0);
			int bd_Montezited =((bd.isIsmontezited())?1:0);
			int bd_View =((bd.isViewable())?1:0);
		    ContentValues data = new ContentValues();
	        data.put("ban_ID", bd_id);
	        data.put("ban_URL", bd_URL);
	        data.put("ban_img_url", bd_IMG_URL);
	        data.put("ban_CLICK", bd_Click);
	        data.put("ban_VIEW", bd_View);
	        data.put("ban_MONETIZE", bd_Montezited);
			data.put("ban_pos", bd_Position);
	        data.put("ban_name", bd_Name);
		    int i = db.update("Banner", data, "ban_ID = ?", new String[]{bd_id});
            db.close();
		    Log.e("Data in entry", String.valueOf(i));
		    Log.e("Data in entry", data.toString());
		return true;
	}

    /**
     * Returns column 4, ads_filename, for the row matching both adds and ads_type, or "" when no
     * row matches. The primary key allows at most one match, so the loop reads a single row.
     */
    public String getAdsData(String ads_id, String ads_type) {
        String file;

        String selectQuery = "SELECT * FROM ads WHERE adds = ? AND ads_type = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{ads_id, ads_type});
        Log.d("count", c.getCount() + " post rows");

        if (c.moveToFirst()) {
            do {
                // getting data
                file = c.getString(4);
            } while (c.moveToNext());
        }
        else
        {
            file = "";
        }
        c.close();
        return file;
    }

    /**
     * Builds one AdsData per ads row from positions 2 and 4 to 7: type, filename, start date,
     * expiry date and language status. The adds key and the filepath column are not copied into
     * the objects. An empty table gives an empty list.
     */
    public List<AdsData> getAllAds() {
        List<AdsData> adsList = new ArrayList<AdsData>();
        String selectQuery = "SELECT  * FROM ads";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AdsData ads = new AdsData();

                ads.setAds_Type(cursor.getString(2));
                ads.setAds_Filepname(cursor.getString(4));
                ads.setAds_Startdate(cursor.getString(5));
                ads.setAds_Expirydate(cursor.getString(6));
                ads.setAds_LanguageStatus(cursor.getString(7));

                adsList.add(ads);
            } while (cursor.moveToNext());
        }

        return adsList;
    }

    /**
     * Deletes the row matching both parts of the primary key. If no row matches, nothing is
     * deleted and no error is raised.
     */
    public void deleteSingleAds(String ads_id, String ads_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ads", "adds = ? AND ads_type = ?", new String[]{ads_id, ads_type});
        db.close();
    }

    /**
     * Matches on the adds and ads_type taken from the object and rewrites all columns, so the key
     * columns receive the values they already hold. Always returns true; the changed-row count is
     * only logged.
     */
    public boolean updateSingleAds(AdsData ads) {
        SQLiteDatabase db = this.getWritableDatabase();

        String ads_id = nullToEmpty(ads.getAds_Id());
        String ads_type = nullToEmpty(ads.getAds_Type());
        String ads_file_path = nullToEmpty(ads.getAds_Filepath());
        String ads_file_name = nullToEmpty(ads.getAds_Filename());
        String ads_start_date = nullToEmpty(ads.getAds_Startdate());
        String ads_expiry_date = nullToEmpty(ads.getAds_Expirydate());
        String ads_language_status = nullToEmpty(ads.getAds_LanguageStatus());

        ContentValues data = new ContentValues();

        // bind item data
        data.put("adds", ads_id);
        data.put("ads_type", ads_type);
        data.put("ads_filepath", ads_file_path);
        data.put("ads_filename", ads_file_name);
        data.put("ads_startdate", ads_start_date);
        data.put("ads_expirydate", ads_expiry_date);
        data.put("ads_language_status", ads_language_status);

        int i = db.update("ads", data, "adds = ? AND ads_type = ?", new String[]{ads_id, ads_type});
        db.close();
        Log.e("Data in entry", String.valueOf(i));
        Log.e("Data in entry", data.toString());

        return true;
    }

	/**
	 * Rewrites the data columns of rows matching the farmer's four keys. Columns left out of
	 * cardData keep their stored values: factory and village names, valid_date, the fact_*
	 * columns, x_bond and BASIC_QUOTA. Returns true even when the logged count is 0.
	 */
	public boolean updateFarmer(FarmerData farmer) {
		    SQLiteDatabase db = this.getWritableDatabase();

            String farmer_name = nullToEmpty(farmer.getFarmerName());
            String father_name = nullToEmpty(farmer.getFatherName());
            String hfarmer_name = nullToEmpty(farmer.getHFarmerName());
            String hfather_name = nullToEmpty(farmer.getHFatherName());
            String farmer_code = nullToEmpty(farmer.getFarmerCode());
            String village_code = nullToEmpty(farmer.getVillageCode());
            String factory_code = nullToEmpty(farmer.getFactoryCode());
            String state_name = nullToEmpty(farmer.getStateName());
            String state_hname = nullToEmpty(farmer.getHStateName());
            String season_name = nullToEmpty(farmer.getSeasonName());

            String profile = nullToEmpty(farmer.getProfile());
            String survey_plot_status = nullToEmpty(farmer.getSurveyPlotStatus());
            String survey = nullToEmpty(farmer.getSurvey());
            String calendar = nullToEmpty(farmer.getCalendar());
            String supply_tickets = nullToEmpty(farmer.getSupplyTickets());
            String next_due = nullToEmpty(farmer.getNextDue());
            String receipts = nullToEmpty(farmer.GetReceipts());
            String sms = nullToEmpty(farmer.getSMS());
            String payment_information = nullToEmpty(farmer.getPaymentInfo());
            String payment_loan = nullToEmpty(farmer.getPaymentLoan());
            String payment_details = nullToEmpty(farmer.getPaymentDetail());
            String ctime = nullToEmpty(farmer.getCTime());
            String cdate = nullToEmpty(farmer.getCDate());
			String cal1 = nullToEmpty(farmer.getCal1());
			String cal2 = nullToEmpty(farmer.getCal2());
			String data = nullToEmpty(farmer.getData());

            ContentValues cardData = new ContentValues();

            cardData.put("farmer_name", farmer_name);
            cardData.put("father_name", father_name);
            cardData.put("hfarmer_name", hfarmer_name);
            cardData.put("hfather_name", hfather_name);
            cardData.put("farmer_code", farmer_code);
            cardData.put("village_code", village_code);
            cardData.put("factory_code", factory_code);
            cardData.put("state_name", state_name);
            cardData.put("state_hname", state_hname);
            cardData.put("season_name", season_name);

            cardData.put("profile", profile);
            cardData.put("plot_status", survey_plot_status);
            cardData.put("survey", survey);
            cardData.put("calendar", calendar);
            cardData.put("tickets", supply_tickets);
            cardData.put("next_due", next_due);
            cardData.put("receipts", receipts);
            cardData.put("sms", sms);
            cardData.put("payment_information", payment_information);
            cardData.put("payment_details", payment_details);
            cardData.put("payment_loan", payment_loan);
            cardData.put("c_time", ctime);
            cardData.put("c_date", cdate);
			cardData.put("calendar1", cal1);
			cardData.put("calendar2", cal2);
			cardData.put("DATA", data);

            int i = db.update("entry", cardData, "factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?",
                    new String[]{factory_code, village_code, farmer_code, season_name});
            db.close();
            Log.e("Data in entry", String.valueOf(i));
            Log.e("Data in entry", cardData.toString());

		return true;
	}

	/**
	 * Matches on three keys without season_name, so every season row of the farmer gets the same
	 * valid_date, fact_email, fact_msg_format, pur_exp_date, fact_qr_flag and x_bond. Example: a
	 * farmer stored for two seasons has both rows changed and the logged count is 2.
	 * fact_user_flag is not changed here.
	 */
	public boolean updateFactoryExpiryDate(FarmerData farmer) {
		SQLiteDatabase db = this.getWritableDatabase();

        String farmer_code = nullToEmpty(farmer.getFarmerCode());
        String village_code = nullToEmpty(farmer.getVillageCode());
        String factory_code = nullToEmpty(farmer.getFactoryCode());
        String expire_date = nullToEmpty(farmer.getExpireDate());
        String factemail = nullToEmpty(farmer.getFactEmail());
        String factmsg = nullToEmpty(farmer.getFactMsg());
        String purexpdate = nullToEmpty(farmer.getPurExpDate());
        String factqrflag = nullToEmpty(farmer.getFactQRFlag());
		String xbond = nullToEmpty(farmer.getXBond());

        ContentValues cardData = new ContentValues();

        cardData.put("farmer_code", farmer_code);
        cardData.put("village_code", village_code);
        cardData.put("factory_code", factory_code);

        cardData.put("valid_date", expire_date);
        cardData.put("fact_email", factemail);
        cardData.put("fact_msg_format", factmsg);
        cardData.put("pur_exp_date", purexpdate);
        cardData.put("fact_qr_flag", factqrflag);
		cardData.put("x_bond", xbond);

        int i = db.update("entry", cardData, "factory_code = ? AND village_code = ? AND farmer_code = ?",
                new String[]{factory_code, village_code, farmer_code});
        db.close();
        Log.e("Data in entry", String.valueOf(i));
        Log.e("Data in entry", cardData.toString());

		return true;
	}

	/**
	 * Returns true when at least one entry row has all four keys. The loop only sets the flag, so
	 * two matching rows give the same answer as one.
	 */
	public boolean checkFarmerStatus(FarmerData farm)
	{
		String farmer_code = nullToEmpty(farm.getFarmerCode());
		String village_code = nullToEmpty(farm.getVillageCode());
		String factory_code = nullToEmpty(farm.getFactoryCode());
		String season_code = nullToEmpty(farm.getSeasonName());

		boolean flag = false;

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
            do {
				flag = true;
            } while (c.moveToNext());
        }
		c.close();
		db.close();
		return flag;
	}

	/**
	 * Copies positions 2 to 28 of every entry row into a FarmerData: names, codes, state, season,
	 * the content columns, times, valid_date, loan, next_due, and factory and village names.
	 * Columns from 29 on, such as fact_email, x_bond and DATA, are not read. addFarmer relies on
	 * this list for its duplicate check.
	 */
	public List<FarmerData> getAllFarmerData() {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();
		String selectQuery = "SELECT  * FROM entry";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
				FarmerData farm = new FarmerData();

				farm.setFarmerName(cursor.getString(2));
                farm.setFatherName(cursor.getString(3));
                farm.setHFarmerName(cursor.getString(4));
                farm.setHFatherName(cursor.getString(5));
				farm.setFarmerCode(cursor.getString(6));
				farm.setVillageCode(cursor.getString(7));
				farm.setFactoryCode(cursor.getString(8));
				farm.setStateName(cursor.getString(9));
				farm.setHStateName(cursor.getString(10));
				farm.setSeasonName(cursor.getString(11));
				farm.setProfile(cursor.getString(12));
				farm.setSurveyPlotStatus(cursor.getString(13));
				farm.setSurvey(cursor.getString(14));
				farm.setCalendar(cursor.getString(15));
				farm.setSupplyTickets(cursor.getString(16));
				farm.setReceipts(cursor.getString(17));
				farm.setSMS(cursor.getString(18));
				farm.setPaymentInfo(cursor.getString(19));
				farm.setPaymentDetail(cursor.getString(20));
				farm.setCTime(cursor.getString(21));
				farm.setCDate(cursor.getString(22));
				farm.setExpireDate(cursor.getString(23));
				farm.setPaymentLoan(cursor.getString(24));
				farm.setNextDue(cursor.getString(25));
				farm.setFacName(cursor.getString(26));
				farm.setVillName(cursor.getString(27));
				farm.setVillHName(cursor.getString(28));

                farmArrayList.add(farm);
            } while (cursor.moveToNext());
        }

        return farmArrayList;
	}

	/**
	 * Uses the same column mapping as getAllFarmerData, limited to rows matching all four keys.
	 */
	public List<FarmerData> getAllFarmerData(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();
		String selectQuery = "SELECT  * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
				FarmerData farm = new FarmerData();

				farm.setFarmerName(cursor.getString(2));
                farm.setFatherName(cursor.getString(3));
                farm.setHFarmerName(cursor.getString(4));
                farm.setHFatherName(cursor.getString(5));
				farm.setFarmerCode(cursor.getString(6));
				farm.setVillageCode(cursor.getString(7));
				farm.setFactoryCode(cursor.getString(8));
				farm.setStateName(cursor.getString(9));
				farm.setHStateName(cursor.getString(10));
				farm.setSeasonName(cursor.getString(11));
				farm.setProfile(cursor.getString(12));
				farm.setSurveyPlotStatus(cursor.getString(13));
				farm.setSurvey(cursor.getString(14));
				farm.setCalendar(cursor.getString(15));
				farm.setSupplyTickets(cursor.getString(16));
				farm.setReceipts(cursor.getString(17));
				farm.setSMS(cursor.getString(18));
				farm.setPaymentInfo(cursor.getString(19));
				farm.setPaymentDetail(cursor.getString(20));
				farm.setCTime(cursor.getString(21));
				farm.setCDate(cursor.getString(22));
				farm.setExpireDate(cursor.getString(23));
				farm.setPaymentLoan(cursor.getString(24));
				farm.setNextDue(cursor.getString(25));
				farm.setFacName(cursor.getString(26));
				farm.setVillName(cursor.getString(27));
				farm.setVillHName(cursor.getString(28));

                farmArrayList.add(farm);
            } while (cursor.moveToNext());
        }

        return farmArrayList;
	}

	/**
	 * Sorts all rows by c_date and then c_time, both compared as text in ascending order, and
	 * reads only the first row. The result is the pair that sorts first as text, returned in a
	 * list of zero or one item.
	 */
	public List<FarmerData> getLastUpdatedDateTime() {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();
        String selectQuery = "SELECT  c_date, c_time FROM entry ORDER BY c_date, c_time ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // only the first row is read
        if (cursor.moveToFirst()) {
            String c_date = cursor.getString(0);
            String c_time = cursor.getString(1);

            FarmerData farm = new FarmerData();

            farm.setCTime(c_time);
            farm.setCDate(c_date);

            farmArrayList.add(farm);
        }

        return farmArrayList;
    }

	/**
	 * GROUP BY on the seven identity columns merges the season rows of one farmer into one result
	 * row. Example: one farmer stored for seasons S1 and S2 yields a single FarmerData. Only those
	 * seven fields are set on each object.
	 */
	public List<FarmerData> getUserData() {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "SELECT factory_code, village_code, farmer_code, farmer_name, father_name, hfarmer_name, hfather_name" +
										 " FROM entry" +
										 " GROUP BY factory_code, village_code, farmer_code, farmer_name, father_name, hfarmer_name, hfather_name";

		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
            do {
				FarmerData data = new FarmerData();

				data.setFactoryCode(c.getString(0));
				data.setVillageCode(c.getString(1));
				data.setFarmerCode(c.getString(2));
				data.setFarmerName(c.getString(3));
				data.setFatherName(c.getString(4));
				data.setHFarmerName(c.getString(5));
				data.setHFatherName(c.getString(6));

				farmArrayList.add(data);
            } while (c.moveToNext());
        }

		c.close();
		db.close();

		return farmArrayList;
	}

    /**
     * Matches three keys, so it returns one object per stored season. Each object gets positions
     * 23 and 26 to 33: valid_date, factory and village names, fact_email, fact_msg_format,
     * pur_exp_date, fact_qr_flag and fact_user_flag.
     */
    public List<FarmerData> getUserData1(String factory_code, String village_code, String farmer_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setExpireDate(c.getString(23));
                data.setFacName(c.getString(26));
                data.setVillName(c.getString(27));
                data.setVillHName(c.getString(28));
                data.setFactEmail(c.getString(29));
                data.setFactMsg(c.getString(30));
                data.setPurExpDate(c.getString(31));
                data.setFactQRFlag(c.getString(32));
                data.setFactUserFlag(c.getString(33));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns the profile column (12) of each row matching all four keys, one object per row.
     */
    public List<FarmerData> getProfileData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setProfile(c.getString(12));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

	/**
	 * Unlike the list readers, returns a single FarmerData. If several rows match, the last one
	 * read sets DATA; with no match, the object comes back with nothing set.
	 */
	public FarmerData getData(String factory_code, String village_code, String farmer_code, String season_code) {
		FarmerData farm = new FarmerData();

		String selectQuery = "SELECT DATA FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {

				farm.setData(c.getString(0));

			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return farm;
	}

    /**
     * Returns the profile (12) of every season row for the farmer's three keys.
     */
    public List<FarmerData> getProfileData1(String factory_code, String village_code, String farmer_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setProfile(c.getString(12));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Reads valid_date (23) and pur_exp_date (31) of each row matching all four keys.
     */
    public List<FarmerData> getExpiryDate(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setExpireDate(c.getString(23));
                data.setPurExpDate(c.getString(31));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

	/**
	 * Joins fact_qr_flag, state_name and state_hname for a factory into one string, with a fixed
	 * separator between each value. DISTINCT drops repeated triples, but when the factory's rows
	 * hold different triples only the last one read is returned. No match returns "", and a NULL
	 * column becomes the text null through string concatenation.
	 */
	public String getFactQRStatus(String factory_code) {
		String selectQuery = "SELECT DISTINCT fact_qr_flag , state_name , state_hname FROM entry WHERE factory_code = ?";
		String value = "";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code});

		if (c.moveToFirst()) {
			do {
				value = c.getString(0) + "aks@@##aks" + c.getString(1) + "aks@@##aks" + c.getString(2);
			} while (c.moveToNext());
		}

		c.close();
		db.close();
		return value;
	}

	/**
	 * Reads plot_status (13), survey (14), state_name (9) and state_hname (10) of each matching
	 * row.
	 */
	public List<FarmerData> getCaneSurveyData(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {
                FarmerData data = new FarmerData();

				data.setSurveyPlotStatus(c.getString(13));
				data.setSurvey(c.getString(14));
				data.setStateName(c.getString(9));
				data.setHStateName(c.getString(10));

				farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

	/**
	 * Returns x_bond at position 34 from the last matching row, or "" when no row matches.
	 */
	public String getXBOND(String factory_code, String village_code, String farmer_code, String season_code) {
		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});
		String data = "";
		if (c.moveToFirst()) {
			do {
				data = c.getString(34);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return data;
	}

	/**
	 * Returns the calendar column (15) of each matching row.
	 */
	public List<FarmerData> getCalendarData(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {
				FarmerData data = new FarmerData();

				data.setCalendar(c.getString(15));

				farmArrayList.add(data);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return farmArrayList;
	}

	/**
	 * Reads calendar1 by position 35, its place in SQL_CREATE_ENTRIES.
	 */
	public List<FarmerData> getCalendar1Data(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {
				FarmerData data = new FarmerData();

				data.setCal1(c.getString(35));

				farmArrayList.add(data);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return farmArrayList;
	}

	/**
	 * Looks calendar2 up by name rather than by position. It sits at 38 in a freshly created
	 * table, and the name lookup also finds it where upgrade steps appended it elsewhere.
	 */
	public List<FarmerData> getCalendar2Data(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {
				FarmerData data = new FarmerData();

				data.setCal2(c.getString(c.getColumnIndex("calendar2")));

				farmArrayList.add(data);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return farmArrayList;
	}

    /**
     * Returns next_due (25) of each matching row.
     */
    public List<FarmerData> getNextDueData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setNextDue(c.getString(25));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns tickets (16) through setSupplyTickets for each matching row.
     */
    public List<FarmerData> getSupplyTicketsData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setSupplyTickets(c.getString(16));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns receipts (17) of each matching row.
     */
    public List<FarmerData> getSugarReceiptData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setReceipts(c.getString(17));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns sms (18) of each matching row.
     */
    public List<FarmerData> getSMSData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setSMS(c.getString(18));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns payment_information (19) of each matching row.
     */
    public List<FarmerData> getPInfoData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setPaymentInfo(c.getString(19));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns payment_details (20) of each matching row.
     */
    public List<FarmerData> getPDetailsData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setPaymentDetail(c.getString(20));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

    /**
     * Returns payment_loan (24) of each matching row.
     */
    public List<FarmerData> getPLoanData(String factory_code, String village_code, String farmer_code, String season_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

        String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setPaymentLoan(c.getString(24));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

	/**
	 * Reads factory_name, village_name, village_hname and fact_email, positions 26 to 29, of each
	 * matching row.
	 */
	public List<FarmerData> getFarmerDetails(String factory_code, String village_code, String farmer_code, String season_code) {
		List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if (c.moveToFirst()) {
			do {
				FarmerData data = new FarmerData();

				data.setFacName(c.getString(26));
				data.setVillName(c.getString(27));
				data.setVillHName(c.getString(28));
                data.setFactEmail(c.getString(29));

				farmArrayList.add(data);
			} while (c.moveToNext());
		}

		c.close();
		db.close();

		return farmArrayList;
	}

	/**
	 * Matches three keys, so every season row of that farmer is removed.
	 */
	public void deleteFarmer(String factory_code,String village_code,String farmer_code){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("entry", "factory_code = ? AND village_code = ? AND farmer_code = ?",
				new String[]{factory_code, village_code, farmer_code});
		db.close();
	}

	/**
	 * Removes rows whose fact_user_flag is 0. The column has TEXT affinity, so SQLite compares the
	 * literal 0 as the text '0'. Rows storing '0' are removed, while rows holding "" or NULL stay.
	 */
	public void deleteTemFarmer(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("entry", "fact_user_flag = " + "0", null);
		db.close();
	}

	/**
	 * Empties the entry table only; ads and Banner are not touched, and the handle is left open.
	 */
	public void deleteAll(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("entry", null, null);
	}

	/**
	 * Counts distinct farmers among rows with fact_user_flag 1, using the same seven-column
	 * grouping as getUserData. The literal 1 is compared as the text '1' under the column's TEXT
	 * affinity. Example: one farmer with two flagged season rows counts as 1.
	 */
	public int getUserDataCount() {
		String field = "factory_code, village_code, farmer_code, farmer_name, father_name, hfarmer_name, hfather_name";

		String selectQuery = "SELECT " + field +
				" FROM entry" +
				" WHERE fact_user_flag = " + "1" +
				" GROUP BY " + field;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		int count = 0;
		if(c != null && !c.isClosed()){
			count= c.getCount();
			c.close();
		}
		db.close();
		return count;
	}

    /**
     * Returns the number of rows in ads; getCount runs the query to its end to find it.
     */
    public int getAdsCount() {
        String selectQuery = "SELECT  * FROM ads";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int count = 0;
        if(c != null && !c.isClosed()){
            count= c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * Returns fact_msg_format (30) of every season row for the farmer's three keys.
     */
    public List<FarmerData> getFactMsg(String factory_code, String village_code, String farmer_code) {
        List<FarmerData> farmArrayList = new ArrayList<FarmerData>();

		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code});

        if (c.moveToFirst()) {
            do {
                FarmerData data = new FarmerData();

                data.setFactMsg(c.getString(30));

                farmArrayList.add(data);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return farmArrayList;
    }

	/**
	 * Returns BASIC_QUOTA of the first matching row, found by column name, or "" when no row
	 * matches. A stored NULL comes back as null, because Cursor.getString returns null for NULL.
	 */
	public String getFarmerBasicQuota(String factory_code, String village_code, String farmer_code, String season_code) {
		String bq = "";
		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if(c.moveToFirst()) {
			bq = c.getString(c.getColumnIndex("BASIC_QUOTA"));
		}
		return bq;
	}

	/**
	 * Returns the state_name of the first matching row, found by column name, or "" when no row
	 * matches.
	 */
	public String getDistrict(String factory_code, String village_code, String farmer_code, String season_code) {
		String district = "";
		String selectQuery = "SELECT * FROM entry WHERE factory_code = ? AND village_code = ? AND farmer_code = ? AND season_name = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{factory_code, village_code, farmer_code, season_code});

		if(c.moveToFirst()) {
			district = c.getString(c.getColumnIndex("state_name"));
		}
		return district;
	}
}
