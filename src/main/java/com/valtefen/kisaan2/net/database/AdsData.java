/*
 * Carries one advertisement record: an int row id plus seven string fields (ad id, type, file
 * path, file name, start date, expiry date, language status), each read and written through a
 * plain getter and setter with no checks or conversion.
 */
package com.valtefen.kisaan2.net.database;

public class AdsData {
    /**
     * Row id; stays 0 unless passed to the first full constructor or set through setID.
     */
    int _id;
    String _ads_id;
    String _ads_type;
    String _ads_filepath;
    String _ads_filename;
    /**
     * Dates are kept as strings exactly as given; nothing here parses or compares them.
     */
    String _ads_startdate;
    String _ads_expirydate;
    /**
     * Only the constructor without an id fills this; the id-taking constructor leaves it null.
     */
    String _ads_language_status;

    // Empty constructor
    public AdsData() {
    }

    /**
     * Leaves _ads_language_status null; call setAds_LanguageStatus afterwards if it is needed.
     */
    public AdsData(int id, String ads_id, String ads_type, String ads_filepath,
                   String ads_filename, String ads_startdate, String ads_expirydate) {
        this._id = id;
        this._ads_id = ads_id;
        this._ads_type = ads_type;
        this._ads_filepath = ads_filepath;
        this._ads_filename = ads_filename;
        this._ads_startdate = ads_startdate;
        this._ads_expirydate = ads_expirydate;

    }

    // constructor
    public AdsData(String ads_id, String ads_type, String ads_filepath,
                   String ads_filename, String ads_startdate, String ads_expirydate,
                   String ads_language_status) {
        // This constructor has no id parameter, so _id keeps its default of 0.
        this._ads_id = ads_id;
        this._ads_type = ads_type;
        this._ads_filepath = ads_filepath;
        this._ads_filename = ads_filename;
        this._ads_startdate = ads_startdate;
        this._ads_expirydate = ads_expirydate;
        this._ads_language_status = ads_language_status;
    }



    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    public void setAds_Id(String ads_id){
        this._ads_id = ads_id;
    }

    public String getAds_Id(){
        return this._ads_id;
    }

    public void setAds_Type(String ads_type){
        this._ads_type = ads_type;
    }

    public String getAds_Type(){
        return this._ads_type;
    }

    public void setAds_Filepath(String ads_filepath){
        this._ads_filepath = ads_filepath;
    }

    public String getAds_Filepath(){
        return this._ads_filepath;
    }

    /**
     * Stores the name that getAds_Filename returns.
     */
    public void setAds_Filepname(String ads_filename){
        this._ads_filename = ads_filename;
    }

    public String getAds_Filename(){
        return this._ads_filename;
    }

    public void setAds_Startdate(String ads_startdate){
        this._ads_startdate = ads_startdate;
    }

    public String getAds_Startdate(){
        return this._ads_startdate;
    }

    public void setAds_Expirydate(String ads_expirydate){
        this._ads_expirydate = ads_expirydate;
    }

    public String getAds_Expirydate(){
        return this._ads_expirydate;
    }

    public void setAds_LanguageStatus(String ads_language_status){
        this._ads_language_status = ads_language_status;
    }

    public String getAds_LanguageStatus(){
        return this._ads_language_status;
    }

}
