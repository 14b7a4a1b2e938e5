/*
 * Test helper whose steps are called in order: start opens PlayerActivity, prepared then hands it
 * a duration and a MediaPlayer as if preparation had finished, and tick lets its timer run. start
 * and tick end by draining the main looper, so assertions made right after see what the activity
 * posted.
 */
package dev.victor.aztplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts PlayerActivity as the manifest does and plays the part of Android's media host, which
 * Robolectric's VideoView leaves out: it reports the media prepared with its duration.
 */
final class VideoHost {

    private VideoHost() {
    }

    /** Sends the ACTION_VIEW intent to the activity that the manifest resolves it to. */
    static ActivityController<PlayerActivity> start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "video/*")
                .setPackage(context.getPackageName());
        // setPackage limits the match to this app; if no activity here accepts the intent, this is
        // null and the next line throws.
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Reports the media prepared, seekable both ways, and returns the player handed over. */
    static MediaPlayer prepared(PlayerActivity activity, int durationMillis) {
        VideoView video = activity.reproductor;
        shadowOf(video).setDuration(durationMillis);
        // VideoView answers canSeekForward and canSeekBackward from these fields, which no real
        // preparation sets here.
        ReflectionHelpers.setField(video, "mCanSeekForward", true);
        ReflectionHelpers.setField(video, "mCanSeekBack", true);
        MediaPlayer mediaPlayer = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        return mediaPlayer;
    }

    /** Lets the player's timer tick for real time, then runs what it posted. */
    static void tick(int ticks) throws InterruptedException {
        // 500 ms per tick plus 250 ms of slack, for example 1750 ms for three ticks.
        Thread.sleep(ticks * 500L + 250);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
