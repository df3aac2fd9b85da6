/*
 * Keeps app settings in one private SharedPreferences file named USER_PREFS, with a getter and a
 * setter for each setting so callers never handle raw keys. Each private String field holds the
 * storage key of one setting. Getters pass that key and a default for that setting to the matching
 * SharedPreferences read. Setters put the value through one shared Editor and commit at once.
 * Every instance opens the same file, so a value written through one instance is seen by all the
 * others, and clear() wipes the whole file.
 */
package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Not a singleton: callers may build any number of instances from any Context, and each holds its
 * own Editor over the same file.
 */
public class AppsPrefs {
	/**
	 * Name of the preferences file; changing it would leave every value already stored under the
	 * old name unreachable.
	 */
	private static final String USER_PREFS = "USER_PREFS";
	/**
	 * The string values below, not the field names, are what is written to disk. Several differ
	 * from their field names (status maps to language_prefs, count_grower to c_prefs). Editing a
	 * value makes data saved under the old key unreachable.
	 */
	private String x_bond_flag="x_bond_flag";
	private String IMEI="IMEI";
	private String qr_flag="qr_flag";
	private String api_time="api_time";
	private String pur_exp_date="pur_exp_date";
	private String fact_msg="fact_msg";
	private String fact_email="fact_email";
	private String latest_ads="latestads_datetime";
	private String default_ads="defaultads_datetime";
	private String current_version="c_version";
	private String updated_version="u_version";
	private String adsdata="ads_data";
	private String register = "register_member";
	private String current_season = "current_season_prefs";
	private String previous_season = "previous_season_prefs";
	private String prevtoprev_season = "prevtoprev_season_prefs";
	private String update_time = "update_time_prefs";
	private String status = "language_prefs";
	private String sales_address = "sales_email_prefs";
	private String adds_timeinterwal = "adds_prefs";
	private String img_path="img_prefs";
	private String count_grower="c_prefs";
	private String default_season="s_prefs";
	private String f_code="factory_code";
	private String v_code="village_code";
	private String farmer_data="fdata";
	private String hfarmer_data="hfdata";
	private String farmer_code="farmer_code";
	private String UserManual="User_Manual";
	private String dashboard="dashboard";
	private String supply_ticket="supply_ticket";
	private String sugar_cane_receipts="sugar_cane_receipts";
	private String UserManualVersion="User_Manual_Version";
	private String ServiceTimeInterwal="Service_Time_Interwal";
	private String server_dateTime="server_dateTime_prefs";
	private String mobile_no="mobile_no_prefs";
	private String valid_supply="valid_supply_prefs";
	private String showTime="showTime";
	private String updateDate="UpdateDate";
	private String updateTime="UpdateTime";
	private String updateDateTimeDifference="updateDateTimeDifference";
	private String banner_service_url="banner_service_url";

	private String date_time="datetime";

	public String getDate_time() {
		return appSharedPrefs.getString(date_time, "");
	}


	public void setDate_time(String date) {
		// commit() writes synchronously on the calling thread and returns a success flag, which is
		// dropped here and in every other setter in this class.
		prefsEditor.putString(date_time, date).commit();
	}

	/**
	 * Created once in the constructor and reused for the object's lifetime.
	 */
	private SharedPreferences appSharedPrefs;
	/**
	 * One Editor serves every setter; because each setter commits right away, no edit stays
	 * pending from one call to the next.
	 */
	private SharedPreferences.Editor prefsEditor;

	public AppsPrefs(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app. Within a process,
		// getSharedPreferences returns the same cached object for the same name, so all instances
		// share one in-memory copy.
		this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	/**
	 * Removes every key in USER_PREFS, not only those named here. Afterwards each getter falls
	 * back to its default; for example, getseason returns "2019" and getdefaultTime returns 10000.
	 */
	public void clear() {
		// clear() only marks the removal. Nothing changes until the commit on the next line, and
		// within that commit the clear is applied before any puts.
		prefsEditor.clear();
		prefsEditor.commit();
	}

	/**
	 * Defaults to false, so a new install or a cleared file reads false until
	 * setRegisterStatus(true) has been committed.
	 */
	public boolean getRegisterStaus() {
		return appSharedPrefs.getBoolean(register, false);
	}

	public void setRegisterStatus(boolean value) {
		prefsEditor.putBoolean(register, value).commit();
	}

	public String getseason() {
		return appSharedPrefs.getString(default_season, "2019");
	}

	public void setseason(String season) {
		prefsEditor.putString(default_season, season).commit();
	}

	public String getfcode() {
		return appSharedPrefs.getString(f_code, "0");
	}

	public void setfcode(String fcode) {
		prefsEditor.putString(f_code, fcode).commit();
	}

	public String getvcode() {
		return appSharedPrefs.getString(v_code, "0");
	}

	public void setvcode(String vcode) {
		prefsEditor.putString(v_code, vcode).commit();
	}

	/**
	 * The default is the literal "fdata", not an empty string, so a caller testing whether a value
	 * was stored must compare with that literal; gethfdata works the same way with "hfdata".
	 */
	public String getfdata() {
		return appSharedPrefs.getString(farmer_data, "fdata");
	}

	public void setfdata(String farmerdata) {
		prefsEditor.putString(farmer_data, farmerdata).commit();
	}

	public String gethfdata() {
		return appSharedPrefs.getString(hfarmer_data, "hfdata");
	}

	public void sethfdata(String farmerdata) {
		prefsEditor.putString(hfarmer_data, farmerdata).commit();
	}

	public String getfarmerCode() {
		return appSharedPrefs.getString(farmer_code, "0");
	}

	public void setfarmerCode(String fcode) {
		prefsEditor.putString(farmer_code, fcode).commit();
	}

	/**
	 * The season getters default to the placeholder texts c_season, p_season and pp_season rather
	 * than an empty string. An unset season can only be told apart by comparing with these
	 * literals.
	 */
	public String getCSeason() {
		return appSharedPrefs.getString(current_season, "c_season");
	}

	public void setCSeason(String season) {
		prefsEditor.putString(current_season, season).commit();

	}

	public String getPSeason() {
		return appSharedPrefs.getString(previous_season, "p_season");
	}

	public void setPSeason(String season) {
		prefsEditor.putString(previous_season, season).commit();

	}

	public String getPPSeason() {
		return appSharedPrefs.getString(prevtoprev_season, "pp_season");
	}

	public void setPPSeason(String season) {
		prefsEditor.putString(prevtoprev_season, season).commit();

	}

	public String getServerUpdateTime() {
		return appSharedPrefs.getString(update_time, "u_time");
	}

	public void setServerUpdateTime(String time) {
		prefsEditor.putString(update_time, time).commit();

	}

	/**
	 * The flag is stored as a String, so the default is the text "false", not a boolean, and
	 * callers must compare it as a string.
	 */
	public String getLanguageStatus() {
		return appSharedPrefs.getString(status, "false");
	}

	public void setLanguageStatus(String status) {
		// The parameter shadows the key field. this.status is the key; without "this." the value
		// would be stored under a key equal to itself. The same reason applies to every setter
		// below that writes this.<field>.
		prefsEditor.putString(this.status, status).commit();

	}

	public String getSalesEmail() {
		return appSharedPrefs.getString(sales_address, "s_address");
	}

	public void setSalesEmail(String email) {
		prefsEditor.putString(sales_address, email).commit();

	}

	public String getFactAdminEmail() {
		return appSharedPrefs.getString(fact_email, "");
	}

	public void setFactAdminEmail(String email) {
		prefsEditor.putString(fact_email, email).commit();

	}

	public String getFactMsg() {
		return appSharedPrefs.getString(fact_msg, "");
	}

	public void setFactMsg(String msg) {
		prefsEditor.putString(fact_msg, msg).commit();

	}

	public String getPurExpDate() {
		return appSharedPrefs.getString(pur_exp_date, "");
	}

	public void setPurExpDate(String Date) {
		prefsEditor.putString(pur_exp_date, Date).commit();

	}

	/**
	 * A number kept as text, defaulting to "20"; any numeric use means parsing it first.
	 */
	public String getAddsTimeInterwal() {
		return appSharedPrefs.getString(adds_timeinterwal, "20");
	}

	public void setAddsTimeInterwal(String addsTime) {
		prefsEditor.putString(adds_timeinterwal, addsTime).commit();

	}

	public String getImagePath() {
		return appSharedPrefs.getString(img_path, "image_prefs");
	}

	public void setImagePath(String imagePath) {
		prefsEditor.putString(img_path, imagePath).commit();

	}

	public String getNoOfGrower() {
		return appSharedPrefs.getString(count_grower, "1");
	}

	public void setNoOfGrower(String grower) {
		prefsEditor.putString(count_grower, grower).commit();

	}

	public String getAdsMasterData() {
		return appSharedPrefs.getString(adsdata, "");
	}

	public void setAdsMasterData(String adsdata) {
		prefsEditor.putString(this.adsdata, adsdata).commit();

	}

	public String getCurrent_version() {
		return appSharedPrefs.getString(current_version, "");
	}

	public void setCurrent_version(String version) {
		prefsEditor.putString(current_version, version).commit();
	}

	public String getUpdated_version() {
		return appSharedPrefs.getString(updated_version, "");
	}

	public void setUpdated_version(String version) {
		prefsEditor.putString(updated_version, version).commit();
	}

	public String getlatest_adsdatetime() {
		return appSharedPrefs.getString(latest_ads, "");
	}

	public void setlatest_adsdatetime(String datetime) {
		prefsEditor.putString(latest_ads, datetime).commit();
	}

	/**
	 * Falls back to a fixed date-time string when nothing is stored; getServerDatetime uses the
	 * same literal.
	 */
	public String getDefault_adsdatetime() {
		return appSharedPrefs.getString(default_ads, "01/01/1900 12:00:00 PM");
	}

	public void setDefault_adsdatetime(String default_adsdatetime) {
		prefsEditor.putString(default_ads, default_adsdatetime).commit();
	}

	public String getUser_Manual(){
		return  appSharedPrefs.getString(UserManual,"");
	}

	public void setUser_Manual(String user_Manual){
		prefsEditor.putString(UserManual,user_Manual).commit();
		
	}

	public String getUser_Manual_Version(){return  appSharedPrefs.getString(UserManualVersion,"");}

	public void setBanner_service_url(String url){
		prefsEditor.putString(banner_service_url,url).commit();
	}

	public String getBanner_service_url(){return  appSharedPrefs.getString(banner_service_url,"");}

	public void setUser_Manual_Version(String user_Manual){
		prefsEditor.putString(UserManualVersion,user_Manual).commit();

	}
	/**
	 * Stored as an int with default 1. SharedPreferences throws ClassCastException if this key was
	 * ever written as another type.
	 */
	public int getSystemService_TimeInterwal(){return  appSharedPrefs.getInt(ServiceTimeInterwal,1);}

	/**
	 * The Integer argument is unboxed for putInt, so passing null throws NullPointerException.
	 */
	public void setSystemService_TimeInterwal(Integer ServiceTimeInterwal){
		prefsEditor.putInt(this.ServiceTimeInterwal,ServiceTimeInterwal).commit();
	}

	public void setServerDatetime(String datetime) {
		prefsEditor.putString(server_dateTime, datetime).commit();
	}
	public String getServerDatetime() {
		return appSharedPrefs.getString(server_dateTime, "01/01/1900 12:00:00 PM");
	}

	public void setMobileNo(String mobileno) {
		prefsEditor.putString(mobile_no, mobileno).commit();
	}
	public String getMobileNo() {
		// The default is a fixed ten-digit string, not an empty one, so an unset number is not
		// detected by an emptiness check.
		return appSharedPrefs.getString(mobile_no, "8888888888");
	}

	public void setValidForSupply(String valid) {
		prefsEditor.putString(valid_supply, valid).commit();
	}

	public String getValidForSupply() {
		return appSharedPrefs.getString(valid_supply, "");
	}

	/**
	 * The api_time key holds an int; getdefaultTime returns 10000 when it is unset.
	 */
	public void setdefaultTime(int time) {
		prefsEditor.putInt(api_time, time).commit();

	}

	public int getdefaultTime() {
		return appSharedPrefs.getInt(api_time, 10000);
	}

	public void setQRFlag(String flag) {
		prefsEditor.putString(qr_flag, flag).commit();
	}

	public String getQRFlag() {
		return appSharedPrefs.getString(qr_flag,"");
	}

	public void setIMEI(String imei) {
		prefsEditor.putString(IMEI, imei).commit();
	}

	public String getIMEI() {
		return appSharedPrefs.getString(IMEI,"0");
	}

	public void setXBondFlag(String flag) {
		prefsEditor.putString(x_bond_flag, flag).commit();
	}

	public String getXBondFlag() {
		return appSharedPrefs.getString(x_bond_flag,"");
	}

	/**
	 * Returns a boxed Boolean that is never null, because getBoolean supplies false for a missing
	 * key.
	 */
	public Boolean getSugar_cane_receipts() {
		return appSharedPrefs.getBoolean(sugar_cane_receipts, false);
	}
	/**
	 * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException;
	 * setSupply_ticket and setDashboard behave the same way.
	 */
	public void setSugar_cane_receipts(Boolean sugar_cane_receipts) {
		prefsEditor.putBoolean(this.sugar_cane_receipts, sugar_cane_receipts).commit();
	}
	public Boolean getSupply_ticket() {
		return appSharedPrefs.getBoolean(supply_ticket, false);
	}

	public void setSupply_ticket(Boolean supply_ticket) {
		prefsEditor.putBoolean(this.supply_ticket, supply_ticket).commit();
	}

	public Boolean getDashboard() {
		return appSharedPrefs.getBoolean(dashboard, false);
	}

	public void setDashboard(Boolean dashboard) {
		prefsEditor.putBoolean(this.dashboard, dashboard).commit();
	}

	/**
	 * BasicQuota passes this value to Long.parseLong as a minimum dialog time in milliseconds, so
	 * it must hold digits only; default "3000".
	 */
	public String getShowTime(){
		return appSharedPrefs.getString(showTime,"3000");
	}

	public void setShowTime(String showTime){
		prefsEditor.putString(this.showTime,showTime).commit();
	}

	public String getUpdateDate() {
		return appSharedPrefs.getString(updateDate, "");
	}

	public void setUpdateDate(String updateDate) {
		prefsEditor.putString(this.updateDate, updateDate).commit();
	}


	public String getUpdateTime() {
		return appSharedPrefs.getString(updateTime, "");
	}

	public void setUpdateTime(String updateTime) {
		prefsEditor.putString(this.updateTime, updateTime).commit();
	}

	public String getUpdateDateTimeDifference() {
		return appSharedPrefs.getString(updateDateTimeDifference, "");
	}

	public void setUpdateDateTimeDifference(String updateDateTimeDifference) {
		prefsEditor.putString(this.updateDateTimeDifference, updateDateTimeDifference).commit();
	}
}
