/*
 * Lists staff attendance summaries, one row per person with name, total hours and a profile photo
 * loaded through Glide, and asks the host for more data when the last row binds. The list, context
 * and click listener are static, so the values stored by the latest constructor are used by every
 * instance and holder. Each photo request tags the ImageView with its URL, and both Glide
 * callbacks compare that tag before touching the view. A result that arrives after the holder was
 * rebound to another row is therefore dropped. isLoading is raised with each onLoadMore call and
 * cleared by notifyDataChanged.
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

public class ManagerAttendanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static: each construction replaces it for all instances and holders.
     */
    static OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;
    boolean isLoading = false, isMoreDataAvailable = true;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    /**
     * Static and stored by reference; each constructor overwrites it for every instance.
     */
    private static ArrayList<ManagerAttendanceData> mlist;
    static Context context;

    public ManagerAttendanceListAdapter(Context context, ArrayList<ManagerAttendanceData> mlist, OnItemClickListener itemClickListener) {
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
        // For 10 rows, binding position 9 fires onLoadMore once; further binds of position 9 do
        // nothing until notifyDataChanged resets isLoading.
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
        // viewType is ignored; every row inflates row_manager_attendance.
        return new MyViewHolder(inflater.inflate(R.layout.row_manager_attendance, itemView, false));
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private ImageView imageView;
        private TextView txtTitle, txtTotalHours;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTotalHours = (TextView) itemView.findViewById(R.id.txtTotalHours);
        }

        void bind(final ManagerAttendanceData attendanceData, final int position) {

            // The name is built from whichever parts are non-empty: "Ana" and "Lee" give "Ana
            // Lee", only "Lee" gives "Lee", and neither gives "N/A".
            String title = "";
            if (attendanceData.getFirstname() != null && !TextUtils.isEmpty(attendanceData.getFirstname()))
                title = attendanceData.getFirstname();
            if (attendanceData.getLastname() != null && !TextUtils.isEmpty(attendanceData.getLastname())) {
                if (title != null && !TextUtils.isEmpty(title))
                    title = title + " " + attendanceData.getLastname();
                else
                    title = attendanceData.getLastname();
            }
            title = title != null && !TextUtils.isEmpty(title) ? title.toString() : "N/A";
            txtTitle.setText(title);

            // The embedded newline puts the label and value on two lines; a null or empty value
            // shows "N/A" under the label.
            String totalHours = attendanceData.getTotalHours() != null && !TextUtils.isEmpty(attendanceData.getTotalHours()) ? "Total Hours \n " + attendanceData.getTotalHours() : "Total Hours \n N/A";
            txtTotalHours.setText(totalHours);


            // No image is requested when the file name is null; the row shows the placeholder
            // instead.
            if (attendanceData.getProfileImage() != null) {
                // The profile base URL and file name are concatenated directly, with no separator
                // added.
                final String imageUrl = attendanceData.getProfileURL() + attendanceData.getProfileImage();
                // Records which request this ImageView now expects; the next bind overwrites it.
                imageView.setTag(imageUrl);
                // A 100 by 100 SimpleTarget asks Glide for a bitmap of that size and hands it to
                // the callbacks below rather than straight into the view.
                Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Logged before the tag check, so failures of requests from earlier binds
                        // are logged too.
                        Logger.e("@@@@@@ IMAGE URL : FAIL");
                        // A failure for a row that has since been rebound leaves the newer image
                        // alone.
                        if (!imageUrl.equals(imageView.getTag()))
                            return;
                        // Both branches set no_image: ContextCompat is used from Lollipop on, and
                        // Resources.getDrawable below it.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image));
                        } else {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        if (!imageUrl.equals(imageView.getTag()))
                            return;
                        // A null bitmap is handled like a failure and shows no_image.
                        if (resource != null)
                            imageView.setImageBitmap(resource);
                        else {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_image));
                            } else {
                                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
                            }
                        }
                    }
                });
            } else {
                // With the tag cleared, any pending request from an earlier bind fails the
                // equality check in its callback and is ignored.
                imageView.setTag(null);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.profile_male));
            }

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the position captured at bind time along with the item.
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
