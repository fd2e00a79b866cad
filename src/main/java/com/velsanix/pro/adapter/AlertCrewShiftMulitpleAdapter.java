/*
 * Shows a list of shift models as single-title rows and reports taps to a listener. The
 * constructor stores the caller's list itself rather than a copy, so the caller can change that
 * list and then call notifyDataChanged() to redraw. Each bind writes the model's name into the row
 * and sets a click handler on the row's main layout. The handler passes the clicked view, the
 * bound position and the model to the listener.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewMultipleShiftModel;

import java.util.List;

public class AlertCrewShiftMulitpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list, context and listener belong to each instance, so adapters of this class do not
     * share them.
     */
    private List<CrewMultipleShiftModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;

    /**
     * Receives the tapped view, the position the row was last bound at, and the model for that
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, CrewMultipleShiftModel listModel);
    }

    public CrewMultipleShiftModel getItem(int position) {
        return mlist.get(position);
    }

    public AlertCrewShiftMulitpleAdapter(Context context, List<CrewMultipleShiftModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list shows nothing instead of throwing.
        return mlist != null ? mlist.size() : 0;
    }

    /**
     * Redraws every row; this is needed after the caller changes the shared list, because the
     * adapter keeps no copy to compare against.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /* VIEW HOLDER */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private LinearLayout lnrMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtShiftTitle);
            lnrMain = itemView.findViewById(R.id.lnrMain);
        }

        /**
         * The position is captured when the row is bound, so a click reports that value until the
         * row is bound again.
         */
        void bind(final CrewMultipleShiftModel model, final int position) {
            txtTitle.setText(model.getName());

            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The owning adapter's listener is called, so a click reports to the
                    // listener this adapter was built with.
                    itemClickListener.onItemClick(v, position, model);
                }
            });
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
        // Inflating with the parent but without attaching lets the row use the parent's layout
        // params, while RecyclerView does the attaching itself.
        return new MyViewHolder(mInflater.inflate(R.layout.row_shift_alert_title, parent, false));
    }
}
