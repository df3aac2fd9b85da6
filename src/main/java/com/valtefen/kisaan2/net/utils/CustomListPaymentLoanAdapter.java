/*
 * Shows LoanRowItem entries in rows of payment_loanlist_item: serial number, loan type, amount and
 * deduction. Views are looked up once per inflated row and kept in a ViewHolder tag, which is
 * reused when the list recycles rows.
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

public class CustomListPaymentLoanAdapter extends ArrayAdapter<LoanRowItem> {

    Context context;

    public CustomListPaymentLoanAdapter(Context context, int resourceId,
                                        List<LoanRowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txtSerialNo;
        TextView txtLoanType;
        TextView txtLoanAmount;
        TextView txtLoanDeduction;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LoanRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated; a recycled convertView already carries its ViewHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.payment_loanlist_item, null);
            holder = new ViewHolder();
            holder.txtSerialNo = convertView.findViewById(R.id.sno);
            holder.txtLoanType = convertView.findViewById(R.id.loan_type);
            holder.txtLoanAmount = convertView.findViewById(R.id.loan_amt);
            holder.txtLoanDeduction = convertView.findViewById(R.id.loan_deduct_amt);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Joining with a leading space turns the serial number into text whatever its type and
        // pads it by one space; for example, 3 is shown as " 3".
        holder.txtSerialNo.setText(" "+rowItem.getSerialno());
        // The other three values go to setText as returned, with no formatting added.
        holder.txtLoanType.setText(rowItem.getLoanType());
        holder.txtLoanAmount.setText(rowItem.getLoanAmount());
        holder.txtLoanDeduction.setText(rowItem.getLoanDeduction());

        return convertView;
    }
}
