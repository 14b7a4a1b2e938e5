// Stand-in for the cast framework's IntroductoryOverlay: shows its title text in a Toast.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.widget.Toast;

public class IntroductoryOverlay {

    /** The application of the process in which a single-time overlay was shown. */
    private static Context shownIn;

    private final Activity activity;
    private final String titleText;
    private final boolean singleTime;
    private Toast toast;

    private IntroductoryOverlay(Builder builder) {
        activity = builder.activity;
        titleText = builder.titleText;
        singleTime = builder.singleTime;
    }

    public void show() {
        Context application = activity.getApplicationContext();
        if (singleTime) {
            // Kept only in memory, per application object; the real overlay stores its single-time
            // flag in the app's preferences, so it holds across launches.
            if (shownIn == application) {
                return;
            }
            shownIn = application;
        }
        toast = Toast.makeText(activity, titleText, Toast.LENGTH_LONG);
        toast.show();
    }

    public void remove() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        private final Activity activity;
        private String titleText;
        private boolean singleTime;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            return this;
        }

        public Builder setSingleTime() {
            singleTime = true;
            return this;
        }

        /**
         * Ignored: no dismissal is ever reported, unlike the real overlay.
         */
        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
