/*
 * Binds a list of Model title/value pairs to rows inflated from text_row, showing the heading as
 * "title :" next to its value. A row whose title is null or empty instead shows the no-supply
 * message and hides the value view.
 */
package com.valtefen.kisaan2.net.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.R;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The constructor stores this reference without copying, so outside changes to the list affect
     * the item count and binding once the adapter is notified.
     */
    private ArrayList<Model> arrayList;

    public RecyclerViewAdapter(Context mContext, ArrayList<Model> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // create ViewHolder

        View itemLayoutView = inflater.inflate(R.layout.text_row, parent, false);
        return new MyViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Model model = arrayList.get(holder.getAdapterPosition());

        if (TextUtils.isEmpty(model.getTitle()))
        {holder.text_heading.setText(mContext.getString(R.string.no_supply_found));
            // Visibility is set in both branches because recycled holders keep the visibility from
            // their previous binding. Without the VISIBLE reset, a row reused after an empty-title
            // row would stay hidden.
            holder.text_value.setVisibility(View.GONE);
        }

        else
        {holder.text_value.setVisibility(View.VISIBLE);

            holder.text_heading.setText(model.getTitle()+" :");
            holder.text_value.setText(model.getValue());
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text_heading, text_value;

        public MyViewHolder(View convertView) {
            super(convertView);

            text_heading = convertView.findViewById(R.id.text_heading);
            text_value = convertView.findViewById(R.id.text_value);

        }
    }
}
