/*
 * Binds a list of AllPeriodicTaskList items into numbered rows that show the subject, start date,
 * due date and a status icon, and passes row taps to a listener supplied by the caller. The
 * constructor keeps the context, list, listener and currentPosition per instance, and the inner
 * MyViewHolder reads currentPosition and itemClickListener from its own adapter.
 */
package com.velsanix.pro.adapter.ops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.ops.AllPeriodicTaskList;

import java.util.ArrayList;

public class OPSPeriodicTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * These fields belong to each instance.
     */
    Context context;
    private ArrayList<AllPeriodicTaskList> mList;
    OnItemClickListener itemClickListener;
    private int currentPosition;

    public OPSPeriodicTaskAdapter(Context context, ArrayList<AllPeriodicTaskList> myItems, OnItemClickListener listener, int mCurrentPosition) {
        this.context = context;
        this.mList = myItems;
        this.itemClickListener = listener;
        this.currentPosition = mCurrentPosition;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Redraws every row. The adapter keeps the very list reference passed to its constructor, so
     * changes the caller makes to that list appear after this call.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Every holder is cast to MyViewHolder, so this relies on onCreateViewHolder having received
     * TYPE_DATA for the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OPSPeriodicTaskAdapter.MyViewHolder) holder).bind(mList.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // A viewType of 0 inflates the task row; any other value inflates the loading row.
        if (viewType == TYPE_DATA) {
            return new OPSPeriodicTaskAdapter.MyViewHolder(layoutInflater.inflate(R.layout.row_cleaning_task, parent, false));
        } else {
            return new OPSPeriodicTaskAdapter.LoadHolder(layoutInflater.inflate(R.layout.row_load, parent, false));
        }
    }

    //region interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position, AllPeriodicTaskList item);
    }
    //endregion

    //region ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSuperTask, txtNumber, txtStartDate, txtDueDate;
        private ImageView imgView;
        private RelativeLayout relMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = itemView.findViewById(R.id.relTemplateTask);
            txtSuperTask = itemView.findViewById(R.id.txtSuperTask);
            txtNumber = itemView.findViewById(R.id.txtNumber);

            imgView = itemView.findViewById(R.id.imgView);
            imgView.setVisibility(View.VISIBLE);
            txtStartDate = itemView.findViewById(R.id.txtStartDate);
            txtDueDate = itemView.findViewById(R.id.txtDueDate);
        }

        void bind(AllPeriodicTaskList item, int position) {
            // Row numbers are 1-based: position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtSuperTask.setText(item.getSubject());
            txtStartDate.setText(item.getStart_date());
            txtDueDate.setText(item.getDue_date());

            // -999 hides the status icon
            if (currentPosition == -999) {
                imgView.setVisibility(View.INVISIBLE);
            } else {
                imgView.setVisibility(View.VISIBLE);

                // Status matching ignores case. A status other than these three leaves whatever
                // image the recycled view last showed, and a null status throws on this
                // comparison.
                if (item.getStatus().equalsIgnoreCase("New")) {
                    imgView.setImageResource(R.mipmap.select_icon);
                } else if (item.getStatus().equalsIgnoreCase("In Progress")) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                } else if (item.getStatus().equalsIgnoreCase("Closed")) {
                    imgView.setImageResource(R.mipmap.selected_icon);
                }
            }

            // A new listener is set on each bind and captures that bind's position and item, which
            // it hands to the adapter's itemClickListener.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position, item);
                }
            });
        }
    }
    //endregion

    //region Loader
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
    //endregion
}
