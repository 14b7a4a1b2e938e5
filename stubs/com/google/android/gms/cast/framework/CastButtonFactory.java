// Stand-in for the cast framework's CastButtonFactory: the cast item shows while a device is available.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        final MenuItem item = menu.findItem(menuResourceId);
        CastContext castContext = CastContext.getSharedInstance(context);
        // Visibility is set here directly; the real factory leaves it to the attached
        // MediaRouteActionProvider.
        item.setVisible(castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE);
        castContext.addCastStateListener(new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                item.setVisible(newState != CastState.NO_DEVICES_AVAILABLE);
            }
        });
        return item;
    }
}
