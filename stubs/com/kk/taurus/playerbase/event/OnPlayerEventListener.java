// Replacement for PlayerBase: player events sent to the video view's listener and to every receiver.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    int PLAYER_EVENT_ON_START = -99004;
    int PLAYER_EVENT_ON_PAUSE = -99005;
    int PLAYER_EVENT_ON_RESUME = -99006;
    int PLAYER_EVENT_ON_STOP = -99007;
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    int PLAYER_EVENT_ON_PREPARED = -99018;
    /** bundle: "int_arg1" position, "int_arg2" duration, "int_arg3" buffered percent. */
    int PLAYER_EVENT_ON_TIMER_UPDATE = -99019;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
