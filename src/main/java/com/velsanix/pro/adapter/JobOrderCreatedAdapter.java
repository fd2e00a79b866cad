/*
 * Shows created job orders as numbered rows with a title from the item's messr value, a service
 * sheet number, a date and a technician. A rejection block appears when the approve status is
 * "Rejected". Each row has three icons (new, edit and delete), and all of them call one listener
 * with the tapped view, the position and the item, so the listener tells the actions apart by the
 * view it gets. Paging works as in the other list adapters: binding the last row asks the
 * load-more listener once, and notifyDataChanged clears the pending flag.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;

import java.util.List;

public class JobOrderCreatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Each instance keeps its own list, listener and context, set at construction or by updateList.
     */
    private List<PestControlCreatedJobOrderModel> mlist;
    OnItemClickListener onItemClickListener;
    Context context;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * loading is true from a load-more request until notifyDataChanged runs; moreDataAvailable
     * stays true until the caller sets it false.
     */
    boolean loading = false;
    boolean moreDataAvailable = true;

    public JobOrderCreatedAdapter(Context context, List<PestControlCreatedJobOrderModel> mlist, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.onItemClickListener = onItemClickListener;
    }

    public PestControlCreatedJobOrderModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows and never triggers load-more.
        return mlist != null ? mlist.size() : 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 3 orders, binding position 2 gives 2 >= 2 and asks for more once, if a listener is
        // set and no request is pending.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        LayoutInflater vi = LayoutInflater.from(context);

        View v;
        // getItemViewType returns TYPE_DATA for every position, so each row here uses
        // row_created_job_order and a MyViewHolder.
        if (viewType == TYPE_DATA) {
            v = vi.inflate(R.layout.row_created_job_order, parent, false);
            holder = new MyViewHolder(v);
        } else {
            v = vi.inflate(R.layout.row_load, parent, false);
            holder = new LoadHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DATA;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtNumber;
        private TextView txtCustomerNameTitle;
        private TextView txtTitle;
        private TextView txtCustomerName;
        private TextView txtServiceNo;
        private TextView txtDate;
        private TextView txtTechnicianName;
        private AppCompatImageView imageViewNew;
        private AppCompatImageView imageViewEdit;
        private AppCompatImageView imageViewDelete;
        private LinearLayout lnrApproveStatus;
        private LinearLayout lin_ssno;
        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtCustomerNameTitle=(TextView)view.findViewById(R.id.txtCustomerNameTitle);
            txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtTechnicianName = (TextView) view.findViewById(R.id.txtTechnicianName);
            txtServiceNo=(TextView)view.findViewById(R.id.txtServiceNo);
            imageViewEdit=view.findViewById(R.id.imageViewEdit);
            imageViewNew=view.findViewById(R.id.imageViewNew);
            imageViewDelete=view.findViewById(R.id.imageViewDelete);
            lnrApproveStatus=view.findViewById(R.id.lnrApproveStatus);
            lin_ssno=view.findViewById(R.id.lin_ssno);

        }

        void bind(final PestControlCreatedJobOrderModel gtSubCategory, final int position) {

            // The lin_ssno block is hidden on every bind.
            lin_ssno.setVisibility(View.GONE);
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(gtSubCategory.getMessr());
            // The slot labelled for the customer name is relabelled, so txtCustomerName shows the
            // service sheet number.
            txtCustomerNameTitle.setText("Service Sheet No :");

            txtDate.setText(gtSubCategory.getDate());
            txtTechnicianName.setText(gtSubCategory.getTechnicianName());
            String serviceSheetNo=gtSubCategory.getServiceSheetNo();
            // A null or empty service sheet number shows "N/A".
            txtCustomerName.setText(serviceSheetNo != null && !TextUtils.isEmpty(serviceSheetNo) ? serviceSheetNo.toString() : "N/A");

            // The match ignores case, so "rejected" also shows the block. Any other value hides
            // it, which also clears it on a reused holder.
            if(gtSubCategory.getApprove_status().equalsIgnoreCase("Rejected")){
                lnrApproveStatus.setVisibility(View.VISIBLE);
            } else {
                lnrApproveStatus.setVisibility(View.GONE);
            }


            // The three listeners are set again on every bind so they carry this bind's position
            // and item. The callback gets the icon view itself, whose id tells new, edit and
            // delete apart.
            imageViewNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, gtSubCategory);
                }
            });
            imageViewEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, gtSubCategory);
                }
            });
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, gtSubCategory);
                }
            });



        }
    }



    /**
     * Optional; with none set, binding the last row makes no request.
     */
    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Passing false stops any further load-more requests from onBindViewHolder.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, PestControlCreatedJobOrderModel mSubMenu);
    }

    /**
     * Both getters return the held list itself, so the caller sees the same objects the rows show.
     */
    public List<PestControlCreatedJobOrderModel> getPestControlSubList() {
        return mlist;
    }

    public List<PestControlCreatedJobOrderModel> getList() {
        return mlist;
    }
    /**
     * Replaces this adapter's list and redraws every row.
     */
    public void updateList(List<PestControlCreatedJobOrderModel> list) {
        // After this, getItem, the row count and binding all use the new list.
        mlist = list;
        notifyDataSetChanged();
    }

}
