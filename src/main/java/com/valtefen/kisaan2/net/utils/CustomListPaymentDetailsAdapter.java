package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valtefen.kisaan2.net.R;

import java.util.List;

public class CustomListPaymentDetailsAdapter extends ArrayAdapter<PaymentDetailsRowItem> {

    Context context;

    public CustomListPaymentDetailsAdapter(Context context, int resourceId,
                                           List<PaymentDetailsRowItem> items) {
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
        TextView textView6;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PaymentDetailsRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_details_list_items, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.purchy_no);
            holder.textView2 = (TextView) convertView.findViewById(R.id.purchy_date);
            holder.textView3 = (TextView) convertView.findViewById(R.id.net_weight);
            holder.textView4 = (TextView) convertView.findViewById(R.id.purchy_amount);
            holder.textView5 = (TextView) convertView.findViewById(R.id.loan_amount);
            holder.textView6 = (TextView) convertView.findViewById(R.id.paid_amount);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.textView1.setText(rowItem.getPurchyno());
        holder.textView2.setText(rowItem.getPurchyDate());
        holder.textView3.setText(rowItem.getNetWgt());
        holder.textView4.setText(rowItem.getPurchyAmt());
        holder.textView5.setText(rowItem.getLoanAmt());
        holder.textView6.setText(rowItem.getPaidAmt());

        return convertView;
    }
}
