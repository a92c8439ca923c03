package com.prinefen.MTAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.ProofType;
import com.prinefen.IdRes;

import java.util.ArrayList;

/**
 * Spinner adapter of identity proof types, showing each type's name in the given row layout's
 * "desc" text view.
 */
public class ProofAdapter extends ArrayAdapter<ProofType> {
    private final int rowLayout;
    private final LayoutInflater inflater;

    public ProofAdapter(Context context, int rowLayout, ArrayList<ProofType> proofTypes) {
        super(context, rowLayout, proofTypes);
        this.rowLayout = rowLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        TextView nameView = (TextView) view.findViewById(IdRes.desc);
        nameView.setText(getItem(position).getProofName());
        return view;
    }
}
