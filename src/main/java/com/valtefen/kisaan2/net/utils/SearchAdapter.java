package com.valtefen.kisaan2.net.utils;

import android.content.Context;

import java.util.List;

/** Factory list of SelectFactory: filters by substring like DistrictAdapter. */
public class SearchAdapter extends DistrictAdapter<String> {

    public SearchAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
