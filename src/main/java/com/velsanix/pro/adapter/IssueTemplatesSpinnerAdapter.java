/*
 * Fills a spinner from a list of issue templates, showing each template's task name in
 * custom_spinner_item. Items are looked up by index, and each item's id is its position.
 */
package com.velsanix.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.IssueTemplates;

import java.util.List;

public class IssueTemplatesSpinnerAdapter extends BaseAdapter {


    private Context _Context;

    private List<IssueTemplates> _list;
    LayoutInflater inflter;


    @Override
    public int getCount() {
        return _list.size();
    }
    public Object getItem(int i) {
        return _list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }
    public IssueTemplatesSpinnerAdapter(Context context,
                                        List<IssueTemplates> list) {

        _Context = context;
        _list = list;
        inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(final int i, View view, ViewGroup viewgroup) {

        // A new row with no parent is inflated on every call, and the view argument is not read.
        View rowView = inflter.inflate(R.layout.custom_spinner_item, null);
        TextView textView = (TextView) rowView.findViewById(R.id.textView);
        textView.setText(_list.get(i).getTask_name());
        return rowView;
    }

}
