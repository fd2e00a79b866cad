/*
 * Shows crew members in a grid, with each row giving a name, an optional IC id, a punch status
 * badge and a profile image loaded with Glide. A row whose model type is not "data" is a blank
 * loading row. When the last position is bound, onLoadMore is called, and the loading flag then
 * blocks further calls until the no-argument notifyDataChanged() clears it. The overload that
 * takes a list refills the list in place but leaves the loading flag as it is.
 * setMoreDataAvailable(false) stops further requests.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewModel;

import java.util.ArrayList;

public class AttendanceManagerGrideSwaatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held per adapter instance; the constructor replaces this initial empty list with
     * the caller's list.
     */
    private ArrayList<CrewModel> mlist = new ArrayList<>();
    Context context;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CrewModel listModel);
    }

    public CrewModel getItem(int position) {
        return mlist.get(position);
    }

    public AttendanceManagerGrideSwaatAdapter(Context context, ArrayList<CrewModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read without a
        // check.
        return mlist.size();
    }

    public void notifyDataChanged() {

        notifyDataSetChanged();
        // Clearing the flag after the refresh lets the next bind of the last row ask for another
        // page.
        loading = false;
    }

    /* VIEW HOLDER */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtICId, txtStatus;
        private ImageView img_profile;
        private RelativeLayout relMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = itemView.findViewById(R.id.relMain);
            txtName = itemView.findViewById(R.id.txtName);
            txtICId = itemView.findViewById(R.id.txtICId);
            img_profile = itemView.findViewById(R.id.img_profile);
            txtStatus = itemView.findViewById(R.id.txtStatus);

        }

        void bind(final CrewModel model, final int position) {

            // Missing or empty names become empty strings, so a model with only a first name "A"
            // shows "A " with a trailing space.
            String first_name = "", last_name = "";
            if (model.getFirst_name() != null && !TextUtils.isEmpty(model.getFirst_name().toString()))
                first_name = model.getFirst_name().toString();
            if (model.getLast_name() != null && !TextUtils.isEmpty(model.getLast_name().toString()))
                last_name = model.getLast_name().toString();

            txtName.setText(first_name + " " + last_name);

            // GONE removes the id line from the layout, so a row without an id takes no space for
            // it.
            if (model.getIcIdNumber() != null && !TextUtils.isEmpty(model.getIcIdNumber())) {
                txtICId.setVisibility(View.VISIBLE);
                txtICId.setText(model.getIcIdNumber());
            } else {
                txtICId.setVisibility(View.GONE);
            }
            // Badge cases: 0 in and 0 out hides the badge but keeps its space; 3 in and 2 out
            // shows "3" on the green circle; 1 in and 0 out shows the punch_in icon with no text;
            // 2 in and 2 out shows "2" on the red circle; 1 in and 1 out shows the punch_out icon.
            // If out exceeds in, no branch runs, and the badge keeps whatever the view last
            // showed.
            if (model.getPunchInCount() == 0 && model.getPunchOutCount() == 0) {
                txtStatus.setVisibility(View.INVISIBLE);
            } else if (model.getPunchInCount() > model.getPunchOutCount()) {
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText("");
                // The text is cleared first, so a recycled view shows no count from its previous
                // row in the single-punch branch.
                if (model.getPunchInCount() == 1)
                    txtStatus.setBackgroundResource(R.mipmap.punch_in);
                else {
                    txtStatus.setText(String.valueOf(model.getPunchInCount()));
                    txtStatus.setBackgroundResource(R.drawable.circle_online);
                }


            } else if (model.getPunchInCount() == model.getPunchOutCount()) {
                txtStatus.setVisibility(View.VISIBLE);
                txtStatus.setText("");
                if (model.getPunchOutCount() == 1)
                    txtStatus.setBackgroundResource(R.mipmap.punch_out);
                else {
                    txtStatus.setText(String.valueOf(model.getPunchOutCount()));
                    txtStatus.setBackgroundResource(R.drawable.circle_online_red);
                }
            }
            // Missing or empty parts become empty strings. The two parts are then joined with no
            // separator added, so the base URL must already end with any separator it needs.
            String url = "", pathName = "";
            if (model.getImage_url() != null && !TextUtils.isEmpty(model.getImage_url().toString()))
                url = model.getImage_url().toString();
            if (model.getImage_name() != null && !TextUtils.isEmpty(model.getImage_name().toString()))
                pathName = model.getImage_name().toString();

            String imageUrl = url + pathName;

            // Loads with this adapter's context, so images are tied to the lifecycle of the
            // context passed to its constructor.
            Glide.with(context)
                    .load(imageUrl)
                    .error(R.drawable.profile_male)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_profile);


            // A new handler is set on every bind, so it always reports the model and position from
            // the latest bind.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position, model);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Load more
        // check previous position value not in last for avoid call loading
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Only data rows have fields to fill; a LoadHolder row is left as it was inflated.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (viewType == TYPE_DATA)
            return new MyViewHolder(mInflater.inflate(R.layout.row_attendance_manager_gride, parent, false));

        else
            return new LoadHolder(mInflater.inflate(R.layout.row_load, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every model needs a non-null type, and the comparison is exact and case-sensitive, so
        // "Data" is treated as a loading row.
        String type = mlist.get(position).getType();
        if (type.equals("data")) {
            return TYPE_DATA;
        } else
            return TYPE_LOAD;
    }

    /**
     * These are instance constants, and their values match what getItemViewType returns and what
     * onCreateViewHolder checks.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;


    /* Load more */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    // Load more
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        // With no listener set, the load-more check is skipped entirely.
        this.loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    /**
     * Copies the data first so the list can be refilled even when the caller passes that
     * same list object.
     */
    public void notifyDataChanged(ArrayList<CrewModel> data) {
        ArrayList listNew = new ArrayList(data);
        mlist.clear();
        mlist.addAll(listNew);
        notifyDataSetChanged();
    }


}
