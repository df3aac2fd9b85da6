package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/** ArrayAdapter whose filter keeps the items containing the typed text (any case). */
public class DistrictAdapter<T> extends ArrayAdapter<T> {

    private final List<T> items;

    public DistrictAdapter(Context context, int resource, List<T> items) {
        // the adapter shows a copy, so the caller's list keeps every item for indexOf
        super(context, resource, new ArrayList<T>(items));
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                String query = text == null ? "" : text.toString().toLowerCase();
                List<T> found = new ArrayList<T>();
                for (T item : items)
                    if (item.toString().toLowerCase().contains(query))
                        found.add(item);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                setNotifyOnChange(false);
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
