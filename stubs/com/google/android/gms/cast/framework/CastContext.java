// Stand-in for the cast framework's CastContext: Google Play services and cast devices are not here,
// so no device is available.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static CastContext sharedInstance;

    private final Context application;
    private final SessionManager sessionManager = new SessionManager();
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context application) {
        this.application = application;
    }

    /** One per process, that is per application. */
    public static CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new context replaces the old one whenever the application object changes, so each
        // Robolectric test starts with no device, session or listeners; the real one is made once
        // per process.
        if (sharedInstance == null || sharedInstance.application != application) {
            sharedInstance = new CastContext(application);
        }
        return sharedInstance;
    }

    public void registerLifecycleCallbacksBeforeIceCreamSandwich(Activity activity, Bundle savedInstanceState) {
        // Newer platforms track the activities themselves: nothing to do.
    }

    public int getCastState() {
        return castState;
    }

    /**
     * The stand-in's one extra call, made only by tests: a cast device comes, connects or goes.
     * Connecting starts a session and leaving CONNECTED ends it, before the state listeners hear.
     */
    public void setCastState(int newState) {
        if (newState == castState) {
            return;
        }
        if (castState == CastState.CONNECTED) {
            sessionManager.endSession();
        } else if (newState == CastState.CONNECTED) {
            sessionManager.startSession();
        }
        castState = newState;
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(newState);
        }
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
