// Stand-in for the cast framework's RemoteMediaClient: there is no cast device here, so it keeps what
// the device was given.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;
    private boolean playing;
    private long position;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.playing = autoplay;
        this.position = playPosition;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stays at the load position; the library's estimate advances during playback.
     */
    public long getApproximateStreamPosition() {
        return position;
    }
}
