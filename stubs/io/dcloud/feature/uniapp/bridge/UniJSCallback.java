package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app runtime's JS callback, which hands its argument back to JS. */
public interface UniJSCallback {
    /**
     * This stub has only invoke; the runtime's UniJSCallback also declares invokeAndKeepAlive.
     */
    void invoke(Object data);
}
