/*
 * Fills a list with MenuItemBean rows, each showing the bean's title and an icon that is looked up
 * by name as a drawable at bind time. getView inflates a row only when none is recycled. It keeps
 * the row's two child views in an IconItemHolder stored as the row's tag, so later binds of the
 * same row reuse them.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarex.Beans.MenuItemBean;
import com.zallarex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class IconItemAdapter extends ArrayAdapter<MenuItemBean> {
    Context context;
    int layoutId;
    MenuItemBean items[] = null;

    public IconItemAdapter(Context context, int layoutResId,
                           MenuItemBean[] items) {
        super(context, layoutResId, items);
        this.layoutId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IconItemHolder holder = null;

        if (row == null) {
            // The context given to the constructor must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new IconItemHolder();
            holder.iconView = (ImageView) row.findViewById(R.id.imgIcon);
            holder.titleView = (TextView) row.findViewById(R.id.txtTitle);

            row.setTag(holder);
        } else {
            holder = (IconItemHolder) row.getTag();
        }

        MenuItemBean item = items[position];
        holder.titleView.setText(item.title);

        // getIdentifier returns 0 when the app package has no drawable with that name.
        int icon_flag = context.getResources().getIdentifier(item.iconName,
                "drawable", context.getPackageName());
        // Bundled "ic_" icons are set directly; others go through Picasso with a fallback image
        if (item.iconName.contains("ic_")) {
            // The check matches "ic_" anywhere in the name, so a name such as "basic_icon" also
            // takes this direct path, not only names that start with it.
            holder.iconView.setImageResource(icon_flag);
        } else {
            RequestCreator
                    imageInfo = Picasso.get().load(icon_flag);
            // fit() scales the image to the ImageView's measured size, and the same stand-by image
            // is shown while loading and on error.
            imageInfo.fit();
            imageInfo.placeholder(R.drawable.imagenotavailable);
            imageInfo.error(R.drawable.imagenotavailable);
            imageInfo.into(holder.iconView);
        }
        return row;
    }

    /**
     * Cached in the row's tag so recycled rows skip repeated findViewById calls.
     */
    static class IconItemHolder {
        TextView titleView;
        ImageView iconView;
    }
}
