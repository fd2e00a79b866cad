/*
 * Feeds SupervisorListModel entries to an AdapterView such as a Spinner, labelling each row with
 * the supervisor's full name. Count, item and id are taken straight from the ArrayList passed to
 * the constructor, with the position used as the id.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.SupervisorListModel;

import java.util.ArrayList;

public class MySpinnerSupervisorListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context _Context;
    private ArrayList<SupervisorListModel> _list;

    public MySpinnerSupervisorListAdapter(Context context, ArrayList<SupervisorListModel> _classlist) {
        this._Context = context;
        this._list = _classlist;
        // The inflater is looked up once from the context and shared by all getView calls.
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
        // The position is returned as the id, so ids follow list order.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh custom_spinner_item is inflated on each call, without a parent.
        View v = inflater.inflate(R.layout.custom_spinner_item, null);
        TextView textView = (TextView) v.findViewById(R.id.textView);

        // The label joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee";
        // with a null list the inflated text is left as is.
        if(_list!= null)
            textView.setText(_list.get(position).getSv_first_name()+" "+_list.get(position).getSv_last_name());


        return v;
    }
}
