/*
 * Drives PlayerActivity through local playback of a file URI under Robolectric and asserts on what
 * its views, player and started intents show. Most tests open the activity with VideoHost.start
 * and report the media prepared with VideoHost.prepared, both wrapped in playing(), before acting.
 * Touches are built by hand as a down, two moves and an up sent through the activity, and
 * timer-driven behaviour is reached with VideoHost.tick, which sleeps in real time. Some tests set
 * or read activity fields directly, a few by name through ReflectionHelpers, so renaming those
 * fields breaks those tests at run time rather than at compile time.
 */
package dev.victor.aztplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static final String FILE_URI = "file:///sdcard/Movies/clip.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the file video and reports it prepared, 95.5 s long. */
    private PlayerActivity playing() {
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        VideoHost.prepared(activity, 95500);
        return activity;
    }

    /**
     * Down time and event time are both now, so each event stands alone; it enters through
     * Activity.dispatchTouchEvent, the same path as real input, so both the views and the
     * activity's own touch handling can see it.
     */
    private static void touch(PlayerActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Goes from (100, 200) in two equal moves, so a handler sees an intermediate point: dx 30
     * gives moves to x 115 and 130 and the lift at 130.
     */
    private static void drag(PlayerActivity activity, float dx, float dy) {
        touch(activity, MotionEvent.ACTION_DOWN, 100, 200);
        touch(activity, MotionEvent.ACTION_MOVE, 100 + dx / 2, 200 + dy / 2);
        touch(activity, MotionEvent.ACTION_MOVE, 100 + dx, 200 + dy);
        touch(activity, MotionEvent.ACTION_UP, 100 + dx, 200 + dy);
    }

    private static void tap(PlayerActivity activity) {
        drag(activity, 0, 0);
    }

    /**
     * Robolectric records the resource id a drawable came from, which lets the play button's icon
     * be compared with R.mipmap ids.
     */
    private static int icon(PlayerActivity activity) {
        return shadowOf(activity.ibtnPlay.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensLocalVideoAndPlaysOncePrepared() {
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        assertEquals(FILE_URI, shadowOf(activity.reproductor).getVideoURIString());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());

        VideoHost.prepared(activity, 95500);

        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        // 95500 ms shows as 01:35 and gives a bar max of 95: the bar counts whole seconds, with
        // the half second dropped.
        assertEquals("01:35", activity.txtTotalTime.getText().toString());
        assertEquals(95, activity.barPlayerTime.getMax());
        assertTrue(activity.reproductor.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(activity));
    }

    @Test
    public void playButtonPausesAndResumes() {
        PlayerActivity activity = playing();
        activity.ibtnPlay.performClick();
        assertFalse(activity.reproductor.isPlaying());
        assertEquals(R.mipmap.ic_play, icon(activity));
        activity.ibtnPlay.performClick();
        assertTrue(activity.reproductor.isPlaying());
        assertEquals(R.mipmap.ic_pause, icon(activity));
    }

    @Test
    public void playButtonInIdleReloadsTheVideo() {
        PlayerActivity activity = playing();
        // Forced straight to IDLE: from there play must reload, not resume.
        activity.playerState = PlayerActivity.PlayerState.IDLE;
        activity.ibtnPlay.performClick();
        assertEquals(PlayerActivity.PlayerState.LOADING, activity.playerState);
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
    }

    @Test
    public void skipButtonsMoveTenSecondsAndTheBarFollows() {
        PlayerActivity activity = playing();
        // 40000 + 10000 = 50000 ms and bar 50; two steps back give 30000 ms and bar 30, so the bar
        // tracks the position in seconds.
        activity.reproductor.seekTo(40000);
        activity.ibtn10Next.performClick();
        assertEquals(50000, activity.reproductor.getCurrentPosition());
        assertEquals(50, activity.barPlayerTime.getProgress());
        activity.ibtn10negative.performClick();
        activity.ibtn10negative.performClick();
        assertEquals(30000, activity.reproductor.getCurrentPosition());
        assertEquals(30, activity.barPlayerTime.getProgress());
    }

    @Test
    public void seekBarDragMovesTheLabelAndSeeksOnRelease() {
        PlayerActivity activity = playing();
        SeekBar bar = activity.barPlayerTime;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Moving the bar to 72 updates the label to 01:12 at once, but the player stays at 0 until
        // tracking stops, then seeks to 72 × 1000 = 72000 ms.
        bar.setProgress(72);
        assertEquals("01:12", activity.txtCurrentTime.getText().toString());
        assertEquals(0, activity.reproductor.getCurrentPosition());
        listener.onStopTrackingTouch(bar);
        assertEquals(72000, activity.reproductor.getCurrentPosition());
    }

    @Test
    public void horizontalDragScrubsAndSeeksOnLift() {
        PlayerActivity activity = playing();
        activity.barPlayerTime.setProgress(40);
        // From bar 40, a 30-pixel horizontal drag is expected to end at 50, and the player seeks
        // to 50000 ms on the lift.
        drag(activity, 30, 0);
        assertEquals(50, activity.barPlayerTime.getProgress());
        assertEquals(50000, activity.reproductor.getCurrentPosition());
    }

    @Test
    public void verticalDragShowsTheControlsWithoutSeeking() {
        PlayerActivity activity = playing();
        activity.barPlayerTime.setProgress(40);
        activity.hidePlayerControls();
        // The bar was set to 40 without seeking, so a position still at 0 shows that a vertical
        // drag never seeks.
        drag(activity, 0, 30);
        assertEquals(View.VISIBLE, activity.includePlayerControls.getVisibility());
        assertEquals(0, activity.reproductor.getCurrentPosition());
    }

    @Test
    public void tapTogglesTheControlsAndPlaybackHidesThem() throws InterruptedException {
        PlayerActivity activity = playing();
        VideoHost.tick(1);
        tap(activity);
        assertEquals(View.GONE, activity.includePlayerControls.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        tap(activity);
        assertEquals(View.VISIBLE, activity.includePlayerControls.getVisibility());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        // Showing the controls again must reset the count of ticks toward hiding them.
        assertEquals(0, activity.ticksShowing);

        // Lowering ticksToHide keeps the wait short: two ticks, 1250 ms of sleep, must hide the
        // controls again while playing.
        activity.ticksToHide = 2;
        VideoHost.tick(2);
        assertEquals(View.GONE, activity.includePlayerControls.getVisibility());
    }

    @Test
    public void tapWhilePausedLeavesTheControlsShown() {
        PlayerActivity activity = playing();
        activity.pauseVideo();
        tap(activity);
        assertEquals(View.VISIBLE, activity.includePlayerControls.getVisibility());
    }

    @Test
    public void labelsFollowPlaybackAndShowHoursPastOne() throws InterruptedException {
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, so the label switches to the hours form
        // 01:02:05.
        VideoHost.prepared(activity, 3725000);
        assertEquals("01:02:05", activity.txtTotalTime.getText().toString());
        activity.reproductor.seekTo(83400);
        // The views are checked after one tick: 83400 ms is expected as 01:23 and bar 83, with the
        // 400 ms dropped.
        VideoHost.tick(1);
        assertEquals("01:23", activity.txtCurrentTime.getText().toString());
        assertEquals(83, activity.barPlayerTime.getProgress());
    }

    @Test
    public void bufferBarFollowsThePlayer() {
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        MediaPlayer player = VideoHost.prepared(activity, 95500);
        // Reads, by field name, the listener the activity set on the MediaPlayer handed over, and
        // calls it as the framework would, with 42 percent.
        MediaPlayer.OnBufferingUpdateListener listener =
                ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(player, 42);
        assertEquals(42, activity.barBuffer.getProgress());
    }

    @Test
    public void comingBackResumesAtTheSavedPosition() {
        ActivityController<PlayerActivity> controller = VideoHost.start(app, FILE_URI);
        PlayerActivity activity = controller.get();
        VideoHost.prepared(activity, 95500);
        activity.reproductor.seekTo(40000);
        // Pause, save into a fresh Bundle and stop, as when the user leaves the app.
        controller.pause().saveInstanceState(new Bundle()).stop();
        activity.reproductor.seekTo(0); // the host let go of the media while away
        // restart and resume must seek back to the 40000 ms kept from before stop.
        controller.restart().resume();
        assertEquals(40000, activity.reproductor.getCurrentPosition());

        controller.recreate(); // the device is turned
        PlayerActivity turned = controller.get();
        // The recreated activity must be prepared again, and only then is the saved 40000 ms
        // expected to apply.
        VideoHost.prepared(turned, 95500);
        assertEquals(40000, turned.reproductor.getCurrentPosition());
    }

    @Test
    public void reloadReplacesTheTimerAndClosingStopsIt() throws InterruptedException {
        ActivityController<PlayerActivity> controller = VideoHost.start(app, FILE_URI);
        PlayerActivity activity = controller.get();
        VideoHost.prepared(activity, 95500);
        // A second preparation must cancel the first Timer: java.util.Timer.schedule throws
        // IllegalStateException on a cancelled timer.
        Timer first = ReflectionHelpers.getField(activity, "timer");
        VideoHost.prepared(activity, 95500);
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        controller.pause().stop().destroy();
        // After destroy, one 250 ms wait drains what was already posted; the banner is then hidden
        // by hand, and two more ticks must leave it hidden, so no timer work reaches the views
        // after destroy.
        VideoHost.tick(0);
        activity.mAdView.setVisibility(View.GONE);
        VideoHost.tick(2);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
    }

    @Test
    public void missingStoragePermissionIsAskedFor541() {
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        assertNull(ShadowDialog.getLatestDialog());
        // Without storage access and with no rationale due, the activity asks directly, with
        // request code 541 and no dialog.
        assertEquals(541, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedPermissionShowsNoDialogAndDueRationaleOffersThisAppsSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoHost.start(app, FILE_URI);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Now denied with a rationale due: the dialog's positive button must open this app's
        // details screen in Settings, addressed by a package: URI.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        PlayerActivity activity = VideoHost.start(app, FILE_URI).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:dev.victor.aztplayer", settings.getDataString());
    }

    @Test
    public void playerModeDialogLocalPlayerPlaysHere() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlayerActivity activity = playing();
        activity.showPlayerModeDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the list is the local player: the dialog closes, the video reloads and no
        // activity is started.
        dialog.getListView().performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(PlayerActivity.PlayerState.LOADING, activity.playerState);
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upButtonClosesThePlayer() {
        PlayerActivity activity = playing();
        // android.R.id.home is the menu id of the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysWithoutCastGoToNormalHandling() {
        PlayerActivity activity = playing();
        // A full back press, down then up, is sent because default back handling acts on the key's
        // release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerHidesWhilePlayingAndShowsWhenPaused() throws InterruptedException {
        PlayerActivity activity = playing();
        VideoHost.tick(1);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        activity.ibtnPlay.performClick();
        VideoHost.tick(1);
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
    }

    @Test
    public void playVideoUrlPlaysTheGivenText() {
        PlayerActivity activity = playing();
        activity.playVideoUrl("https://example.org/other.mp4");
        assertEquals("https://example.org/other.mp4", shadowOf(activity.reproductor).getVideoURIString());
    }
}
