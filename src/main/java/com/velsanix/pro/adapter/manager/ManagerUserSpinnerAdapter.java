/*
 * Supplies user names to a Spinner from a list of UserInfoData, showing each user as first name, a
 * space, then last name. Item ids are simply list positions.
 */
package com.velsanix.pro.adapter.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsanix.pro.R;
import com.velsanix.pro.model.UserInfoData;

import java.util.List;

public class ManagerUserSpinnerAdapter extends BaseAdapter {

    private Context _Context;
    LayoutInflater layoutInflater;
    private List<UserInfoData> _list;

    public ManagerUserSpinnerAdapter(Context _Context, List<UserInfoData> _list) {
        this._Context = _Context;
        this._list = _list;
        // The inflater is obtained once from the constructor's context and reused for every row.
        layoutInflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is the list size, so getView receives positions below it.
        return _list.size();
    }

    @Override
    public Object getItem(int i) {
        return _list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the passed-in view is not reused. BaseAdapter's
        // default dropdown view also comes from this method.
        view = layoutInflater.inflate(R.layout.custom_spinner_item,null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        if(_list!=null){
            // Both parts are joined with one space; through string concatenation, a null part
            // prints as the text "null".
            textView.setText(_list.get(position).getFirstname() +" "+ _list.get(position).getLastname());
        }
        return view;
    }

}
