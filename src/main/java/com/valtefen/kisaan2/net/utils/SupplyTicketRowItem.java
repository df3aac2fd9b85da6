package com.valtefen.kisaan2.net.utils;

public class SupplyTicketRowItem {
    private String _tno;
    private String _category;
    private String _dispatch_date;
    private String _status;
    private String _data;

    public SupplyTicketRowItem(String tno, String category, String dispatchDate, String status, String data) {
        this._tno = tno;
        this._category = category;
        this._dispatch_date = dispatchDate;
        this._status = status;
        this._data = data;
    }
    public String getTno() {
        return _tno;
    }
    public String getCategory() {
        return _category;
    }
    public String getDispatch_Date() {
        return _dispatch_date;
    }
    public String getStatus() {
        return _status;
    }
    public String getData() {
        return _data;
    }
}
