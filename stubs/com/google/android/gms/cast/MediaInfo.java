// Stand-in for the cast framework's MediaInfo: Google Play services is not here. Only what the app calls.
package com.google.android.gms.cast;

public class MediaInfo {

    private final String contentId;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final String contentId;

        /**
         * Accepts null or empty IDs; the real Builder throws for them.
         */
        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public MediaInfo build() {
            return new MediaInfo(contentId);
        }
    }
}
