// Stand-in for AwesomeDialog (not served by any registry here): the dialog builder all
// AwesomeDialog kinds share. It keeps the title, message, header colour, icon and buttons, and
// show() shows them as a plain android.app.AlertDialog built on the given Context.
// Each setter returns the concrete builder, so the callers' chains go on with its own setters.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {

    protected final Context context;

    private String title;
    private int titleRes;
    private String message;
    private int headerColorRes;
    private int iconRes;
    private int iconTintRes;
    private boolean cancelable = true;

    protected String positiveText;
    protected int positiveColorRes;
    protected int positiveTextColorRes;
    protected com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure positiveListener;

    protected String negativeText;
    protected int negativeColorRes;
    protected int negativeTextColorRes;
    protected com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure negativeListener;

    private AlertDialog dialog;

    public AwesomeDialogBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** Dismisses the dialog if it was shown. */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Sets whether back and a touch outside close the dialog. */
    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    /** Sets the header (title bar) colour, a colour resource id. */
    public T setColoredCircle(int colorRes) {
        this.headerColorRes = colorRes;
        return self();
    }

    /** Sets the header icon (drawable resource id) and its tint (colour resource id). */
    public T setDialogIconAndColor(int iconRes, int tintColorRes) {
        this.iconRes = iconRes;
        this.iconTintRes = tintColorRes;
        return self();
    }

    /** Sets the message text. */
    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    /** Sets the title from a string resource id. */
    public T setTitle(int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
        return self();
    }

    /** Sets the title text. */
    public T setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
        return self();
    }

    /** Builds and shows the dialog. */
    public Dialog show() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        if (headerColorRes != 0) {
            header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
        }

        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            if (iconTintRes != 0) {
                icon.setColorFilter(ContextCompat.getColor(context, iconTintRes));
            }
            int size = (int) (32 * density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            iconParams.setMargins(0, 0, pad, 0);
            header.addView(icon, iconParams);
        }

        TextView titleView = new TextView(context);
        titleView.setText(titleRes != 0 ? context.getString(titleRes) : title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        if (iconTintRes != 0) {
            titleView.setTextColor(ContextCompat.getColor(context, iconTintRes));
        }
        header.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCustomTitle(header)
                .setMessage(message)
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The AlertDialog closes itself after this click.
                    if (positiveListener != null) {
                        positiveListener.exec();
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (negativeListener != null) {
                        negativeListener.exec();
                    }
                }
            });
        }

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();

        colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColorRes, positiveTextColorRes);
        colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColorRes, negativeTextColorRes);
        return dialog;
    }

    private void colorButton(Button button, int colorRes, int textColorRes) {
        if (button == null) {
            return;
        }
        if (colorRes != 0) {
            button.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        }
        if (textColorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
    }
}
