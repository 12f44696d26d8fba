// Replacement for PlayerBase: receiver event codes that the video view's event handler acts on.
package com.kk.taurus.playerbase.assist;

public interface InterEvent {
    int EVENT_CODE_REQUEST_PAUSE = -66001;
    int EVENT_CODE_REQUEST_RESUME = -66003;
    /** bundle "int_data": position in ms. */
    int EVENT_CODE_REQUEST_SEEK = -66005;
    int EVENT_CODE_REQUEST_STOP = -66007;
    int EVENT_CODE_REQUEST_REPLAY = -66013;
}
