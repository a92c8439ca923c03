/*
 * Spinner adapter that shows each StateBean's state name in the desc text view of the given row
 * layout, using the same row for the closed spinner and its dropdown.
 */
package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.StateBean;
import com.zallarex.R;

import java.util.ArrayList;

public class TextAdapter extends ArrayAdapter<StateBean> {
    ArrayList<StateBean> items;
    int layoutRes;

    public TextAdapter(Context context, int layoutId, ArrayList<StateBean> data){
        super(context, layoutId, data);
        items = data;
        layoutRes = layoutId;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView. The holder is filled but
     * not attached to the view, so every call repeats the full lookup.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, parent, false);
        ViewHolders.ViewHolder holder = new ViewHolders.ViewHolder();
        holder.text = (TextView) view.findViewById(R.id.desc);

        StateBean item = items.get(position);
        holder.text.setText(item.getStateName());

        return view;
    }
}
