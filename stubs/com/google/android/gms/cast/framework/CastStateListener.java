// Stand-in for the cast framework's CastStateListener: Google Play services is not here.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
