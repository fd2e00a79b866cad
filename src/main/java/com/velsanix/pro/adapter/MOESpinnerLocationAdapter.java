/*
 * Feeds ManagerLocationData entries to an AdapterView such as a Spinner, showing each entry's name
 * in a custom_spinner_item row. Count, item and id are read straight from the list given to the
 * constructor, with the position doubling as the id.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.manager.ManagerLocationData;

import java.util.List;

public class MOESpinnerLocationAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context _Context;
    private List<ManagerLocationData> _list;

    public MOESpinnerLocationAdapter(Context context, List<ManagerLocationData> _classlist) {
        this._Context = context;
        this._list = _classlist;
        // The inflater is fetched once from the context and reused for every row.
        inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this._list.size();
    }

    @Override
    public Object getItem(int i) {
        return this._list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it shifts if the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row with no parent and fills its textView with the entry's
        // name.
        View v = inflater.inflate(R.layout.custom_spinner_item, null);
        TextView textView = v.findViewById(R.id.textView);
        textView.setText(_list.get(position).getName());
        return v;
    }
}
