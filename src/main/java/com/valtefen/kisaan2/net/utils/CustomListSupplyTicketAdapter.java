package com.valtefen.kisaan2.net.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtefen.kisaan2.net.R;

import java.util.List;

public class CustomListSupplyTicketAdapter extends ArrayAdapter<SupplyTicketRowItem> {

    Context context;

    public CustomListSupplyTicketAdapter(Activity context, int resourceId,
                                         List<SupplyTicketRowItem> items, boolean category_check) {
        super(context, resourceId, items);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SupplyTicketRowItem rowItem = getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.supply_ticket_list_item, parent, false);

        LinearLayout row = convertView.findViewById(R.id.ll_supply_tick);
        if (rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.early)))
            row.setBackgroundColor(Color.parseColor("#b2ffb2")); // light green
        else if (rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.general)))
            row.setBackgroundColor(Color.parseColor("#FFFF8C")); // light Yellow
        else if (rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.rejected)))
            row.setBackgroundColor(Color.parseColor("#FFADA9")); // light red
        else
            row.setBackgroundColor(Color.parseColor("#d3d3d3")); //light gray

        ((TextView) convertView.findViewById(R.id.supply_tno)).setText(rowItem.getTno());
        ((TextView) convertView.findViewById(R.id.supply_cat)).setText(rowItem.getCategory());
        ((TextView) convertView.findViewById(R.id.supply_date)).setText(rowItem.getDispatch_Date());
        ((TextView) convertView.findViewById(R.id.supply_status)).setText(rowItem.getStatus());
        return convertView;
    }
}
