package com.valtefen.kisaan2.net.utils;

public class PaymentDetailsRowItem {
    private String _mpurchy_no;
    private String _mpurchy_date;
    private String _mnet_wgt;
    private String _purchy_amt;
    private String _loan_amt;
    private String _paid_amt;

    public PaymentDetailsRowItem(String pno,String pdate,String wgt,String amt,String l_amt,String p_amt) {
        this._mpurchy_no = pno;
        this._mpurchy_date = pdate;
        this._mnet_wgt = wgt;
        this._purchy_amt = amt;
        this._loan_amt = l_amt;
        this._paid_amt = p_amt;
    }
    public void setPurchyno(String pno) {
        this._mpurchy_no = pno;
    }
    public String getPurchyno() {
        return _mpurchy_no;
    }
    public void setPurchyDate(String pdate) {
        this._mpurchy_date = pdate;
    }
    public String getPurchyDate() {
        return _mpurchy_date;
    }
    public void setNetWgt(String wgt) {
        this._mnet_wgt = wgt;
    }
    public String getNetWgt() {
        return _mnet_wgt;
    }
    public void setPurchyAmt(String pamt) {
        this._purchy_amt = pamt;
    }
    public String getPurchyAmt() {
        return _purchy_amt;
    }
    public void setLoanAmt(String lamt) {
        this._loan_amt = lamt;
    }
    public String getLoanAmt() {
        return _loan_amt;
    }
    public void setPaidAmt(String paidamt) {
        this._paid_amt = paidamt;
    }
    public String getPaidAmt() {
        return _paid_amt;
    }
}
