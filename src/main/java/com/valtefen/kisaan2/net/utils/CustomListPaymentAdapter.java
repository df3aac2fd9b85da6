/*
 * Binds PaymentRowItem objects to rows of payment_list_item, showing each item's sheet number,
 * date and amount in three text views. getView inflates a row only when no recycled view is given.
 * It keeps the looked-up views in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valtefen.kisaan2.net.R;

import java.util.List;

public class CustomListPaymentAdapter extends ArrayAdapter<PaymentRowItem> {

    Context context;

    public CustomListPaymentAdapter(Context context, int resourceId,
                                    List<PaymentRowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtSheetNo;
        TextView txtSheetDate;
        TextView txtSheetAmt;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PaymentRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means there is no row to reuse. Otherwise its tag is taken to be the
        // ViewHolder set below, so every view handed back here must have been made by this
        // adapter.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_list_item, null);
            holder = new ViewHolder();
            holder.txtSheetNo = convertView.findViewById(R.id.psheet_no);
            holder.txtSheetDate = convertView.findViewById(R.id.sheet_date);
            holder.txtSheetAmt = convertView.findViewById(R.id.sheet_amt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // All three texts are set on every call, so a recycled row never shows values left from
        // its previous item.
        holder.txtSheetNo.setText(rowItem.getSheetno());
        holder.txtSheetDate.setText(rowItem.getSheetDate());
        holder.txtSheetAmt.setText(rowItem.getSheetAmt());

        return convertView;
    }
}
