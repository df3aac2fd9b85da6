/*
 * Keeps the app's persistent settings (season codes, farmer and factory codes, version strings, ad
 * and banner data, timing values and feature flags) in one private SharedPreferences file. init
 * must run before any other call, because every getter, setter and clear reads the lateinit
 * appSharedPrefs. Each getter returns its own fixed default when the key is absent, and each
 * setter writes with apply. Most values are strings, even numeric ones; api_time and
 * ServiceTimeInterwal hold Ints, and register and the three feature flags hold Booleans.
 */
package com.valtefen.kisaan2.net.utils

import android.content.Context
import android.content.SharedPreferences

object AppsPrefs2 {

    /**
     * Name of the preferences file that init opens; changing it leaves values saved under the old
     * name unreachable.
     */
    private const val USER_PREFS = "USER_PREFS"
    /**
     * Keys for the stored values; changing one of these strings orphans data saved under the old
     * key, and its getter falls back to its default.
     */
    private val register = "register_member"
    private val current_season = "current_season_prefs"
    private val previous_season = "previous_season_prefs"
    private val prevtoprev_season = "prevtoprev_season_prefs"
    private val update_time = "update_time_prefs"
    private val c_version = "c_version"
    private val status = "language_prefs"
    private val sales_email = "sales_email_prefs"
    private val fact_email = "fact_email"
    private val fact_msg = "fact_msg"
    private val pur_exp_date = "pur_exp_date"
    private val adds_prefs = "adds_prefs"
    private val img_prefs = "img_prefs"
    private val c_prefs = "c_prefs"
    /**
     * Used by getseason and setseason, and kept separate from the current, previous and
     * prev-to-prev season keys below.
     */
    private val default_season = "s_prefs"
    private val f_code = "factory_code"
    private val v_code = "village_code"
    private val fdata = "fdata"
    private val hfdata = "hfdata"
    private val farmer_code = "farmer_code"
    private val u_version = "u_version"
    private val adsdata = "ads_data"
    private val defaultads_datetime = "defaultads_datetime"
    private val latestads_datetime = "latestads_datetime"
    private val banner_service_url = "banner_service_url"
    /**
     * This key holds an Int; reading it with getString would throw ClassCastException, so it must
     * stay with getInt and putInt.
     */
    private const val api_time = "api_time"
    private val UserManual = "User_Manual"
    private val dashboard = "dashboard"
    private val supply_ticket = "supply_ticket"
    private val sugar_cane_receipts = "sugar_cane_receipts"

    private val UserManualVersion = "User_Manual_Version"
    /**
     * Also holds an Int, read and written with getInt and putInt.
     */
    private val ServiceTimeInterwal = "Service_Time_Interwal"
    private val server_dateTime = "server_dateTime_prefs"
    private val mobile_no = "mobile_no_prefs"
    private val valid_supply = "valid_supply_prefs"
    private const val qr_flag = "qr_flag"
    private const val IMEI = "IMEI"
    private const val x_bond_flag = "x_bond_flag"
    private val datetime = "datetime"
    private val showTime = "showTime"
    private val UpdateDate = "UpdateDate"
    private val UpdateTime = "UpdateTime"
    private val updateDateTimeDifference = "updateDateTimeDifference"

    /**
     * Accessing this before init throws UninitializedPropertyAccessException, so init must run,
     * typically at app start, before any getter or setter.
     */
    private lateinit var appSharedPrefs: SharedPreferences
    private var prefsEditor: SharedPreferences.Editor? = null

    /**
     * Repeated calls reopen the same named file in private mode, so values saved earlier remain
     * visible.
     */
    fun init(context: Context) {
        appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE)
    }

    private fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        editor.apply()
    }

    /**
     * Removes every key in the file, so each getter afterwards returns its default, for example
     * getRegisterStaus gives false and getseason gives "2019".
     */
    fun clear(){
        val editor = appSharedPrefs.edit()
        editor.clear()
        editor.apply()
    }

    ////////////////////////////// Boolean Flag /////////////////////////////////////////

    fun setRegisterStatus(flag: Boolean) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        appSharedPrefs.edit().putBoolean(register, flag).apply()
    }

    fun getRegisterStaus(): Boolean {
        // Stays false until setRegisterStatus(true) has been called, and becomes false again after
        // clear.
        return appSharedPrefs.getBoolean(register, false)
    }

    /////////////////////////  Year  /////////////////////////////////////////

    fun getseason(): String? {
        // Returns "2019" when no season has been saved; the type is nullable only because
        // getString is declared that way.
        return appSharedPrefs.getString(default_season, "2019")
    }

    fun setseason(season: String) {
        appSharedPrefs.edit().putString(default_season, season).apply()
    }

    fun getfcode(): String? {
        // A stored "0" and a missing factory code look the same to the caller, since "0" is also
        // the default.
        return appSharedPrefs.getString(f_code, "0")
    }

    fun setfcode(fcode: String) {
        appSharedPrefs.edit().putString(f_code, fcode).apply()
    }

    fun getvcode(): String? {
        return appSharedPrefs.getString(v_code, "0")
    }

    fun setvcode(vcode: String) {
        appSharedPrefs.edit().putString(v_code, vcode).apply()
    }

    fun getfdata(): String? {
        // The default is the literal text "fdata", so a caller checking whether farmer data was
        // ever saved has to compare against that text.
        return appSharedPrefs.getString(fdata, "fdata")
    }

    fun setfdata(farmerdata: String) {
        appSharedPrefs.edit().putString(fdata, farmerdata).apply()
    }

    fun gethfdata(): String? {
        // Same pattern as getfdata, with the literal "hfdata" returned when nothing is stored.
        return appSharedPrefs.getString(hfdata, "hfdata")
    }

    fun sethfdata(farmerdata: String) {
        appSharedPrefs.edit().putString(hfdata, farmerdata).apply()
    }

    fun getfarmerCode(): String? {
        return appSharedPrefs.getString(farmer_code, "0")
    }

    fun setfarmerCode(farmerCode: String) {
        appSharedPrefs.edit().putString(farmer_code, farmerCode).apply()
    }

    fun getCSeason(): String? {
        // Returns the placeholder "c_season" when unset; the previous and prev-to-prev getters
        // below use "p_season" and "pp_season" in the same way.
        return appSharedPrefs.getString(current_season, "c_season")
    }

    fun setCSeason(season: String?) {
        // Passing null to putString removes the key, so setCSeason(null) followed by getCSeason()
        // yields "c_season".
        appSharedPrefs.edit().putString(current_season, season).apply()
    }

    fun getPSeason(): String? {
        return appSharedPrefs.getString(previous_season, "p_season")
    }

    fun setPSeason(season: String?) {
        appSharedPrefs.edit().putString(previous_season, season).apply()
    }

    fun getPpSeason(): String? {
        return appSharedPrefs.getString(prevtoprev_season, "pp_season")
    }

    fun setPpSeason(season: String?) {
        appSharedPrefs.edit().putString(prevtoprev_season, season).apply()
    }

    fun getCurrent_version(): String? {
        // An empty string means no current version has been stored yet.
        return appSharedPrefs.getString(c_version, "")
    }

    fun setCurrent_version(type: String) {
        appSharedPrefs.edit().putString(c_version, type).apply()
    }

    fun getUpdated_version(): String? {
        return appSharedPrefs.getString(u_version, "")
    }

    fun setUpdated_version(type: String) {
        appSharedPrefs.edit().putString(u_version, type).apply()
    }

    fun getUser_Manual_Version(): String? {
        return appSharedPrefs.getString(UserManualVersion, "")
    }

    fun setUser_Manual_Version(version: String?) {
        appSharedPrefs.edit().putString(UserManualVersion, version).apply()
    }

    fun getServerUpdateTime(): String? {
        return appSharedPrefs.getString(update_time, "u_time")
    }

    fun setServerUpdateTime(type: String?) {
        appSharedPrefs.edit().putString(update_time, type).apply()
    }

    fun getLanguageStatus(): String? {
        // The status is text rather than a Boolean, and it defaults to the string "false", so
        // callers compare strings.
        return appSharedPrefs.getString(status, "false")
    }

    fun setLanguageStatus(type: String?) {
        appSharedPrefs.edit().putString(status, type).apply()
    }

    fun getSalesEmail(): String? {
        return appSharedPrefs.getString(sales_email, "s_address")
    }

    fun setSalesEmail(email: String?) {
        appSharedPrefs.edit().putString(sales_email, email).apply()
    }

    fun getFactAdminEmail(): String? {
        return appSharedPrefs.getString(fact_email, "")
    }

    fun setFactAdminEmail(email: String?) {
        appSharedPrefs.edit().putString(fact_email, email).apply()
    }

    fun getFactMsg(): String? {
        return appSharedPrefs.getString(fact_msg, "")
    }

    fun setFactMsg(msg: String?) {
        appSharedPrefs.edit().putString(fact_msg, msg).apply()
    }

    fun getPurExpDate(): String? {
        return appSharedPrefs.getString(pur_exp_date, "")
    }

    fun setPurExpDate(code: String?) {
        appSharedPrefs.edit().putString(pur_exp_date, code).apply()
    }

    fun getAddsTimeInterwal(): String? {
        // The interval is kept as text with default "20"; callers must parse it before using it as
        // a number.
        return appSharedPrefs.getString(adds_prefs, "20")
    }

    fun setAddsTimeInterwal(interwal: String?) {
        appSharedPrefs.edit().putString(adds_prefs, interwal).apply()
    }

    fun getImagePath(): String? {
        return appSharedPrefs.getString(img_prefs, "image_prefs")
    }

    fun setImagePath(path: String?) {
        appSharedPrefs.edit().putString(img_prefs, path).apply()
    }

    fun getNoOfGrower(): String? {
        // Defaults to "1" when no grower count has been saved.
        return appSharedPrefs.getString(c_prefs, "1")
    }

    fun setNoOfGrower(grower: String?) {
        appSharedPrefs.edit().putString(c_prefs, grower).apply()
    }

    fun getAdsMasterData(): String? {
        return appSharedPrefs.getString(adsdata, "")
    }

    fun setAdsMasterData(adsdata: String?) {
        // The parameter shadows the key property, so the key is qualified with AppsPrefs2; without
        // that, the value itself would be used as the key.
        appSharedPrefs.edit().putString(AppsPrefs2.adsdata, adsdata).apply()
    }

    fun getMobileNo(): String? {
        return appSharedPrefs.getString(mobile_no, "8888888888")
    }

    fun setMobileNo(mobile_no: String?) {
        // Qualified for the same reason as in setAdsMasterData, because the parameter has the
        // key's name.
        appSharedPrefs.edit().putString(AppsPrefs2.mobile_no, mobile_no).apply()
    }

    fun getValidForSupply(): String? {
        return appSharedPrefs.getString(valid_supply, "")
    }

    fun setValidForSupply(validForSupply: String?) {
        appSharedPrefs.edit().putString(valid_supply, validForSupply).apply()
    }

    fun getQrFlag(): String? {
        return appSharedPrefs.getString(qr_flag, "")
    }

    fun setQrFlag(qr_flag: String?) {
        appSharedPrefs.edit().putString(AppsPrefs2.qr_flag, qr_flag).apply()
    }

    fun getImei(): String? {
        // Returns "0" when no IMEI has been stored.
        return appSharedPrefs.getString(IMEI, "0")
    }

    fun setImei(IMEI: String?) {
        appSharedPrefs.edit().putString(AppsPrefs2.IMEI, IMEI).apply()
    }

    fun getXBondFlag(): String? {
        return appSharedPrefs.getString(x_bond_flag, "")
    }

    fun setXBondFlag(x_bond_flag: String?) {
        appSharedPrefs.edit().putString(AppsPrefs2.x_bond_flag, x_bond_flag).apply()
    }

    fun getDate_time(): String? {
        return appSharedPrefs.getString(datetime, "")
    }

    fun setDate_time(datetime: String) {
        appSharedPrefs.edit().putString(AppsPrefs2.datetime, datetime).apply()
    }

    fun getdefaultTime(): Int {
        // Returns 10000 when no value has been saved.
        return appSharedPrefs.getInt(api_time, 10000)
    }

    fun setdefaultTime(api_time: Int) {
        // Stores an Int under the qualified key, matching the getInt read in getdefaultTime.
        appSharedPrefs.edit().putInt(AppsPrefs2.api_time, api_time).apply()
    }

    fun getDefault_adsdatetime(): String? {
        // Returns a fixed placeholder date-time string when nothing has been stored.
        return appSharedPrefs.getString(defaultads_datetime, "01/01/1900 12:00:00 PM")
    }

    fun setDefault_adsdatetime(defaultadsDateTime: String?) {
        appSharedPrefs.edit().putString(defaultads_datetime, defaultadsDateTime).apply()
    }

    fun getlatest_adsdatetime(): String? {
        return appSharedPrefs.getString(latestads_datetime, "")
    }

    fun setlatest_adsdatetime(latestadsDateTime: String) {
        appSharedPrefs.edit().putString(latestads_datetime, latestadsDateTime).apply()
    }

    fun getBanner_service_url(): String? {
        // Falls back to a built-in base URL until setBanner_service_url saves another one.
        return appSharedPrefs.getString(banner_service_url, "http://203.0.113.10:81/")
    }

    fun setBanner_service_url(service_url: String) {
        appSharedPrefs.edit().putString(banner_service_url, service_url).apply()
    }

    fun getUser_Manual(): String? {
        return appSharedPrefs.getString(UserManual, "")
    }

    fun setUser_Manual(UserManual: String?) {
        appSharedPrefs.edit().putString(AppsPrefs2.UserManual, UserManual).apply()
    }

    fun getSystemService_TimeInterwal(): Int {
        // Returns 1 when no interval has been saved.
        return appSharedPrefs.getInt(ServiceTimeInterwal, 1)
    }

    fun setSystemService_TimeInterwal(ServiceTimeInterwal: Int?) {
        // A null argument throws NullPointerException at the non-null assertion, before any edit
        // is made.
        appSharedPrefs.edit().putInt(AppsPrefs2.ServiceTimeInterwal, ServiceTimeInterwal!!).apply()
    }

    fun getServerDatetime(): String? {
        // Uses the same placeholder date-time string as getDefault_adsdatetime when unset.
        return appSharedPrefs.getString(server_dateTime, "01/01/1900 12:00:00 PM")
    }

    fun setServerDatetime(server_dateTime: String?) {
        appSharedPrefs.edit().putString(AppsPrefs2.server_dateTime, server_dateTime).apply()
    }

    ////////////////////////////// Boolean Flag /////////////////////////////////////////////////////////////

    fun getSugar_cane_receipts(): Boolean? {
        // getBoolean never returns null, so the nullable return type only widens the declared
        // type; an unset flag reads as false.
        return appSharedPrefs.getBoolean(sugar_cane_receipts, false)
    }

    fun setSugar_cane_receipts(flag: Boolean?) {
        // A null flag throws NullPointerException before anything is written; the supply ticket
        // and dashboard setters behave the same way.
        appSharedPrefs.edit().putBoolean(sugar_cane_receipts, flag!!).apply()
    }

    fun getSupply_ticket(): Boolean? {
        return appSharedPrefs.getBoolean(supply_ticket, false)
    }

    fun setSupply_ticket(flag: Boolean?) {
        appSharedPrefs.edit().putBoolean(supply_ticket, flag!!).apply()
    }

    fun getDashboard(): Boolean? {
        return appSharedPrefs.getBoolean(dashboard, false)
    }

    fun setDashboard(flag: Boolean?) {
        appSharedPrefs.edit().putBoolean(dashboard, flag!!).apply()
    }

    fun getShowTime(): String? {
        // The display time is kept as text, defaulting to "3000"; callers parse it themselves.
        return appSharedPrefs.getString(showTime, "3000")
    }

    fun setShowTime(showTime: String) {
        appSharedPrefs.edit().putString(AppsPrefs2.showTime, showTime).apply()
    }

    fun getUpdateDate(): String? {
        // Returns an empty string until setUpdateDate runs; getUpdateTime and
        // getUpdateDateTimeDifference behave the same way.
        return appSharedPrefs.getString(UpdateDate, "")
    }

    fun setUpdateDate(UpdateDate: String) {
        appSharedPrefs.edit().putString(AppsPrefs2.UpdateDate, UpdateDate).apply()
    }

    fun getUpdateTime(): String? {
        return appSharedPrefs.getString(UpdateTime, "")
    }

    fun setUpdateTime(UpdateTime: String) {
        appSharedPrefs.edit().putString(AppsPrefs2.UpdateTime, UpdateTime).apply()
    }

    fun getUpdateDateTimeDifference(): String? {
        return appSharedPrefs.getString(updateDateTimeDifference, "")
    }

    fun setUpdateDateTimeDifference(updateDateTimeDifference: String) {
        // Qualified with AppsPrefs2 because the parameter shadows the key property of the same
        // name.
        appSharedPrefs.edit().putString(AppsPrefs2.updateDateTimeDifference, updateDateTimeDifference).apply()
    }
}
