package com.jalbevex.anycalc;

/**
 * The handler behind one dialog button. A plain listener takes no arguments; a payload listener
 * gets payload back as it stands when dispatch runs (null when nothing was set).
 */
public class EventDispatcher {

    public interface Listener {
        void onEvent();
    }

    public interface PayloadListener {
        void onEvent(AppUtils.ElementList<Object> payload);
    }

    public Listener listener;
    public AppUtils.ElementList<Object> payload;
    public PayloadListener payloadListener;

    /**
     * Runs the plain listener, then the payload listener; either may be unset.
     */
    public void dispatch() {
        if (listener != null) {
            listener.onEvent();
        }
        if (payloadListener != null) {
            payloadListener.onEvent(payload);
        }
    }
}
