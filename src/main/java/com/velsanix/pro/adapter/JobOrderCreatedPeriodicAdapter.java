package com.velsanix.pro.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.pestcontrol.PestControlCreatedJobOrderModel;
import com.velsanix.pro.utility.Constant;

import java.util.List;

/**
 * Adapter for periodic job orders already created; every row uses the data layout, since
 * getItemViewType always returns TYPE_DATA and the load row is never produced.
 */
public class JobOrderCreatedPeriodicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields belong to each instance, so a second instance keeps its own list, context,
     * listener and position.
     */
    private List<PestControlCreatedJobOrderModel> mlist;
    /**
     * Compared against 111 in bind to decide whether tapping the whole row reports a click.
     */
    private int currentPosition;
    Context context;
    JobOrderCreatedPeriodicAdapter.OnItemClickListener itemClickListener;

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;


    /**
     * The list is stored by reference, not copied; changes made by the caller show up at the next
     * bind.
     */
    public JobOrderCreatedPeriodicAdapter(final Context context, List<PestControlCreatedJobOrderModel> mlist, JobOrderCreatedPeriodicAdapter.OnItemClickListener listener, int currentPosition) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = listener;
        this.currentPosition = currentPosition;
    }

    public PestControlCreatedJobOrderModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemViewType(int pos) {
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so updateList(null) shows no rows rather than failing
        // here.
        return mlist != null ? mlist.size() : 0;
    }

    public List<PestControlCreatedJobOrderModel> getList() {
        return mlist;
    }


    /**
     * Returns the same list as getList.
     */
    public List<PestControlCreatedJobOrderModel> getPestControlSubList() {
        return mlist;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_DATA:
                viewHolder = new JobOrderCreatedPeriodicAdapter.MyViewHolder(inflater.inflate(R.layout.row_created_job_order, parent, false));
                break;
            default:
                viewHolder = new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Replaces this adapter's list and redraws every row.
     */
    public void updateList(List<PestControlCreatedJobOrderModel> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag after the redraw so the next bind of the last row may request more
     * data.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Fires once when the last row is bound; the loading flag blocks repeat calls until
        // notifyDataChanged resets it, and setMoreDataAvailable(false) stops it entirely.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        switch (getItemViewType(position)) {
            case TYPE_DATA:
                ((JobOrderCreatedPeriodicAdapter.MyViewHolder) holder).bind(mlist.get(position), position);
                break;
            case TYPE_LOAD:
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, PestControlCreatedJobOrderModel model);
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtCustomerName, txtDate,txtNumber, txtTechnicianName, txtDateTitle, txtCustomerNameTitle;
        private TextView txtTechnicianNameTitle, txtServiceNo, txtServiceNoTitle;

        private AppCompatImageView imageViewDelete, imageViewNew, imageViewEdit, imageViewReassign;

        private RelativeLayout relMain;

        public MyViewHolder(View convertView) {
            super(convertView);
            relMain = convertView.findViewById(R.id.relMain);
            txtTitle = convertView.findViewById(R.id.txtTitle);
            txtNumber = convertView.findViewById(R.id.txtNumber);
            txtCustomerName = convertView.findViewById(R.id.txtCustomerName);
            txtCustomerNameTitle = convertView.findViewById(R.id.txtCustomerNameTitle);
            txtDate = convertView.findViewById(R.id.txtDate);
            txtDateTitle = convertView.findViewById(R.id.txtDateTitle);
            txtTechnicianName = convertView.findViewById(R.id.txtTechnicianName);
            txtTechnicianNameTitle = convertView.findViewById(R.id.txtTechnicianNameTitle);
            txtServiceNo = convertView.findViewById(R.id.txtServiceNo);
            txtServiceNoTitle = convertView.findViewById(R.id.txtServiceNoTitle);

            imageViewEdit = convertView.findViewById(R.id.imageViewEdit);
            imageViewNew = convertView.findViewById(R.id.imageViewNew);
            imageViewDelete = convertView.findViewById(R.id.imageViewDelete);
            imageViewReassign = convertView.findViewById(R.id.imageViewReassign);

        }

        /**
         * A read value of 1 gives dark text on white; any other value gives white text on the
         * unread blue background with a white reassign icon.
         */
        void bind(PestControlCreatedJobOrderModel job,int position) {

            if(job.getRead()==1){
                relMain.setBackgroundColor(context.getResources().getColor(R.color.white));
                txtNumber.setTextColor(context.getResources().getColor(R.color.black));
                txtTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtDateTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtDate.setTextColor(context.getResources().getColor(R.color.black));
                txtCustomerNameTitle.setTextColor(context.getResources().getColor(R.color.black));
                txtCustomerName.setTextColor(context.getResources().getColor(R.color.black));
                txtTechnicianName.setTextColor(context.getResources().getColor(R.color.black));
                txtTechnicianNameTitle.setTextColor(context.getResources().getColor(R.color.black));
                imageViewReassign.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }else{
                relMain.setBackgroundColor(context.getResources().getColor(R.color.blue_unread_job_order));
                txtNumber.setTextColor(context.getResources().getColor(R.color.white));
                txtTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtDateTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtDate.setTextColor(context.getResources().getColor(R.color.white));
                txtCustomerNameTitle.setTextColor(context.getResources().getColor(R.color.white));
                txtCustomerName.setTextColor(context.getResources().getColor(R.color.white));
                txtTechnicianName.setTextColor(context.getResources().getColor(R.color.white));
                txtTechnicianNameTitle.setTextColor(context.getResources().getColor(R.color.white));
                imageViewReassign.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }



            txtTitle.setText(job.getMessr());
            // With the debug flag set, the row id is appended after the title for inspection.
            if(Constant.isDefaultID){
                txtTitle.setText(job.getMessr()+"===>"+job.getId());
            }

            // Row numbers start at 1, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtDate.setText(job.getCreatedDate());
            txtTechnicianName.setText(job.getTechnicianName());

            // Only the reassign icon is shown; the technician name fields are reused to display
            // the date, and the date fields to display the timing.
            imageViewNew.setVisibility(View.GONE);
            imageViewEdit.setVisibility(View.GONE);
            imageViewDelete.setVisibility(View.GONE);
            imageViewReassign.setVisibility(View.VISIBLE);
            txtTechnicianName.setVisibility(View.VISIBLE);
            txtTechnicianNameTitle.setVisibility(View.VISIBLE);
            txtServiceNo.setVisibility(View.GONE);
            txtServiceNoTitle.setVisibility(View.GONE);

            txtTechnicianNameTitle.setText("Date : ");
            // Null and empty both show "N/A".
            String date = (job.getDate() != null && !TextUtils.isEmpty(job.getDate())) ? job.getDate().toString() : "N/A";
            txtTechnicianName.setText(date);

            txtDateTitle.setText("Timing : ");

            String timing = (job.getTiming() != null && !TextUtils.isEmpty(job.getTiming())) ? job.getTiming().toString() : "N/A";
            txtDate.setText(timing);

            txtCustomerNameTitle.setText("Service Sheet No :");
            String serviceSheetNo = job.getServiceSheetNo();
            txtCustomerName.setText(serviceSheetNo);


            // The row listener is set only in this mode; recycled rows keep any listener attached
            // earlier, since none is cleared otherwise.
            if (currentPosition == 111) {

                relMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured at bind time, which can be stale after
                        // items move without a rebind.
                        itemClickListener.onItemClick(view, position,job);
                    }
                });
            }

            imageViewReassign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position,job);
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
        public void onLoadMore();
    }


}
