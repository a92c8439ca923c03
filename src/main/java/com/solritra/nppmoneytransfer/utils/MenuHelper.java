package com.solritra.nppmoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.nppmoneytransfer.IdRes;

/**
 * Fills the pages of the money transfer menu pager (layout "item") from their menu entries.
 */
public class MenuHelper {

    /**
     * Shows the entry's icon and title in the page view.
     */
    public static void bindItem(View view, MenuItem2 menuItem) {
        ImageView imageView = view.findViewById(IdRes.item_image);
        TextView titleView = view.findViewById(IdRes.item_text);
        imageView.setImageResource(menuItem.getIcon());
        titleView.setText(menuItem.getTitle());
    }

    /**
     * One menu entry: an icon drawable and the title shown under it.
     */
    public static class MenuItem2 {
        private int icon;
        private String title;

        public MenuItem2(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
