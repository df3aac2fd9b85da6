/*
 * Lists ReceiptRowItem entries in receipt_row_item rows showing number, date, category, net weight
 * and amount, and tints each row by its category. getView reuses recycled rows through a
 * ViewHolder tag. It then sets the background and all five texts on every call, so nothing carries
 * over between items.
 */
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
        TextView txtReceiptNo;
        TextView txtReceiptDate;
        TextView txtCategory;
        TextView txtNetWeight;
        TextView txtAmount;
        LinearLayout rowLayout;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ReceiptRowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.receipt_row_item, null);
            holder = new ViewHolder();
            holder.txtReceiptNo = convertView.findViewById(R.id.rno);
            holder.txtReceiptDate = convertView.findViewById(R.id.r_date);
            holder.txtCategory = convertView.findViewById(R.id.cat);
            holder.txtNetWeight = convertView.findViewById(R.id.n_weight);
            holder.txtAmount = convertView.findViewById(R.id.amt);
            // layout1 is the container whose background is tinted by category below.
            holder.rowLayout = convertView.findViewById(R.id.layout1);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The category is matched without regard to case against strings from resources, so it
        // must be in the app's current language; the first match wins. Any other value sets the
        // background to transparent, which also clears a colour left on a recycled row.
        // getCategory() must not return null, or equalsIgnoreCase throws.
        if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.early)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#b2ffb2")); // light green
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.general)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFF8C")); // light Yellow
        else if(rowItem.getCategory().equalsIgnoreCase(context.getString(R.string.rejected)))
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFADA9")); // light red
        else
            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);

        // The texts are set after the tint; the order between them does not affect the result.
        holder.txtReceiptNo.setText(rowItem.getRno());
        holder.txtReceiptDate.setText(rowItem.getReceipt_Date());
        holder.txtCategory.setText(rowItem.getCategory());
        holder.txtNetWeight.setText(rowItem.getNetWgt());
        holder.txtAmount.setText(rowItem.getAmount());

        return convertView;
    }
}
