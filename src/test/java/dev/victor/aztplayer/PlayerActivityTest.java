package dev.victor.aztplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private PlayerActivity open(String uri) {
        return VideoHost.start(RuntimeEnvironment.getApplication(), uri).get();
    }

    @Test
    public void opensLocalVideoAndPlaysOncePrepared() {
        PlayerActivity activity = open("file:///sdcard/Movies/clip.mp4");
        assertEquals("file:///sdcard/Movies/clip.mp4", shadowOf(activity.reproductor).getVideoURIString());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());

        VideoHost.prepared(activity, 95500);

        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertEquals("01:35", activity.txtTotalTime.getText().toString());
        assertEquals(95, activity.barPlayerTime.getMax());
        assertTrue(activity.reproductor.isPlaying());
        assertEquals(R.mipmap.ic_pause, shadowOf(activity.ibtnPlay.getDrawable()).getCreatedFromResId());
    }
}
