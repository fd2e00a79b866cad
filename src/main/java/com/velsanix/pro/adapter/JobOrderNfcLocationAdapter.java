/*
 * Shows a list of OptionsModel entries as checkbox rows, each with a text field that appears when
 * an "other" option is checked. Ticks and typed text are written back into the list's own objects,
 * so the caller reads the user's choices from that list. Binding the last row can ask the
 * load-more listener for another page once; the loading flag blocks further requests until
 * notifyDataChanged clears it, and setMoreDataAvailable(false) stops them. readOnly disables every
 * input, while lockSelection disables only the checkbox of the option matching selectedOptionId
 * when selectedId is -1.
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

public class JobOrderNfcLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list and the read-only and lock settings belong to each instance and are shared only by
     * its holders.
     */
    private List<OptionsModel> mlist;
    Context context;
    boolean readOnly;
    boolean lockSelection;
    /**
     * Used only under lockSelection: when selectedId is -1, the row whose option id equals
     * selectedOptionId gets a disabled checkbox.
     */
    long selectedId;
    int selectedOptionId;
    /**
     * getItemViewType returns TYPE_DATA for every position, so onBindViewHolder always takes the
     * data branch.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;


    /**
     * loading is true from the moment onLoadMore is called until notifyDataChanged runs;
     * moreDataAvailable starts true, so paging is on by default.
     */
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;


    /**
     * The list reference is stored as given, so row edits change the caller's own OptionsModel
     * objects.
     */
    public JobOrderNfcLocationAdapter(final Context context, List<OptionsModel> mlist, JobOrderNfcLocationAdapter.OnItemClickListener listener, boolean readOnly, boolean lockSelection, long selectedId, int selectedOptionId) {
        this.context = context;
        this.mlist = mlist;
        this.readOnly = readOnly;
        this.lockSelection = lockSelection;
        this.selectedId = selectedId;
        this.selectedOptionId = selectedOptionId;

    }

    public OptionsModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemViewType(int pos) {
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound until updateList supplies a list.
        return mlist != null ? mlist.size() : 0;
    }

    public List<OptionsModel> getList() {
        return mlist;
    }


    /**
     * Returns the same list as getList, including any checks and other text entered in the rows.
     */
    public List<OptionsModel> getPestControlSubList() {
        return mlist;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_DATA:
                viewHolder = new JobOrderNfcLocationAdapter.MyViewHolder(inflater.inflate(R.layout.row_pest_control_subtitle, parent, false));
                break;
            default:
                // Reached only for view types other than TYPE_DATA.
                viewHolder = new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Swaps the reference and redraws all rows; the loading flag is left as it was.
     */
    public void updateList(List<OptionsModel> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    /**
     * Call after a requested page is added: clearing loading lets the next bind of the last row
     * ask for another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // With 20 items, binding position 19 meets position >= 19 and fires the request. loading
        // is set before the callback so a bind that happens during the callback does not fire a
        // second one.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        switch (getItemViewType(position)) {
            case TYPE_DATA:
                ((JobOrderNfcLocationAdapter.MyViewHolder) holder).bind(mlist.get(position), position);
                break;
            case TYPE_LOAD:
                break;
        }
    }


    /**
     * Single choice: every item is unchecked, then only the given one is checked; selectedPosition
     * must be a valid index of the list.
     */
    public void selectPosition(int selectedPosition) {
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).setChecked(false);
            }
            mlist.get(selectedPosition).setChecked(true);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, OptionsModel model);
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;

        private CheckBox checkBox;
        private EditText edtOthers;
        private TextWatcher othersWatcher;


        public MyViewHolder(View convertView) {
            super(convertView);

            txtTitle = convertView.findViewById(R.id.txtTitle);
            checkBox = convertView.findViewById(R.id.checkBox);
            edtOthers = convertView.findViewById(R.id.edtOthers);
        }

        void bind(OptionsModel option, int position) {

            // The old watcher must be detached before setText below, or filling the field for this
            // row would write its text into the previously bound position.
            if (othersWatcher != null) {
                edtOthers.removeTextChangedListener(othersWatcher);
            }

            txtTitle.setText(option.getOptionName());

            checkBox.setChecked(option.isChecked());

            // The field shows only for a checked "other" option; when hidden here its stored text
            // is left untouched.
            if (option.isOther() && checkBox.isChecked()) {
                edtOthers.setVisibility(View.VISIBLE);
                edtOthers.setText(option.getOtherValue());

            } else {
                edtOthers.setVisibility(View.GONE);
            }

            checkBox.setTag(option);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((OptionsModel) checkBox.getTag()).setChecked(checkBox.isChecked());
                    // Updates both the tagged option and the list entry at the bound position,
                    // normally the same object.
                    mlist.get(position).setChecked(checkBox.isChecked());

                    if (option.isOther() && checkBox.isChecked()) {

                        edtOthers.setVisibility(View.VISIBLE);

                    } else {

                        // Unchecking, or checking a non-other option, clears the stored other text
                        // along with the field.
                        mlist.get(position).setOtherValue("");
                        edtOthers.setText("");
                        edtOthers.setVisibility(View.GONE);
                    }

                }
            });

            // The previous watcher is removed at the start of each bind, so typing writes only
            // into the currently bound list position.
            othersWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke stores the whole field text into the list entry at the
                    // position captured at bind time.
                    mlist.get(position).setOtherValue(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            edtOthers.addTextChangedListener(othersWatcher);

            // readOnly takes precedence over lockSelection and disables both controls.
            if (readOnly) {
                checkBox.setEnabled(false);
                edtOthers.setEnabled(false);
            } else {

                if (lockSelection) {

                    // Example: selectedId -1 and selectedOptionId 5 disable only the checkbox of
                    // option 5; under lockSelection only the checkbox's enabled state is set.
                    if (selectedId == -1 && selectedOptionId == option.getOptionId()) {
                        checkBox.setEnabled(false);

                    } else {
                        checkBox.setEnabled(true);
                    }
                } else {
                    checkBox.setEnabled(true);
                    edtOthers.setEnabled(true);
                }

            }
        }
    }

    /**
     * Holder for the row_load layout; it binds nothing.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the screen that fetches the next page; it should call notifyDataChanged once
     * the data is added.
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }


}
