/*
 * Fills a grid widget with one cell per entry of the labels array. Each cell is inflated from a
 * row layout and shows the label and image resource at the same position. The labels and imageIds
 * arrays are parallel: getCount uses labels.length, and getView indexes both arrays with the same
 * position, so imageIds needs at least as many entries.
 */
package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarex.R;

public class GridMenuAdapter extends BaseAdapter {
    private Context context;
    private final String[] labels;
    private final int[] imageIds;
    /**
     * Reassigned on every getView call, so these hold the child views of whichever cell was bound
     * last.
     */
    TextView labelView;
    ImageView iconView;

    public GridMenuAdapter(Context context, String[] labels, int[] text) {
        this.context = context;
        this.imageIds = text;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled cell skips inflation. In both cases the two child views are looked up again
        // and refilled for the new position.
        if (convertView == null) {

            convertView = new View(context);
            convertView = inflater.inflate(R.layout.mt_gridview_row, null);
        }

        labelView = (TextView) convertView.findViewById(R.id.gridview_text);
        iconView = (ImageView) convertView.findViewById(R.id.gridview_image);

        labelView.setText(labels[position]);
        iconView.setImageResource(imageIds[position]);

        return convertView;
    }
}
