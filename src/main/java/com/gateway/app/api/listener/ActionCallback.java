package com.gateway.app.api.listener;

/**
 * Receives the identity read from a gateway over its local access point, or a cancel when it
 * could not be read.
 */
public interface ActionCallback {

    void onResult(String serialNo, String friendlyName);

    /**
     * Used when the identity could not be read, in place of a result.
     */
    void onCancel();
}
