package com.valtefen.kisaan2.net.utils;

public class PaymentRowItem {
    private String _sheet_no;
    private String _sheet_date;
    private String _sheet_amt;

    public PaymentRowItem(String sno,String sdate,String samt) {
        this._sheet_no = sno;
        this._sheet_date = sdate;
        this._sheet_amt = samt;
    }
    public void setSheetno(String _sno) {
        this._sheet_no = _sno;
    }
    public String getSheetno() {
        return _sheet_no;
    }
    public void setSheetDate(String sdate) {
        this._sheet_date = sdate;
    }
    public String getSheetDate() {
        return _sheet_date;
    }
    public void setSheetAmt(String samt) {
        this._sheet_amt = samt;
    }
    public String getSheetAmt() {
        return _sheet_amt;
    }



}
