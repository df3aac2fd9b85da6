package com.valtefen.kisaan2.net.model;

/** A banner as stored in table Banner. */
public class BannerModel {
    private String id;
    private String url;
    private String name;
    private String position;
    private String image_url;
    private boolean clickable;
    private boolean viewable;
    private boolean ismontezited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isViewable() {
        return viewable;
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    public boolean isIsmontezited() {
        return ismontezited;
    }

    public void setIsmontezited(boolean ismontezited) {
        this.ismontezited = ismontezited;
    }
}
