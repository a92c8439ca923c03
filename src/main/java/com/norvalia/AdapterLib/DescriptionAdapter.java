/*
 * Shows a list of OperatorBean entries as single-line text rows, using each bean's name, both in
 * the closed view and in its drop-down list. getView and getDropDownView both hand off to
 * inflateRow. inflateRow builds every row the same way, from the layout id given to the
 * constructor.
 */
package com.norvalia.AdapterLib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.ViewIds;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<OperatorBean> {
    private Activity activity;
    ArrayList<OperatorBean> items = null;
    int layoutId;

    public DescriptionAdapter(Activity act, int layoutResourceId, ArrayList<OperatorBean> data) {
        super(act, layoutResourceId, data);
        activity = act;
        items = data;
        layoutId = layoutResourceId;
    }

    /**
     * The view passed in is overwritten, so a new row is inflated on every call and recycled rows
     * are never reused. The layout must contain a TextView with the desc id. The position must lie
     * within items, or get throws IndexOutOfBoundsException.
     */
    public View inflateRow(int position, View retval, ViewGroup parent) {
        retval = activity.getLayoutInflater().inflate(layoutId, parent, false);
        DescriptionHolder holder = new DescriptionHolder();
        holder.description = (TextView)retval.findViewById(ViewIds.desc);
        OperatorBean bean = items.get(position);
        holder.description.setText(bean.getName());
        return retval;
    }

    static class DescriptionHolder {
        TextView description;
    }

    @Override
    public OperatorBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getDropDownView(int position, View retval, ViewGroup parent) {
        return inflateRow(position, retval, parent);
    }

    @Override
    public View getView(int position, View retval, ViewGroup parent) {
        return inflateRow(position, retval, parent);
    }
}
