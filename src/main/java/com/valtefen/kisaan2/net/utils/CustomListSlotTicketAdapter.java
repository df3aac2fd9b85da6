/*
 * Shows SupplyTicketRowItem entries in slot_booking_list_item rows with ticket number, category
 * and dispatch date, tinting each row by category. A ViewHolder kept in each row's tag caches the
 * three texts and the row container. Each getView call rewrites both the colour and the texts, so
 * recycled rows show only the current item.
 */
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

public class CustomListSlotTicketAdapter extends ArrayAdapter<SupplyTicketRowItem> {

    Context context;
    private final boolean category_check;

    /**
     * Takes an Activity rather than a plain Context. It is kept in the Context field and used for
     * inflating rows and reading strings.
     */
    public CustomListSlotTicketAdapter(Activity context, int resourceId,
                                       List<SupplyTicketRowItem> items, boolean category_check) {
        super(context, resourceId, items);
        this.context = context;
        this.category_check=category_check;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtTicketNo;
        TextView txtCategory;
        TextView txtDispatchDate;
        LinearLayout rowLayout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SupplyTicketRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.slot_booking_list_item, null);
            holder = new ViewHolder();
            holder.txtTicketNo = convertView.findViewById(R.id.sno2);
            holder.txtCategory = convertView.findViewById(R.id.cat2);
            holder.txtDispatchDate = convertView.findViewById(R.id.d_date2);
            holder.rowLayout = convertView.findViewById(R.id.ll_slot_tick);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // The category is matched without regard to case against strings from resources to choose
        // the tint. Unmatched categories get light gray rather than transparent. Every branch sets
        // a colour, so a recycled row never keeps its old tint. A null category throws in
        // equalsIgnoreCase.
        if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.early)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#b2ffb2")); // light green
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.general)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFF8C")); // light Yellow
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.rejected)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFADA9")); // light red
        else
            holder.rowLayout.setBackgroundColor(Color.parseColor("#d3d3d3")); //light gray

        holder.txtTicketNo.setText(rowItem.getTno());
        holder.txtCategory.setText(rowItem.getCategory());
        holder.txtDispatchDate.setText(rowItem.getDispatch_Date());

        return convertView;
    }
}
