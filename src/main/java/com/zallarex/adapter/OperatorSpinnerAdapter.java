/*
 * Shows an array of MenuItemBean entries in a spinner, pairing each name with an image that
 * Picasso loads from the item's image field. Position 0 is a prompt row: its icon is hidden and
 * its label comes from the lbl_operator string rather than from the item. getView and
 * getDropDownView both route to getCustomView.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarex.Beans.MenuItemBean;
import com.zallarex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class OperatorSpinnerAdapter extends ArrayAdapter<MenuItemBean> {

    MenuItemBean[] operators = null;
    int layoutId;
    private Activity activity;

    public OperatorSpinnerAdapter(Activity act, int layoutId, MenuItemBean[] operators) {
        super(act, layoutId, operators);
        this.activity = act;
        this.operators = operators;
        this.layoutId = layoutId;
    }

    public android.view.View getCustomView(int position, android.view.View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so nothing carries over
        // between positions. The GONE icon set for row 0 therefore never shows up on another
        // position's row.
        android.view.View row = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

        OperatorHolder holder = new OperatorHolder();

        holder.icon = (ImageView) row.findViewById(R.id.spinnerimageIcon);
        holder.label = (TextView) row.findViewById(R.id.spinnerOperator);

        MenuItemBean SpinnerItem = this.operators[position];
        // The entry at index 0 is still read from the array, but its name and image are not
        // displayed.
        if (position == 0) {
            holder.icon.setVisibility(View.GONE);
            holder.label.setText(this.activity.getResources().getString(R.string.lbl_operator));
        } else {
            holder.label.setText(SpinnerItem.name);

            Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(SpinnerItem.image);
            requestCreator.into(holder.icon);
        }

        return row;
    }

    @Override
    public android.view.View getDropDownView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    static class OperatorHolder {
        ImageView icon;
        TextView label;
    }
}
