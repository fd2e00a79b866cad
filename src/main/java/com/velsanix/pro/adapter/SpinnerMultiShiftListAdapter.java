/*
 * Supplies shift names to a spinner or list. Each position inflates a row_shift_spinner row and
 * sets its checked text view to the name of the shift at that index, and item ids are simply the
 * positions.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.CrewMultipleShiftModel;

import java.util.ArrayList;

public class SpinnerMultiShiftListAdapter extends BaseAdapter {

    private Context _Context;
    private ArrayList<CrewMultipleShiftModel> _list;
    LayoutInflater inflater;

    public SpinnerMultiShiftListAdapter(Context context, ArrayList<CrewMultipleShiftModel> list) {
        _Context = context;
        _list = list;

        inflater = (LayoutInflater) context.getSystemService(_Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so each call inflates a new row without attaching it to a
        // parent.
        View vi = inflater.inflate(R.layout.row_shift_spinner, null);
        CheckedTextView txtTitle = (CheckedTextView) vi.findViewById(R.id.txtTitle);
        // With a null list the row is returned with its text left as inflated.
        if (_list != null) {
            txtTitle.setText(_list.get(position).getName());
        }
        return vi;
    }
}
