package com.jalbevex.anycalc;

/**
 * Holds a pending permission request of the view. AppContext.onRequestPermissionsResult runs
 * permissionDispatcher when the request with permissionRequestCode is granted; a code of 0 or
 * less means nothing is pending.
 */
public class SoundPlayer {

    public int permissionRequestCode;
    public EventDispatcher permissionDispatcher;

    public void release() {
        permissionRequestCode = 0;
        permissionDispatcher = null;
    }
}
