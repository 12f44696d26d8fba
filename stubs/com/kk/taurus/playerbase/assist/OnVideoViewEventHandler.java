// Replacement for PlayerBase: turns the receivers' requests (pause, resume, seek, stop, replay) into video view calls.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {
    public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
        // Retry and reset requests, which PlayerBase's handler also acts on, fall through and do
        // nothing here.
        switch (eventCode) {
            case InterEvent.EVENT_CODE_REQUEST_PAUSE:
                if (assist.isInPlaybackState()) assist.pause();
                break;
            case InterEvent.EVENT_CODE_REQUEST_RESUME:
                if (assist.isInPlaybackState()) assist.resume();
                break;
            case InterEvent.EVENT_CODE_REQUEST_SEEK:
                if (bundle != null) assist.seekTo(bundle.getInt("int_data"));
                break;
            case InterEvent.EVENT_CODE_REQUEST_STOP:
                assist.stop();
                break;
            case InterEvent.EVENT_CODE_REQUEST_REPLAY:
                assist.rePlay(0);
                break;
        }
    }
}
