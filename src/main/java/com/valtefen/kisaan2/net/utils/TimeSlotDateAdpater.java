package com.valtefen.kisaan2.net.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.model.TimeSlotModel;

import java.util.ArrayList;

public class TimeSlotDateAdpater extends RecyclerView.Adapter<TimeSlotDateAdpater.ViewHolder> {

    private ArrayList<TimeSlotModel> date_arr;
    private Context context;
    private OnItemClick mCallback;

    public TimeSlotDateAdpater(Context context, ArrayList<TimeSlotModel> date_arr, OnItemClick mCallback) {
        this.context = context;
        this.date_arr = date_arr;
        this.mCallback = mCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slot_date_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeSlotModel model = date_arr.get(position);
        holder.tv_slot_date.setText(model.getDate());
        // a fresh inner adapter, so a rebind clears the highlight of a failed booking
        holder.rv_slot_time.setAdapter(new TimeSlotTimeInnerAdpater(context, model.getSlot_time_arr(), model.getDate(), mCallback));
    }

    @Override
    public int getItemCount() {
        return date_arr.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_slot_date;
        RecyclerView rv_slot_time;
        ViewHolder(View view) {
            super(view);
            tv_slot_date = view.findViewById(R.id.tv_slot_date);
            rv_slot_time = view.findViewById(R.id.rv_slot_time);
            rv_slot_time.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }
}
