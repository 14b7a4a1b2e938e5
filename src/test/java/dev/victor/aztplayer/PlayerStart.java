package dev.victor.aztplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the video given as -Duri under Robolectric, reports it prepared with -Dduration
 * milliseconds, lets the timer tick a few times and prints what the screen shows. Left out of
 * `mvn test`; run it as `mvn -q test -Dtest=PlayerStart -Duri=... -Dduration=...`.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    @Test
    public void start() throws InterruptedException {
        // The user has already granted storage access, so the only activity started is a hand-off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerActivity activity = VideoHost.start(RuntimeEnvironment.getApplication(),
                System.getProperty("uri", "file:///sdcard/Movies/video.mp4")).get();
        // Consumed once here and kept in handedTo for the last line.
        Intent handedTo = shadowOf(activity).getNextStartedActivity();
        if (handedTo == null) {
            // Integer.getInteger falls back to 95500 when the property is missing or not an
            // integer.
            VideoHost.prepared(activity, Integer.getInteger("duration", 95500));
            // Three ticks sleep 1750 ms in real time.
            VideoHost.tick(3);
        }
        System.out.println("current time: " + activity.txtCurrentTime.getText());
        System.out.println("total time: " + activity.txtTotalTime.getText());
        System.out.println("seek bar: " + activity.barPlayerTime.getProgress() + " of " + activity.barPlayerTime.getMax());
        System.out.println("spinner shows: " + shows(activity.loadingBar));
        System.out.println("controls show: " + shows(activity.includePlayerControls));
        System.out.println("banner shows: " + shows(activity.mAdView));
        int icon = shadowOf(activity.ibtnPlay.getDrawable()).getCreatedFromResId();
        System.out.println("play button: " + (icon == R.mipmap.ic_pause ? "pause" : "play") + " icon");
        // getShortClassName drops the package prefix, giving for example .CastActivity.
        System.out.println("handed to: " + (handedTo == null ? "none" : handedTo.getComponent().getShortClassName() + " " + handedTo.getData()));
    }

    private static String shows(View view) {
        return view.getVisibility() == View.VISIBLE ? "yes" : "no";
    }
}
