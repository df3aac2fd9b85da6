package com.valtefen.kisaan2.net.utils;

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

public class CustomListShugarcaneReceipt extends ArrayAdapter<ReceiptRowItem> {

    Context context;

    public CustomListShugarcaneReceipt(Context context, int resourceId,
                                       List<ReceiptRowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;
        LinearLayout linear1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ReceiptRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.receipt_row_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.rno);
            holder.textView2 = (TextView) convertView.findViewById(R.id.r_date);
            holder.textView3 = (TextView) convertView.findViewById(R.id.cat);
            holder.textView4 = (TextView) convertView.findViewById(R.id.n_weight);
            holder.textView5 = (TextView) convertView.findViewById(R.id.amt);
            holder.linear1 = (LinearLayout)convertView.findViewById(R.id.layout1);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.early)))
            holder.linear1.setBackgroundColor(Color.parseColor("#b2ffb2")); // light green
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.general)))
            holder.linear1.setBackgroundColor(Color.parseColor("#FFFF8C")); // light Yellow
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.rejected)))
            holder.linear1.setBackgroundColor(Color.parseColor("#FFADA9")); // light red
        else
            holder.linear1.setBackgroundColor(Color.TRANSPARENT);

        holder.textView1.setText(rowItem.getRno());
        holder.textView2.setText(rowItem.getReceipt_Date());
        holder.textView3.setText(rowItem.getCategory());
        holder.textView4.setText(rowItem.getNetWgt());
        holder.textView5.setText(rowItem.getAmount());

        return convertView;
    }
}
