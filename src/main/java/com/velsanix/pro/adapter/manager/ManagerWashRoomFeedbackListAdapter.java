/*
 * Shows washroom feedback entries in a paged RecyclerView, one row per ManagerWashRoomData, and
 * asks a listener for the next page when the last row is bound. The loading flag is set on a
 * request and cleared by notifyDataChanged, which keeps a page from being requested twice;
 * setMoreDataAvailable(false) stops requests. Each row shows the task name, location, area,
 * rating, rating date and supervisor, and any of these that is missing or empty shows "N/A". Taps
 * are forwarded with the row position and model.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.ManagerWashRoomData;

import java.util.ArrayList;

/**
 * The list field is static, so building a new instance rebinds the shared list for all instances.
 */
public class ManagerWashRoomFeedbackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    OnItemClickListener itemClickListener;
    /**
     * Assigned in the constructor but shared by all instances; getItem, getItemCount and bind all
     * read this one field.
     */
    private static ArrayList<ManagerWashRoomData> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener loadMoreListener;
    /**
     * Set when a page is requested and cleared in notifyDataChanged.
     */
    boolean loading = false;
    /**
     * Stays true until the caller reports that there is no more data.
     */
    boolean moreDataAvailable = true;

    public ManagerWashRoomFeedbackListAdapter(Context context, ArrayList<ManagerWashRoomData> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    public ManagerWashRoomData getItem(int position) {
        // Reads the shared list, so it reflects whichever adapter was constructed last.
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        if (mlist != null)
            return mlist.size();
        else
            return 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Resetting after the rebind lets the next bind of the last row request another page.
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ask for the next page once the last row is bound
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Always true, as getItemViewType returns only TYPE_DATA.
        if ((getItemViewType(position) == TYPE_DATA)) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new MyViewHolder(layoutInflater.inflate(R.layout.row_manager_washsroom_feedback, parent, false));
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no footer row type; TYPE_LOAD is never returned.
        return TYPE_DATA;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ManagerWashRoomData model);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTitle, txtLocation, txtArea, txtRating, txtRatingDate, txtSupervisor;
        private TextView txtNumber;

        public MyViewHolder(View itemView) {
            super(itemView);

            relMain = itemView.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtArea = (TextView) itemView.findViewById(R.id.txtArea);
            txtRating = (TextView) itemView.findViewById(R.id.txtRating);
            txtRatingDate = (TextView) itemView.findViewById(R.id.txtRatingDate);
            txtSupervisor = (TextView) itemView.findViewById(R.id.txtSupervisor);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
        }

        void bind(final ManagerWashRoomData model, final int position) {

            // Shows a 1-based row number, so position 0 displays "1".
            txtNumber.setText(String.valueOf(position + 1));

            String strTaskName = "N/A";
            if (model.getTaskName() != null && !TextUtils.isEmpty(model.getTaskName())) {
                strTaskName = model.getTaskName();
            }
            txtTitle.setText(strTaskName);

            String strLocation = "N/A";
            if (model.getLocation() != null && !TextUtils.isEmpty(model.getLocation())) {
                // Location, area and supervisor get a localized label and " : " in front, e.g.
                // area "B2" becomes the area label followed by " : B2". With no value, only "N/A"
                // shows, without the label.
                strLocation = context.getString(R.string.lbl_location) + " : " + model.getLocation();
            }
            txtLocation.setText(strLocation);

            String strArea = "N/A";
            if (model.getArea() != null && !TextUtils.isEmpty(model.getArea())) {
                strArea = context.getString(R.string.txt_area_small) + " : " + model.getArea();
            }
            txtArea.setText(strArea);

            String strRatingValue = "N/A";
            if (model.getRatingValue() != null && !TextUtils.isEmpty(model.getRatingValue())) {
                // The rating value and rating date are shown as given, with no label.
                strRatingValue = model.getRatingValue();
            }
            txtRating.setText(strRatingValue);

            String strRatingDate = "N/A";
            if (model.getRatingDate() != null && !TextUtils.isEmpty(model.getRatingDate())) {
                strRatingDate = model.getRatingDate();
            }
            txtRatingDate.setText(strRatingDate);

            String strSupervisor = "N/A";
            if (model.getSupervisorName() != null && !TextUtils.isEmpty(model.getSupervisorName())) {
                strSupervisor = context.getString(R.string.label_supervisor_small) + " : " + model.getSupervisorName();
            }
            txtSupervisor.setText(strSupervisor);


            // Captures this bind's position and model for the tap; the next bind of the row
            // replaces them.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position, model);
                }
            });
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
