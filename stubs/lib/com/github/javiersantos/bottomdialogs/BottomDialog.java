// Stand-in for BottomDialogs (not served by any registry here): the bottom dialog and its
// Builder under their own names. They are the shrunk "a" and "a.c" (which do the work) with the
// builder's setters giving back this Builder, plus setCustomView(view), the same as c(view).
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.view.View;

public class BottomDialog extends a {

    protected BottomDialog(Builder builder) {
        super(builder);
    }

    public static class Builder extends a.c {

        public Builder(Context context) {
            super(context);
        }

        /** Builds the dialog (not shown yet). */
        @Override
        public BottomDialog a() {
            return new BottomDialog(this);
        }

        @Override
        public Builder b(boolean cancelable) {
            super.b(cancelable);
            return this;
        }

        @Override
        public Builder c(View view) {
            super.c(view);
            return this;
        }

        @Override
        public Builder d(int iconRes) {
            super.d(iconRes);
            return this;
        }

        @Override
        public Builder e(String title) {
            super.e(title);
            return this;
        }

        /** Sets the view shown below the title. */
        public Builder setCustomView(View view) {
            return c(view);
        }
    }
}
