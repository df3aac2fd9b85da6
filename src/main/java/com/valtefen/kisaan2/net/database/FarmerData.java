/*
 * Holds one farmer's record as plain strings (names in two forms, farmer, village and factory
 * codes, season, state, survey, calendar, ticket, receipt, SMS and payment text, timestamps,
 * factory settings and flags) plus an int row id. Seven constructors fill different subsets of
 * fields, and every field a chosen constructor does not assign stays null (or 0 for _id), so
 * readers must expect nulls. The constructors differ only in how many String arguments they take,
 * so the argument count picks the overload and the argument order alone decides which field each
 * value lands in. Getters and setters copy references in and out without checks.
 */
package com.valtefen.kisaan2.net.database;

/**
 * Fields other than data are package-private, so classes in this package can read or write them
 * directly, bypassing the accessors.
 */
public class FarmerData {
    /**
     * No constructor assigns this; it stays 0 until setId is called.
     */
    int _id;
    String _season_name;
    String _farmer_code;
    String _village_code;
    String _factory_code;
    /**
     * _ex_date belongs to getExpireDate and setExpireDate; the similarly named _exp_date below
     * belongs to getPurExpDate and setPurExpDate, so the two must not be mixed up.
     */
    String _ex_date;
    String _fact_email;
    String _fact_msg;
    String _exp_date;
    /**
     * Set by the 32-, 36-, 8- and 9-argument constructors and by setFactQRFlag.
     */
    String qr_flag;
    String _xbond;
    String _farmer_name;
    String _father_name;
    String _hfarmer_name;
    String _hfather_name;
    String _state_name;
    String _hstate_name;
    String _profile;
    String _survey_plot_status;
    String _survey;
    String _calendar;
    String _supply_tickets;
    String _receipts;
    String _sms;
    String _payment_info;
    String _payment_loan;
    String _payment_details;
    String _c_time;
    String _c_date;
    String _nextdue;
    /**
     * Private, unlike the other fields, so it is reached only through getData and setData; only
     * the 36- and 26-argument constructors fill it.
     */
    private String data;
    String _cal1;
    String _cal2;
    String _fac_name;
    String _vill_name;
    String _vill_hname;
    String _fac_exp_date;
    /**
     * Only the 32- and 36-argument constructors and setFactUserFlag assign this flag.
     */
    String fact_user_flag;
    // Empty constructor
    public FarmerData() {
    }

    /**
     * Thirty-two arguments covering every field except data, _xbond, _cal1 and _cal2, which stay
     * null. The tail runs ex_date, payment_loan, nextdue, then fac_name through QR_FLAG and
     * fact_user_flag; payment_loan is the 23rd argument here but the 22nd in the 23-argument
     * constructor, so copying a call between the two shifts values into the wrong fields without a
     * compile error.
     */
    public FarmerData(String farmer_name, String father_name, String hfarmer_name, String hfather_name,
                      String farmer_code, String village_code, String factory_code, String state_name,
                      String hstate_name, String season_name, String profile, String survey_plot_status,
                      String survey, String calendar, String supply_tickets, String receipts, String sms,
                      String payment_info, String payment_details, String c_time, String c_date,
                      String ex_date, String payment_loan, String nextdue, String fac_name, String vill_name,
                      String vill_hname, String fact_email, String fact_msg, String expdate,String QR_FLAG,String fact_user_flag) {
        this._farmer_name=farmer_name;
        this._father_name=father_name;
        this._hfarmer_name=hfarmer_name;
        this._hfather_name=hfather_name;
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._state_name=state_name;
        this._hstate_name=hstate_name;
        this._season_name=season_name;
        this._profile=profile;
        this._survey_plot_status=survey_plot_status;
        this._survey=survey;
        this._calendar=calendar;
        this._supply_tickets=supply_tickets;
        this._receipts=receipts;
        this._sms=sms;
        this._payment_info=payment_info;
        this._payment_loan=payment_loan;
        this._nextdue=nextdue;
        this._payment_details=payment_details;
        this._c_time=c_time;
        this._c_date=c_date;
        this._ex_date=ex_date;
        this._fac_name=fac_name;
        this._vill_name=vill_name;
        this._vill_hname=vill_hname;
        this._fact_email=fact_email;
        this._fact_msg=fact_msg;
        this._exp_date=expdate;
        this.qr_flag=QR_FLAG;
        this.fact_user_flag=fact_user_flag;
    }

    // constructor
    public FarmerData(String data,String farmer_name, String father_name, String hfarmer_name, String hfather_name,
                      String farmer_code, String village_code, String factory_code, String state_name,
                      String hstate_name, String season_name, String profile, String survey_plot_status,
                      String survey, String calendar, String supply_tickets, String receipts, String sms,
                      String payment_info, String payment_details, String c_time, String c_date,
                      String ex_date, String payment_loan, String nextdue, String fac_name, String vill_name,
                      String vill_hname, String fact_email, String fact_msg, String expdate,String QR_FLAG,String fact_user_flag
                      ,String _xbond,String _cal1,String _cal2) {
        // Thirty-six arguments: data first, then the same 32 values in the same order as the
        // constructor above, then _xbond, _cal1 and _cal2; it is the only constructor that fills
        // every field except _id. For example, the 34th argument becomes _xbond and the 36th
        // becomes _cal2.
        this.data = data;
        this._farmer_name=farmer_name;
        this._father_name=father_name;
        this._hfarmer_name=hfarmer_name;
        this._hfather_name=hfather_name;
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._state_name=state_name;
        this._hstate_name=hstate_name;
        this._season_name=season_name;
        this._profile=profile;
        this._survey_plot_status=survey_plot_status;
        this._survey=survey;
        this._calendar=calendar;
        this._supply_tickets=supply_tickets;
        this._receipts=receipts;
        this._sms=sms;
        this._payment_info=payment_info;
        this._payment_loan=payment_loan;
        this._nextdue=nextdue;
        this._payment_details=payment_details;
        this._c_time=c_time;
        this._c_date=c_date;
        this._ex_date=ex_date;
        this._fac_name=fac_name;
        this._vill_name=vill_name;
        this._vill_hname=vill_hname;
        this._fact_email=fact_email;
        this._fact_msg=fact_msg;
        this._exp_date=expdate;
        this.qr_flag=QR_FLAG;
        this.fact_user_flag=fact_user_flag;
        this._xbond=_xbond;
        this._cal1=_cal1;
        this._cal2=_cal2;

    }
    /**
     * Twenty-three arguments covering names, codes, state, season, the survey-to-SMS fields,
     * payment text, c_time, c_date, payment_loan and nextdue; the factory settings (_ex_date,
     * _fact_email, _fact_msg, _exp_date, qr_flag, fact_user_flag), the factory and village names,
     * _xbond, _cal1, _cal2 and data all stay null.
     */
    public FarmerData(String farmer_name, String father_name, String hfarmer_name, String hfather_name,
                      String farmer_code, String village_code, String factory_code, String state_name,
                      String hstate_name, String season_name, String profile, String survey_plot_status,
                      String survey, String calendar, String supply_tickets, String receipts, String sms,
                      String payment_info, String payment_details, String c_time, String c_date,String payment_loan,String nextdue) {
        this._farmer_name=farmer_name;
        this._father_name=father_name;
        this._hfarmer_name=hfarmer_name;
        this._hfather_name=hfather_name;
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._state_name=state_name;
        this._hstate_name=hstate_name;
        this._season_name=season_name;
        this._profile=profile;
        this._survey_plot_status=survey_plot_status;
        this._survey=survey;
        this._calendar=calendar;
        this._supply_tickets=supply_tickets;
        this._receipts=receipts;
        this._sms=sms;
        this._payment_info=payment_info;
        this._payment_loan=payment_loan;
        this._payment_details=payment_details;
        this._c_time=c_time;
        this._c_date=c_date;
        this._nextdue=nextdue;

    }

    /**
     * Twenty-six arguments: data, then the same 23 values as the constructor above, then cal1 and
     * cal2; the factory settings and factory and village names stay null as there.
     */
    public FarmerData(String data,String farmer_name, String father_name, String hfarmer_name, String hfather_name,
                      String farmer_code, String village_code, String factory_code, String state_name,
                      String hstate_name, String season_name, String profile, String survey_plot_status,
                      String survey, String calendar, String supply_tickets, String receipts, String sms,
                      String payment_info, String payment_details, String c_time, String c_date,String payment_loan,String nextdue,String cal1,String cal2) {
        this.data = data;
        this._farmer_name=farmer_name;
        this._father_name=father_name;
        this._hfarmer_name=hfarmer_name;
        this._hfather_name=hfather_name;
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._state_name=state_name;
        this._hstate_name=hstate_name;
        this._season_name=season_name;
        this._profile=profile;
        this._survey_plot_status=survey_plot_status;
        this._survey=survey;
        this._calendar=calendar;
        this._supply_tickets=supply_tickets;
        this._receipts=receipts;
        this._sms=sms;
        this._payment_info=payment_info;
        this._payment_loan=payment_loan;
        this._payment_details=payment_details;
        this._c_time=c_time;
        this._c_date=c_date;
        this._nextdue=nextdue;
        this._cal1=cal1;
        this._cal2=cal2;

    }
    /**
     * Parameters run season, factory, village, farmer, and only these four fields are set, so a
     * caller must pass the factory code second and the farmer code last.
     */
    public FarmerData(String season_name,String factory_code, String village_code, String farmer_code) {
        this._season_name=season_name;
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
    }

    /**
     * Eight arguments: the three codes (factory first, farmer third) plus _ex_date, _fact_email,
     * _fact_msg, _exp_date and qr_flag; season, names, payment text and all other fields stay
     * null.
     */
    public FarmerData(String factory_code, String village_code, String farmer_code,String ex_date,String fact_email,
                      String fact_msg,String expdate,String QR_FLAG) {
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._ex_date=ex_date;
        this._fact_email=fact_email;
        this._fact_msg=fact_msg;
        this._exp_date=expdate;
        this.qr_flag=QR_FLAG;
    }

    /**
     * Same as the eight-argument constructor, with _xbond set from the ninth argument.
     */
    public FarmerData(String factory_code, String village_code, String farmer_code,String ex_date,String fact_email,
                      String fact_msg,String expdate,String QR_FLAG,String X_BOND) {
        this._farmer_code=farmer_code;
        this._village_code=village_code;
        this._factory_code=factory_code;
        this._ex_date=ex_date;
        this._fact_email=fact_email;
        this._fact_msg=fact_msg;
        this._exp_date=expdate;
        this.qr_flag=QR_FLAG;
        this._xbond=X_BOND;
    }

    /**
     * The only way _id gets a value other than 0.
     */
    public void setId(int id) {
        this._id = id;
    }

    public int getId() {
        return this._id;
    }

    public void setFarmerName(String farmer_name) {
        this._farmer_name = farmer_name;
    }

    public String getFarmerName() {
        return this._farmer_name;
    }
    public void setFatherName(String father_name) {
        this._father_name = father_name;
    }

    public String getFatherName() {
        return this._father_name;
    }
    public void setHFarmerName(String hfarmer_name) {
        this._hfarmer_name = hfarmer_name;
    }

    public String getHFarmerName() {
        return this._hfarmer_name;
    }

    public void setHFatherName(String hfather_name) {
        this._hfather_name = hfather_name;
    }

    public String getHFatherName() {
        return this._hfather_name;
    }

    public void setFarmerCode(String farmer_code) {
        this._farmer_code = farmer_code;
    }

    public String getFarmerCode() {
        return this._farmer_code;
    }

    public void setVillageCode(String village_code) {
        this._village_code = village_code;
    }

    public String getVillageCode() {
        return this._village_code;
    }

    public void setFactoryCode(String factory_code) {
        this._factory_code = factory_code;
    }

    public String getFactoryCode() {
        return this._factory_code;
    }
    public void setStateName(String state_name) {
        this._state_name = state_name;
    }

    public String getStateName() {
        return this._state_name;
    }
    public void setHStateName(String hstate_name) {
        this._hstate_name = hstate_name;
    }

    public String getHStateName() {
        return this._hstate_name;
    }
    public void setSeasonName(String season_name) {
        this._season_name = season_name;
    }

    public String getSeasonName() {
        return this._season_name;
    }


    public void setProfile(String profile) {
        this._profile = profile;
    }

    public String getProfile() {
        return this._profile;
    }

    public void setSurveyPlotStatus(String survey_plot_status) {
        this._survey_plot_status = survey_plot_status;
    }

    public String getSurveyPlotStatus() {
        return this._survey_plot_status;
    }

    public void setSurvey(String survey) {
        this._survey = survey;
    }

    public String getSurvey() {
        return this._survey;
    }
    public void setCalendar(String calendar) {
        this._calendar = calendar;
    }

    public String getCalendar() {
        return this._calendar;
    }

    public void setSupplyTickets(String supply_tickets) {
        this._supply_tickets = supply_tickets;
    }

    public String getSupplyTickets() {
        return this._supply_tickets;
    }

    public void setReceipts(String receipts) {
        this._receipts = receipts;
    }

    /**
     * Returns what setReceipts stored; note the capital G when calling it.
     */
    public String GetReceipts() {
        return this._receipts;
    }

    public void setSMS(String sms) {
        this._sms = sms;
    }

    public String getSMS() {
        return this._sms;
    }
    public void setPaymentInfo(String payment_info) {
        this._payment_info = payment_info;
    }

    public String getPaymentInfo() {
        return this._payment_info;
    }

    public void setPaymentDetail(String payment_details) {
        this._payment_details = payment_details;
    }

    public String getPaymentDetail() {
        return this._payment_details;
    }
    /**
     * _payment_loan is set by each constructor that takes payment fields (the 32-, 36-, 23- and
     * 26-argument ones).
     */
    public void setPaymentLoan(String payment_loan) {
        this._payment_loan = payment_loan;
    }

    public String getPaymentLoan() {
        return this._payment_loan;
    }




    /**
     * _c_time and _c_date are separate strings; nothing here combines or validates them.
     */
    public void setCTime(String c_time) {
        this._c_time = c_time;
    }

    public String getCTime() {
        return this._c_time;
    }

    public void setCDate(String c_date) {
        this._c_date = c_date;
    }

    public String getCDate() {
        return this._c_date;
    }

    /**
     * Writes _ex_date, not the _exp_date used by setPurExpDate.
     */
    public void setExpireDate(String ex_date) {
        this._ex_date = ex_date;
    }

    public String getExpireDate() {
        return this._ex_date;
    }

    public void setNextDue(String nextdue) {
        this._nextdue = nextdue;
    }

    public String getNextDue() {
        return this._nextdue;
    }

    public void setFacName(String fac_name) {
        this._fac_name = fac_name;
    }

    public String getFacName() {
        return this._fac_name;
    }

    public void setVillName(String vill_name) {
        this._vill_name = vill_name;
    }

    public String getVillName() {
        return this._vill_name;
    }
    public void setVillHName(String vill_hname) {
        this._vill_hname = vill_hname;
    }

    public String getVillHName() {
        return this._vill_hname;
    }
    public void setFactEmail(String fact_email) {
        this._fact_email = fact_email;
    }

    public String getFactEmail() {
        return this._fact_email;
    }
    public void setFactMsg(String fact_msg) {
        this._fact_msg = fact_msg;
    }

    public String getFactMsg() {
        return this._fact_msg;
    }
    /**
     * Writes _exp_date, the value getPurExpDate returns, whatever the parameter is called;
     * _fact_msg is left unchanged.
     */
    public void setPurExpDate(String fact_msg) {
        this._exp_date = fact_msg;
    }

    public String getPurExpDate() {
        return this._exp_date;
    }
    public void setFactQRFlag(String qr_flag) {
        this.qr_flag = qr_flag;
    }

    public String getFactQRFlag() {
        return this.qr_flag;
    }
    public void setFactUserFlag(String user_flag) {
        this.fact_user_flag = user_flag;
    }

    public String getFactUserFlag() {
        return this.fact_user_flag;
    }
    /**
     * _cal1 and _cal2 are filled only by the 36- and 26-argument constructors or their setters,
     * and are independent of _calendar.
     */
    public void setCal1(String cal1) {
        this._cal1 = cal1;
    }

    public String getCal1() {
        return this._cal1;
    }
    public void setCal2(String cal2) {
        this._cal2 = cal2;
    }

    public String getCal2() {
        return this._cal2;
    }
    /**
     * _xbond is set only by the 36- and 9-argument constructors or here.
     */
    public void setXBond(String x_bond) {
        this._xbond = x_bond;
    }

    public String getXBond() {
        return this._xbond;
    }
    /**
     * Returns null unless the 36- or 26-argument constructor or setData supplied a value.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
