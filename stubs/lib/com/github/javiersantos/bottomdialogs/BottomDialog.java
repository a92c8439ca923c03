// Stand-in for BottomDialogs (not served by any registry here): the bottom dialog and its
// Builder. The dialog is a plain android.app.Dialog held at the bottom of the screen, full width,
// with the icon and title on top and the caller's own view below them. show() shows it,
// dismiss() dismisses it.
package com.github.javiersantos.bottomdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog {

    private final Dialog dialog;

    protected BottomDialog(Builder builder) {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.iconRes);
            int size = (int) (36 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.setMargins(0, 0, pad, 0);
            header.addView(icon, iconParams);
        }
        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (builder.customView != null) {
            // The callers build their view once and put it in a new dialog each time, so it
            // leaves the earlier dialog first.
            ViewParent parent = builder.customView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(builder.customView);
            }
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewParams.setMargins(0, pad, 0, 0);
            root.addView(builder.customView, viewParams);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Dismisses the dialog. */
    public void dismiss() {
        dialog.dismiss();
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    /** Builder of the bottom dialog; each setter returns the builder and build() builds the dialog. */
    public static class Builder {

        final Context context;
        String title;
        int iconRes;
        boolean cancelable = true;
        View customView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Builds the dialog (not shown yet). */
        public BottomDialog build() {
            return new BottomDialog(this);
        }

        /** Sets whether back and a touch outside close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Sets the view shown below the title. */
        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /** Sets the icon, a drawable resource id. */
        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /** Sets the title text. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
