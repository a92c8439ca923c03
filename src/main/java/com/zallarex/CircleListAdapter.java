package com.zallarex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Circle list of the plan dialog: each row shows the circle name in the layout's desc TextView.
 */
public class CircleListAdapter extends ArrayAdapter<CircleBean> {

    ArrayList<CircleBean> items;
    int layoutId;
    private Activity activity;

    public CircleListAdapter(Activity act, int layoutId, ArrayList<CircleBean> itemList) {
        super(act, layoutId, itemList);
        this.activity = act;
        this.items = itemList;
        this.layoutId = layoutId;
    }

    @Override
    public CircleBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CircleHolder holder;
        if (row == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new CircleHolder();
            holder.nameText = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (CircleHolder) row.getTag();
        }
        holder.nameText.setText(items.get(position).getCircleName());
        return row;
    }

    static class CircleHolder {
        TextView nameText;
    }
}
