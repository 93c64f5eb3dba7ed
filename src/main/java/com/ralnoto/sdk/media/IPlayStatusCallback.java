package com.ralnoto.sdk.media;

/**
 * Told how a play window's stream goes: onPassMessage with 0 playing, 1 connecting, 6 or 272 the
 * other states the library passes; and when the login or the session expires. A listener
 * overrides the calls it cares for.
 */
public interface IPlayStatusCallback {
    default void onPassMessage(int playWnd, int state, int data) {
    }

    default void onLoginHandleExpired(int playWnd, int deviceId) {
    }

    default void onSessionExpired(int playWnd, int deviceId, int playType) {
    }
}
