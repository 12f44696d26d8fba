// Replacement for PlayerBase: where a receiver's notifyReceiverEvent goes (the video view).
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
