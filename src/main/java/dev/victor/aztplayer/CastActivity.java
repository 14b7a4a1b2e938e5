/*
 * Reads the cast session current in the shared CastContext once, in onCreate, loads the intent's
 * data URI into that session's remote media client and labels the screen with the same URI; it
 * keeps no state of its own.
 */
package dev.victor.aztplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Plays the URI handed by PlayerActivity on the connected cast device, from the start, and shows
 * that URI. Without a connected session there is nothing to play on, so it finishes.
 */
public class CastActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast);
        CastSession castSession = CastContext.getSharedInstance(this).getSessionManager()
                .getCurrentCastSession();
        if (castSession == null) {
            finish();
            return;
        }
        // The starting intent must carry a data URI; a null one makes the next line throw.
        Uri uri = getIntent().getData();
        // true asks for autoplay and 0 is the start position in milliseconds.
        castSession.getRemoteMediaClient().load(new MediaInfo.Builder(uri.toString()).build(), true, 0);
        ((TextView) findViewById(R.id.txtCastUri)).setText(uri.toString());
    }
}
