/*
 * Plain holder that a search dialog shows: the title given at construction is what getTitle
 * reports through Searchable, while code and description ride along for the caller to read back
 * after a pick.
 */
package com.valtefen.kisaan2.net.model;

import ir.mirrajabi.searchdialog.core.Searchable;

public class Searchmodel implements Searchable {

    private String code;
    private String description;
    private String mTitle;

    public Searchmodel(String title,String description) {
        this.mTitle = title;
        this.description=description;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Searchmodel setTitle(String title) {
        mTitle = title;
        return this;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
