package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallarex.DiscountMatrix;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Discount slabs of the selected pattern: service name (SN), discount (DP) and its type (DT).
 */
public class DiscountMatrixAdapter extends ArrayAdapter<DiscountMatrix.DiscountMatrixRow> {

    int layoutRes;

    public DiscountMatrixAdapter(Context context, int layoutId, ArrayList<DiscountMatrix.DiscountMatrixRow> items) {
        super(context, layoutId, items);
        layoutRes = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        DiscountMatrix.DiscountMatrixRow item = getItem(position);
        ((TextView) row.findViewById(R.id.dm_slab)).setText(item.getSlabNumber());
        ((TextView) row.findViewById(R.id.dm_discount)).setText(item.getDiscountPercent());
        ((TextView) row.findViewById(R.id.dm_type)).setText(item.getDiscountType());
        return row;
    }
}
