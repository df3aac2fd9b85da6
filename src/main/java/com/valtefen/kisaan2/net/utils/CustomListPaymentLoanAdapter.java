package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valtefen.kisaan2.net.R;

import java.util.List;

public class CustomListPaymentLoanAdapter extends ArrayAdapter<LoanRowItem> {

    Context context;

    public CustomListPaymentLoanAdapter(Context context, int resourceId,
                                        List<LoanRowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LoanRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_loanlist_item, null);
            holder = new ViewHolder();
            holder.textView1 = (TextView) convertView.findViewById(R.id.sno);
            holder.textView2 = (TextView) convertView.findViewById(R.id.loan_type);
            holder.textView3 = (TextView) convertView.findViewById(R.id.loan_amt);
            holder.textView4 = (TextView) convertView.findViewById(R.id.loan_deduct_amt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.textView1.setText(" "+rowItem.getSerialno());
        holder.textView2.setText(rowItem.getLoanType());
        holder.textView3.setText(rowItem.getLoanAmount());
        holder.textView4.setText(rowItem.getLoanDeduction());

        return convertView;
    }
}
