/*
 * Shows one row per shift, giving its name and its start and end times, with "N/A" for any time
 * that is missing. Every instance's onCreateViewHolder inflates with the context from the most
 * recently constructed adapter, because each constructor overwrites that one shared field. The
 * list is the caller's own object, so after changing it the caller calls notifyDataChanged() to
 * redraw.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewMultipleShiftModel;

import java.util.List;

/**
 * Display only: it has no click listener; each adapter keeps its own list, and the context is static and shared.
 */
public class CrewShiftMulitpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CrewMultipleShiftModel> mlist;
    /**
     * Each constructor replaces this, so an older adapter then inflates rows with the newer
     * adapter's context.
     */
    static Context context;

    public CrewMultipleShiftModel getItem(int position) {
        return mlist.get(position);
    }

    public CrewShiftMulitpleAdapter(Context context, List<CrewMultipleShiftModel> mlist) {
        this.context = context;
        this.mlist = mlist;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before the data exists.
        return mlist != null ? mlist.size() : 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }


    /* VIEW HOLDER */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtPunchIn, txtPunchOut;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtDate);
            txtPunchIn = itemView.findViewById(R.id.txtPunchIn);
            txtPunchOut = itemView.findViewById(R.id.txtPunchOut);
        }

        void bind(final CrewMultipleShiftModel model, final int position) {


            // The shift name is written into the view with id txtDate.
            txtTitle.setText(model.getName());

            // Null or empty values show "N/A", so a start of "09:00" with no end shows "09:00" and
            // "N/A".
            txtPunchIn.setText(model.getShift_start() != null && !TextUtils.isEmpty(model.getShift_start()) ? model.getShift_start() : "N/A");
            txtPunchOut.setText(model.getShift_end() != null && !TextUtils.isEmpty(model.getShift_end()) ? model.getShift_end() : "N/A");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((MyViewHolder) holder).bind(mlist.get(position), position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Rows are inflated with the parent for layout params but are not attached; RecyclerView
        // attaches them.
        return new MyViewHolder(mInflater.inflate(R.layout.row_manager_attendance_detail, parent, false));
    }


}
