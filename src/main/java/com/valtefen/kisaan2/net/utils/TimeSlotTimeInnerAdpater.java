/*
 * Binds a list of time-slot models into clickable rows, each showing the slot's time range padded
 * to HH:MM on both ends. Every bind draws the row green with the default border. A tap turns that
 * row yellow and reports the adapter's date plus the row's slot value through the OnItemClick
 * callback. refreshList drops the list, so getItemCount reports zero and the view empties.
 */
package com.valtefen.kisaan2.net.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.model.TimeSlotInnerModel;

import java.util.ArrayList;

public class TimeSlotTimeInnerAdpater extends RecyclerView.Adapter<TimeSlotTimeInnerAdpater.ViewHolder> {

    private ArrayList<TimeSlotInnerModel> time_arr;
    private ProgressDialog pd;
    private Context context;
    AppsPrefs prefs;
    private OnItemClick mCallback;
    private long mLastClickTime = 0;
    private String date = "";
    /**
     * Nulls the list rather than clearing it; getItemCount treats null as zero rows, so
     * notifyDataSetChanged leaves the view empty.
     */
    public void refreshList()
    {
        time_arr = null;
        notifyDataSetChanged();
    }

    public TimeSlotTimeInnerAdpater(Context context, ArrayList<TimeSlotInnerModel> time_arr, String date, OnItemClick mCallback) {
        this.context = context;
        this.time_arr = time_arr;
        prefs = new AppsPrefs(context);
        this.mCallback = mCallback;
        this.date = date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_time_row, parent, false);
        return new TimeSlotTimeInnerAdpater.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeSlotTimeInnerAdpater.ViewHolder holder, int position) {
        // Pad single-digit hours so both ends of the range read as HH:MM
        String[] split = time_arr.get(position).getTime().split("-");
        // Only a single hyphen-separated pair is padded. For example, "9:00-10:00" splits into
        // "9:00" (length 4, becomes "09:00") and "10:00" (left as is), so the row shows
        // "09:00-10:00". Any other shape is shown as stored.
        if (split.length == 2) {
            if (split[0].length() == 4)
                split[0] = "0" + split[0];
            if(split[1].length() == 4)
                split[1] = "0" + split[1];
            holder.tv_slot_time.setText(split[0] + "-" + split[1]);
        }
        else
            holder.tv_slot_time.setText(time_arr.get(position).getTime());
        // The row is reset to the green default on every bind, so a yellow highlight from a click
        // lasts only until this row is rebound.
        holder.ll_slot_time.setBackground(context.getDrawable(R.drawable.slot_time_border));
        holder.tv_slot_time.setTextColor(context.getResources().getColor(R.color.green_main));
        holder.tv_slot_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.ll_slot_time.setBackground(context.getDrawable(R.drawable.slot_time_border_yellow));
                holder.tv_slot_time.setTextColor(context.getResources().getColor(R.color.dash_yellow));
                // The position is read at click time through getAdapterPosition, not captured
                // during the bind, so the reported slot matches the row's current place in the
                // list.
                mCallback.onClick(date, time_arr.get(holder.getAdapterPosition()).getSlot());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if(time_arr==null) {
            return 0;
        }else if(time_arr.size()>0) {
            return time_arr.size();
        }
        else {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_slot_time;
        LinearLayout ll_slot_time;
        ViewHolder(View view) {
            super(view);
            tv_slot_time = view.findViewById(R.id.tv_slot_time);
            ll_slot_time = view.findViewById(R.id.ll_slot_time);
        }
    }
}
