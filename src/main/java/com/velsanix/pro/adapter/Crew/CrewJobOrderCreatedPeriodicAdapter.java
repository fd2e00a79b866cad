/*
 * Lists created periodic job orders as numbered rows coloured by read state. The row's date,
 * technician and customer views are relabelled to show date, timing and service sheet number.
 * getItemViewType gives TYPE_DATA for every position, so each row is inflated from
 * row_created_job_order, and onBindViewHolder hands the item to MyViewHolder.bindJobOrder after it
 * may request the next page. The last bind sets loading and calls loadMoreListener, and only
 * notifyDataChanged clears the flag. The position value passed to the constructor decides, for the
 * whole adapter, whether rows pass taps to onItemClickListener.
 */
package com.velsanix.pro.adapter.Crew;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.utility.Constant;

import java.util.List;

/**
 * Adapter for created periodic job orders; context, listener, list and the position flag belong
 * to each instance.
 */
public class CrewJobOrderCreatedPeriodicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    OnItemClickListener onItemClickListener;
    /**
     * The caller's list is kept by reference and replaced as a whole by updateList; null counts as
     * zero rows.
     */
    private List<PestControlCreatedJobOrderModel> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Fixed at construction; bindJobOrder compares it with 111 to decide whether rows take taps.
     */
    private int currentPosition;
    boolean loading = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public CrewJobOrderCreatedPeriodicAdapter(Context context, List<PestControlCreatedJobOrderModel> mlist,
                                              OnItemClickListener onItemClickListener, int position) {
        this.context = context;
        this.mlist = mlist;
        this.onItemClickListener = onItemClickListener;
        // Stored once and never changed, so the click rule holds for the whole life of the
        // adapter.
        currentPosition=position;
    }

    public PestControlCreatedJobOrderModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_created_job_order, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Requests the next page only while binding the last row: with 5 items that is position 4.
        // The loading flag set here blocks more requests until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && null != loadMoreListener) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        int type = getItemViewType(position);
        if (type == TYPE_DATA) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bindJobOrder(mlist.get(position), position);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Reset after the refresh so the new last row can request the next page.
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Replaces the list of this instance; loading is not reset here.
     */
    public void updateList(List<PestControlCreatedJobOrderModel> mlist) {
        this.mlist = mlist;
        // Rebinds every row against the new list; loading keeps its value, so a pending request
        // still blocks the next one until notifyDataChanged.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView imageViewEdit,imageViewNew,imageViewDelete,imageViewReassign;
        private RelativeLayout relMain;
        private TextView txtTitle, txtCustomerName, txtNumber,txtDate,txtTechnicianName;
        private TextView txtCustomerNameTitle, txtDateTitle,txtTechnicianNameTitle;
        private TextView txtServiceNo, txtServiceNoTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relMain);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
            txtCustomerNameTitle = (TextView) itemView.findViewById(R.id.txtCustomerNameTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDateTitle = (TextView) itemView.findViewById(R.id.txtDateTitle);
            txtTechnicianName = (TextView) itemView.findViewById(R.id.txtTechnicianName);
            txtTechnicianNameTitle = (TextView) itemView.findViewById(R.id.txtTechnicianNameTitle);
            txtServiceNo = (TextView) itemView.findViewById(R.id.txtServiceNo);
            txtServiceNoTitle = (TextView) itemView.findViewById(R.id.txtServiceNoTitle);
            imageViewEdit = (AppCompatImageView) itemView.findViewById(R.id.imageViewEdit);
            imageViewNew = (AppCompatImageView) itemView.findViewById(R.id.imageViewNew);
            imageViewDelete = (AppCompatImageView) itemView.findViewById(R.id.imageViewDelete);
            imageViewReassign = (AppCompatImageView) itemView.findViewById(R.id.imageViewReassign);
        }

        void bindJobOrder(PestControlCreatedJobOrderModel jobOrder, int position) {

            // A read value of 1 gives a white row with black text; any other value, such as 0,
            // gives the unread blue row with white text.
            if (jobOrder.getRead() == 1) {
                relMain.setBackgroundColor(context.getResources().getColor(R.color.white));
                txtNumber.setTextColor(context.getResources().getColor(R.color.black));
                txtTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtDateTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtDate.setTextColor(context.getResources().getColor(R.color.black));
                txtCustomerNameTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtCustomerName.setTextColor(context.getResources().getColor(R.color.black));
                txtTechnicianName.setTextColor(context.getResources().getColor(R.color.black));
                txtTechnicianNameTitle.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                relMain.setBackgroundColor(context.getResources().getColor(R.color.blue_unread_job_order));
                txtNumber.setTextColor(context.getResources().getColor(R.color.white));
                txtTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtDateTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtDate.setTextColor(context.getResources().getColor(R.color.white));
                txtCustomerNameTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtCustomerName.setTextColor(context.getResources().getColor(R.color.white));
                txtTechnicianName.setTextColor(context.getResources().getColor(R.color.white));
                txtTechnicianNameTitle.setTextColor(context.getResources().getColor(R.color.white));
                // Only the unread branch tints the reassign icon white with MULTIPLY; the icon is
                // hidden later on every bind.
                imageViewReassign.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
            }

            // The title is the messr value, with ===> and the id appended when
            // Constant.isDefaultID is on.
            txtTitle.setText(jobOrder.getMessr());
            if (Constant.isDefaultID) {
                txtTitle.setText(jobOrder.getMessr()+"===>"+jobOrder.getId());
            }
            // Numbered from one, so position 0 shows 1.
            txtNumber.setText(String.valueOf(position + 1));
            // The created date and technician name set here are replaced further down, where these
            // views are relabelled for timing and date.
            txtDate.setText(jobOrder.getCreatedDate());
            txtTechnicianName.setText(jobOrder.getTechnicianName());
            // The four action icons and the service number views are hidden on every bind, so a
            // recycled row never keeps them visible.
            imageViewNew.setVisibility(View.GONE);
            imageViewEdit.setVisibility(View.GONE);
            imageViewDelete.setVisibility(View.GONE);
            imageViewReassign.setVisibility(View.GONE);
            txtTechnicianName.setVisibility(View.VISIBLE);
            txtTechnicianNameTitle.setVisibility(View.VISIBLE);
            txtServiceNo.setVisibility(View.GONE);
            txtServiceNoTitle.setVisibility(View.GONE);
            // The technician label now reads Date, and its value is the job order date, or N/A
            // when that is null or empty.
            txtTechnicianNameTitle.setText("Date : ");
            txtTechnicianName.setText(jobOrder.getDate() != null && !TextUtils.isEmpty(jobOrder.getDate()) ?
                    jobOrder.getDate().toString() : "N/A");

            // The date view pair now shows Timing and falls back to N/A in the same way.
            txtDateTitle.setText("Timing : ");
            String timing = jobOrder.getTiming();
            txtDate.setText(timing != null && !TextUtils.isEmpty(timing) ? timing.toString() : "N/A");

            txtCustomerNameTitle.setText("Service Sheet No :");
            String serviceSheetNo = jobOrder.getServiceSheetNo();
            // The customer view pair shows the service sheet number as returned, with no N/A
            // fallback.
            txtCustomerName.setText(serviceSheetNo );

            /* rows are clickable only when the adapter was created for position 111 */
            if ( currentPosition==111) {
                // No listener is cleared in the other case, but every row of this adapter takes
                // the same branch.
                relMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position, jobOrder);
                    }
                });
            }
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /* click listeners for items of recyclerview under this class*/
    public interface OnItemClickListener {
        void onItemClick(View v, int position, PestControlCreatedJobOrderModel pestControlJobOrderModel);
    }

    /* listener for loading more items */

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Returns the adapter's own list reference; changes made through it show only after a notify
     * call.
     */
    public List<PestControlCreatedJobOrderModel> getList() {
        return mlist;
    }

    /**
     * Returns the same reference as getList.
     */
    public List<PestControlCreatedJobOrderModel> getPestControlSubList() {
        return mlist;
    }

}
