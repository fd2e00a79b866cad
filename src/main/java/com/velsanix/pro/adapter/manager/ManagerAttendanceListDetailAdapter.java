/*
 * Fills attendance rows with a date, punch-in and punch-out times and a profile photo, and asks
 * the host for more data when the last row binds. The holder is an inner class that reads this
 * adapter's own context and listener. It also keeps its own Glide target so that the next bind can
 * cancel the request started for the previous item. isLoading is set when onLoadMore is called and
 * cleared by notifyDataChanged, and setMoreDataAvailable(false) stops further requests.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.ManagerAttendanceData;
import com.velsanix.pro.utility.Logger;

import java.util.ArrayList;

/**
 * Attendance detail list with one row per punch date. Its list, context and listener belong to
 * each instance and are set at construction.
 */
public class ManagerAttendanceListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * Caller's reference; adding to it and calling notifyDataChanged extends the rows shown.
     */
    private ArrayList<ManagerAttendanceData> mlist;
    Context context;

    public ManagerAttendanceListDetailAdapter(Context context, ArrayList<ManagerAttendanceData> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    /**
     * No range check; position must be below getItemCount().
     */
    public ManagerAttendanceData getItem(int position) {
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
        // With 8 rows, binding position 7 sets isLoading and calls onLoadMore once, until
        // notifyDataChanged clears it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        if (getItemViewType(position) == TYPE_DATA)
            ((MyViewHolder) holder).bind(mlist.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemView, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType is ignored; every row inflates row_manager_attendance_detail.
        return new MyViewHolder(inflater.inflate(R.layout.row_manager_attendance_detail, itemView, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private ImageView imageView;
        /**
         * Target of the request started by the last bind, or null when that item had no profile
         * image.
         */
        private SimpleTarget<Bitmap> imageTarget;
        private TextView txtDate, txtPunchIn, txtPunchOut;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPunchIn = (TextView) itemView.findViewById(R.id.txtPunchIn);
            txtPunchOut = (TextView) itemView.findViewById(R.id.txtPunchOut);
        }

        void bind(final ManagerAttendanceData attendanceData, final int position) {

            // Date, punch-in and punch-out each fall back to "N/A" on their own when null or
            // empty.
            String date = attendanceData.getPunchDate() != null && !TextUtils.isEmpty(attendanceData.getPunchDate()) ? attendanceData.getPunchDate() : "N/A";
            txtDate.setText(date);
            String punchIn = attendanceData.getPunchInTime() != null && !TextUtils.isEmpty(attendanceData.getPunchInTime()) ?  attendanceData.getPunchInTime() : "N/A";
            txtPunchIn.setText(punchIn);

            String punchOut = attendanceData.getPunchOutTime() != null && !TextUtils.isEmpty(attendanceData.getPunchOutTime()) ? attendanceData.getPunchOutTime() : "N/A";
            txtPunchOut.setText(punchOut);

            // Any earlier request for this row is cleared and the image reset before loading.
            if (imageTarget != null) {
                Glide.clear(imageTarget);
                imageTarget = null;
            }
            // Blanking the view means an item with no profile image shows no picture rather than
            // the previous row's.
            imageView.setImageDrawable(null);
            if (attendanceData.getProfileImage() != null) {
                // Glide's into returns the target it was given, so storing it lets the next bind
                // clear this request.
                imageTarget = Glide.with(context).load(attendanceData.getProfileURL() + attendanceData.getProfileImage()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Load failures show alert_icon, not the profile placeholder.
                        Logger.e("@@@@@@ IMAGE URL : FAIL");
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.alert_icon));
                        } else {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.alert_icon));
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // These callbacks do not check which item the row now holds; stale results
                        // are prevented only by the clear at the start of bind. A null bitmap
                        // shows profile_male.
                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        } else {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.profile_male));
                            } else {
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_male));
                            }
                        }
                    }
                });
            }

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the bind-time position and item to this adapter's listener.
                    itemClickListener.onItemClick(view, position, attendanceData);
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
        // Always 0, equal to TYPE_DATA, so every position is bound as data.
        return 0;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ManagerAttendanceData attendanceData);
    }

}
