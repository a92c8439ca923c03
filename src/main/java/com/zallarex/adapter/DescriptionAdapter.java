/*
 * Feeds a list of OperatorBean items to a spinner or list, showing only each item's service name
 * in one TextView. getView and getDropDownView both go through getCustomView, so the closed
 * spinner and its drop-down rows look the same. Rows are recycled, with a DescHolder stored as
 * each row's tag so the TextView lookup happens once per inflated row.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorBean;
import com.zallarex.R;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<OperatorBean> {

    ArrayList<OperatorBean> items = null;
    int layoutId;
    private Activity activity;

    public DescriptionAdapter(Activity act, int layoutId, ArrayList<OperatorBean> itemList) {
        super(act, layoutId, itemList);
        this.activity = act;
        this.items = itemList;
        this.layoutId = layoutId;
    }


    /**
     * Inflates a new row only when convertView is null, and caches its desc TextView in the tag. A
     * recycled row takes the holder back from its tag, so convertView must be a row this adapter
     * created. The layout must contain R.id.desc, because findViewById returns null otherwise.
     */
    public android.view.View getCustomView(int position, android.view.View convertView, ViewGroup parent) {

        android.view.View row = null;

        DescHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new DescHolder();

            holder.descText = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (DescHolder) row.getTag();
        }
        OperatorBean data = items.get(position);
        holder.descText.setText(data.getServiceName());
        return row;
    }

    @Override
    public OperatorBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    static class DescHolder {
        TextView descText;
    }
}
