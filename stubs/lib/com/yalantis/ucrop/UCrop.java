// Stand-in for uCrop (com.yalantis.ucrop, not served by any registry here): of(source,
// destination) makes a crop request; useSourceImageAspectRatio() keeps the source's own shape;
// withOptions(options) sets the look of the crop screen; start(activity) opens the crop screen
// (UCropActivity) for a result with request code 69. The screen writes the image to the
// destination URI and returns RESULT_OK.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_SOURCE_ASPECT = "com.yalantis.ucrop.UseSourceAspect";
    static final String EXTRA_FREE_STYLE = "com.yalantis.ucrop.FreeStyleCrop";
    static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String EXTRA_ACTIVE_WIDGET_COLOR = "com.yalantis.ucrop.ActiveWidgetColor";

    private final Uri source;
    private final Uri destination;
    private boolean sourceAspect;
    private Options options;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /** A crop of the image at source, written to destination. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** The crop keeps the shape of the source image. */
    public UCrop useSourceImageAspectRatio() {
        sourceAspect = true;
        return this;
    }

    /** The look of the crop screen. */
    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** Opens the crop screen for a result (request code 69) in the given activity. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        intent.putExtra(EXTRA_SOURCE_ASPECT, sourceAspect);
        if (options != null) {
            intent.putExtra(EXTRA_FREE_STYLE, options.freeStyle);
            if (options.toolbarColor != null) {
                intent.putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor.intValue());
            }
            if (options.statusBarColor != null) {
                intent.putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor.intValue());
            }
            if (options.activeWidgetColor != null) {
                intent.putExtra(EXTRA_ACTIVE_WIDGET_COLOR, options.activeWidgetColor.intValue());
            }
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The look of the crop screen. */
    public static class Options {

        private boolean freeStyle;
        private Integer toolbarColor;
        private Integer statusBarColor;
        private Integer activeWidgetColor;

        /** The crop frame may take any shape. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            freeStyle = enabled;
        }

        /** The colour of the screen's title bar. */
        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        /** The colour of the status bar while the screen shows. */
        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        /** The colour of the screen's active controls (its "Crop" button). */
        public void setActiveWidgetColor(int color) {
            activeWidgetColor = color;
        }
    }
}
