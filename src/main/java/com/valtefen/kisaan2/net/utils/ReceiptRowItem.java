package com.valtefen.kisaan2.net.utils;

public class ReceiptRowItem {
    private String _rno;
    private String _receipt_date;
    private String _category;
    private String _net_wgt;
    private String _amount;
    private String _data;

    public ReceiptRowItem(String rno, String receiptDate, String category, String netWgt, String amount, String data) {
        this._rno = rno;
        this._receipt_date = receiptDate;
        this._category = category;
        this._net_wgt = netWgt;
        this._amount = amount;
        this._data = data;
    }
    public String getRno() {
        return _rno;
    }
    public String getReceipt_Date() {
        return _receipt_date;
    }
    public String getCategory() {
        return _category;
    }
    public String getNetWgt() {
        return _net_wgt;
    }
    public String getAmount() {
        return _amount;
    }
    public String getData() {
        return _data;
    }
}
