// Replacement for PlayerBase: a receiver (cover or logic) kept in a ReceiverGroup under a key.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {
    void bindGroup(IReceiverGroup group, String key);
    void bindReceiverEventListener(OnReceiverEventListener listener);
    void onReceiverBind();
    void onReceiverUnBind();
    void onPlayerEvent(int eventCode, Bundle bundle);
    void onErrorEvent(int eventCode, Bundle bundle);
    void onReceiverEvent(int eventCode, Bundle bundle);
    String getKey();
}
