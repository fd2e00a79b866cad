/*
 * Shows checklist entries as numbered rows with form name, inspection date, location and area, and
 * asks the host for more data when the last row is bound. The list, context and click listener are
 * static fields, so every instance and every holder reads whatever the most recently constructed
 * adapter stored. Holders use that static context for strings and colours. onCreateViewHolder
 * always inflates the same row and getItemViewType always returns 0, so each bind can cast to
 * MyViewHolder. isLoading is set when onLoadMore is called and cleared by notifyDataChanged.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CheckListData;

import java.util.ArrayList;

public class CheckListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static: each constructor assigns it through this, replacing the value seen by all instances
     * and holders.
     */
    static OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * Static and stored by reference, so the caller's later additions show up after a notify.
     */
    private static ArrayList<CheckListData> mlist;
    static Context context;

    public CheckListAdapter(Context context, ArrayList<CheckListData> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    /**
     * No bounds check; position must lie in 0..getItemCount()-1 or the list throws.
     */
    public CheckListData getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // With 5 items, binding position 4 calls onLoadMore if more data is allowed, a listener is
        // set and no request is pending.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        if (getItemViewType(position) == TYPE_DATA)
            ((CheckListAdapter.MyViewHolder) holder).bind(mlist.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemView, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is ignored; every row uses the row_reassign layout.
        return new CheckListAdapter.MyViewHolder(inflater.inflate(R.layout.row_reassign, itemView, false));
    }

    /**
     * Static nested class, so it reads the adapter's static context and listener instead of an
     * outer instance.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTitle, txtNumber, txtAuthor, txtStartDate, txtMinute, txtRequestType;
        private ImageView imgView;

        public MyViewHolder(View itemView) {
            super(itemView);

            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtRequestType = (TextView) itemView.findViewById(R.id.txtRequestType);
        }

        void bind(final CheckListData checkListData, final int position) {
            txtNumber.setText(String.valueOf(position + 1));

            txtTitle.setText(checkListData.getFormName());

            String checkListDate = checkListData.getInspectionStartTime();
            // The label and value are joined with " : "; a null or empty inspection time shows
            // "N/A".
            txtStartDate.setText(context.getString(R.string.lbl_checklist_date) + " : " + (checkListDate != null && !TextUtils.isEmpty(checkListDate) ? checkListDate.toString() : "N/A"));

            imgView.setVisibility(View.GONE);

            String locationName = checkListData.getLocationName();
            // Missing location or area names fall back to "N/A" before the "Location: " and "Area:
            // " prefixes are added.
            locationName = locationName != null && !TextUtils.isEmpty(locationName) ? locationName.toString() : "N/A";

            String areaName = checkListData.getAreaName();
            areaName = areaName != null && !TextUtils.isEmpty(areaName) ? areaName.toString() : "N/A";

            txtAuthor.setText("Location: " + locationName);
            txtRequestType.setText("Area: " + areaName);
            // The area line is coloured through the static context's resources.
            txtRequestType.setTextColor(context.getResources().getColor(R.color.gray_editText_updated));

            // listen to single list item on click
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reports the bind-time position and item to the shared static listener.
                    itemClickListener.onItemClick(view, position, checkListData);
                }
            });
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, equal to TYPE_DATA, so onBindViewHolder binds every position.
        return 0;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, CheckListData checkListData);
    }

}
