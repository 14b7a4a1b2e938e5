package dev.victor.aztplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    private static final String HTTP_URI = "http://example.org/movie.mp4";
    private final Application app = RuntimeEnvironment.getApplication();
    private final CastContext cast = CastContext.getSharedInstance(app);

    /**
     * Consumes the next started intent, so call it once per hand-off; it also checks that the
     * player is finishing, not just that it started CastActivity.
     */
    private static void assertHandedToCast(PlayerActivity activity) {
        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals(HTTP_URI, handed.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void httpVideoWithConnectedDeviceGoesToCastActivityWhichPlaysItThere() {
        cast.setCastState(CastState.CONNECTED);
        PlayerActivity player = VideoHost.start(app, HTTP_URI).get();
        // peek leaves the intent queued for assertHandedToCast, and the same intent then starts
        // CastActivity as the system would.
        Intent handed = shadowOf(player).peekNextStartedActivity();
        assertHandedToCast(player);

        CastActivity screen = Robolectric.buildActivity(CastActivity.class, handed).setup().get();
        RemoteMediaClient client = cast.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        assertEquals(HTTP_URI, client.getMediaInfo().getContentId());
        assertTrue(client.isPlaying());
        assertEquals(0, client.getApproximateStreamPosition());
        assertEquals(HTTP_URI, ((TextView) screen.findViewById(R.id.txtCastUri)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deviceConnectingDuringLocalHttpPlaybackHandsTheVideoOver() {
        PlayerActivity player = VideoHost.start(app, HTTP_URI).get();
        // Prepared first, so the hand-off must come from the later switch to CONNECTED while the
        // video plays locally.
        VideoHost.prepared(player, 95500);
        cast.setCastState(CastState.CONNECTED);
        assertHandedToCast(player);
    }

    @Test
    public void fileVideoStaysLocalWithConnectedDevice() {
        // Storage access is granted so that opening the file starts nothing: a connected device
        // must not take a file URI, and the cast item stays hidden.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        cast.setCastState(CastState.CONNECTED);
        PlayerActivity player = VideoHost.start(app, "file:///sdcard/Movies/clip.mp4").get();
        assertNull(shadowOf(player).getNextStartedActivity());
        assertFalse(player.isFinishing());
        assertFalse(player.toolbar.getMenu().findItem(R.id.media_route_menu_item).isVisible());
    }

    @Test
    public void castButtonAndItsOverlayShowOnceForHttpWithDeviceAvailable() {
        cast.setCastState(CastState.NOT_CONNECTED);
        PlayerActivity player = VideoHost.start(app, HTTP_URI).get();
        MenuItem item = player.toolbar.getMenu().findItem(R.id.media_route_menu_item);
        assertTrue(item.isVisible());
        assertEquals(app.getString(R.string.introducing_cast), ShadowToast.getTextOfLatestToast());

        // Rebuilding the menu runs the cast setup again once the looper drains; the introduction
        // must still have been shown only once.
        player.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void playerWithoutUriShowsNoCastButton() {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.toolbar.getMenu().findItem(R.id.media_route_menu_item).isVisible());
    }

    @Test
    public void castActivityWithoutSessionFinishes() {
        Intent intent = new Intent(app, CastActivity.class).setData(android.net.Uri.parse(HTTP_URI));
        assertTrue(Robolectric.buildActivity(CastActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void sessionIsKeptAndItsEndBringsThePlayerBackToIdle() {
        PlayerActivity player = VideoHost.start(app, "file:///sdcard/Movies/clip.mp4").get();
        VideoHost.prepared(player, 95500);
        cast.setCastState(CastState.CONNECTED);
        // The player must hold the very session the manager started.
        assertSame(cast.getSessionManager().getCurrentCastSession(),
                ReflectionHelpers.getField(player, "mCastSession"));

        cast.setCastState(CastState.NOT_CONNECTED);
        assertNull(ReflectionHelpers.getField(player, "mCastSession"));
        assertEquals(PlayerActivity.PlayerState.IDLE, player.playerState);
        player.ibtnPlay.performClick();
        assertEquals(PlayerActivity.PlayerState.LOADING, player.playerState);
        assertEquals(View.VISIBLE, player.loadingBar.getVisibility());
    }

    @Test
    public void playerModeDialogCastHandsTheVideoOver() {
        PlayerActivity player = VideoHost.start(app, HTTP_URI).get();
        player.showPlayerModeDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertHandedToCast(player);
    }
}
