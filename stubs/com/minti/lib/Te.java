package com.minti.lib;

/**
 * Stand-in for the OX ad SDK's request listener (no OX ad service here), under the renamed name the
 * project's files import.
 */
public interface Te {
    void onReady();

    void onError(int code, String message);

    void onShow();

    void onOpen();
}
