package com.valtefen.kisaan2.net.utils;

public class LoanRowItem {
    private String sno;
    private String ltype;
    private String lamt;
    private String ldeduction;

    public LoanRowItem(String sno,String ltype,String lamt,String ldeduction) {
        this.sno = sno;
        this.ltype = ltype;
        this.lamt = lamt;
        this.ldeduction = ldeduction;
    }
    public void setSerialno(String sno) {
        this.sno = sno;
    }
    public String getSerialno() {
        return sno;
    }
    public void setLoanType(String ltype) {
        this.ltype = ltype;
    }
    public String getLoanType() {
        return ltype;
    }
    public void setLoanAmount(String lamt) {
        this.lamt = lamt;
    }
    public String getLoanAmount() {
        return lamt;
    }
    public void setLoanDeduction(String ldeduction) {
        this.ldeduction = ldeduction;
    }
    public String getLoanDeduction() {
        return ldeduction;
    }
}
