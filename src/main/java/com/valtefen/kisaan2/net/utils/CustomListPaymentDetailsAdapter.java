/*
 * Fills each row of payment_details_list_items from a PaymentDetailsRowItem: number, date, net
 * weight, and the purchy, loan and paid amounts. The six TextViews are looked up once, when a row
 * is first inflated, and kept in a ViewHolder stored as the row's tag. Recycled rows reuse that
 * holder instead of searching the layout again.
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

public class CustomListPaymentDetailsAdapter extends ArrayAdapter<PaymentDetailsRowItem> {

    Context context;

    public CustomListPaymentDetailsAdapter(Context context, int resourceId,
                                           List<PaymentDetailsRowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtPurchyNo;
        TextView txtPurchyDate;
        TextView txtNetWeight;
        TextView txtPurchyAmount;
        TextView txtLoanAmount;
        TextView txtPaidAmount;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PaymentDetailsRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // With a null parent, the layout_width and layout_height of the row layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.payment_details_list_items, null);
            holder = new ViewHolder();
            holder.txtPurchyNo = convertView.findViewById(R.id.purchy_no);
            holder.txtPurchyDate = convertView.findViewById(R.id.purchy_date);
            holder.txtNetWeight = convertView.findViewById(R.id.net_weight);
            holder.txtPurchyAmount = convertView.findViewById(R.id.purchy_amount);
            holder.txtLoanAmount = convertView.findViewById(R.id.loan_amount);
            holder.txtPaidAmount = convertView.findViewById(R.id.paid_amount);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Every field is written on each call, whether the row is new or reused, so a recycled row
        // never keeps text from the item it showed before.
        holder.txtPurchyNo.setText(rowItem.getPurchyno());
        holder.txtPurchyDate.setText(rowItem.getPurchyDate());
        holder.txtNetWeight.setText(rowItem.getNetWgt());
        holder.txtPurchyAmount.setText(rowItem.getPurchyAmt());
        holder.txtLoanAmount.setText(rowItem.getLoanAmt());
        holder.txtPaidAmount.setText(rowItem.getPaidAmt());

        return convertView;
    }
}
