/*
 * Lists options as checkbox rows. Each row has a text field that appears only when the option is
 * an "other" option and is checked. Taps and typing write straight into the OptionsModel objects
 * of the list this adapter holds, so the caller reads the choices back through getList or
 * getPestControlSubList. A read-only flag given at construction disables both inputs. Paging works
 * as in the other list adapters: binding the last row asks for more once, and notifyDataChanged
 * clears the pending flag.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.pestcontrol.OptionsModel;

import java.util.List;

public class JobOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The list, context and read-only flag belong to each instance, so every screen keeps its own
     * options.
     */
    private List<OptionsModel> mlist;
    Context context;
    /**
     * Set at construction; every bind applies it to the checkbox and the text field.
     */
    boolean readOnly;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    OnLoadMoreListener onLoadMoreListener;
    boolean loading = false;
    boolean moreDataAvailable = true;

    public JobOrderAdapter(Context context, List<OptionsModel> mlist, OnItemClickListener onItemClickListener, boolean readOnly) {
        this.context = context;
        this.mlist = mlist;
        this.readOnly = readOnly;
    }

    public OptionsModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mlist != null ? mlist.size() : 0;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 5 options, binding position 4 asks for more, but only if a listener is set, more
        // data is available and no request is pending.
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
        // row_pest_control_subtitle and a MyViewHolder.
        if (viewType == TYPE_DATA) {
            v = vi.inflate(R.layout.row_pest_control_subtitle, parent, false);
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

        private CheckBox checkBox;
        private EditText edtOthers;
        private TextView txtTitle;
        /**
         * Kept so the next bind of this reused holder can detach it before attaching a new one.
         * Without that, typing in the field would also overwrite the other value of every position
         * the holder showed before.
         */
        private TextWatcher othersWatcher;


        public MyViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            edtOthers = (EditText) view.findViewById(R.id.edtOthers);

        }

        void bind(final OptionsModel gxategory, final int position) {
            // Detaching before the setText below stops the new item's stored value from being
            // written into the position bound earlier.
            if (othersWatcher != null) {
                edtOthers.removeTextChangedListener(othersWatcher);
            }
            txtTitle.setText(gxategory.getOptionName());
            // setChecked here does not fire the click listener, which responds only to user taps.
            checkBox.setChecked(gxategory.isChecked());
            if (gxategory.isOther() && checkBox.isChecked()) {
                edtOthers.setVisibility(View.VISIBLE);
            } else {
                edtOthers.setVisibility(View.GONE);
            }
            // setText runs while no watcher is attached, so filling the field leaves the model
            // unchanged.
            edtOthers.setText(gxategory.getOtherValue());


            // The tag holds the bound item, so the click handler reads the current item from the
            // view.
            checkBox.setTag(gxategory);


            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    OptionsModel contact = (OptionsModel) checkBox.getTag();

                    // The tagged item and the list entry at position are both updated.
                    contact.setChecked(checkBox.isChecked());
                    mlist.get(position).setChecked(checkBox.isChecked());

                    // Unchecking, or checking an option that is not "other", clears its stored
                    // other value and the field, so a hidden field never keeps text.
                    if (gxategory.isOther() && checkBox.isChecked()) {
                        edtOthers.setVisibility(View.VISIBLE);
                    } else {
                        mlist.get(position).setOtherValue("");
                        edtOthers.setText("");
                        edtOthers.setVisibility(View.GONE);
                    }

                }
            });
            // The previous watcher is removed at the start of each bind, so one holder keeps one
            // watcher.
            othersWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    // Every change stores the full field text on the item at the position captured
                    // when the row was bound.
                    mlist.get(position).setOtherValue(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            edtOthers.addTextChangedListener(othersWatcher);
            // Both branches set the enabled state, so a reused holder never keeps the state from
            // an earlier bind.
            if (readOnly) {
                checkBox.setEnabled(false);
                edtOthers.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
                edtOthers.setEnabled(true);
            }


        }
    }


    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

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
        void onItemClick(View view, int position, OptionsModel mSubMenu);
    }

    /**
     * Leaves the given position as the only checked option: every item is unchecked, the one at
     * position is checked, and all rows are redrawn. A null list is ignored, and position must be
     * within the list.
     */
    public void selectPosition(int position) {
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).setChecked(false);
            }

            mlist.get(position).setChecked(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Both getters return the held list itself, so changes made through the rows are visible to
     * the caller.
     */
    public List<OptionsModel> getPestControlSubList() {
        return mlist;
    }

    public List<OptionsModel> getList() {
        return mlist;
    }

    /**
     * Replaces this instance's list and redraws all rows; the loading flag is left unchanged.
     */
    public void updateList(List<OptionsModel> list) {
        // Later taps and typing write into the new list.
        mlist = list;
        notifyDataSetChanged();
    }

}
