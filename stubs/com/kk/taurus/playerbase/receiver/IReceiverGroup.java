// Replacement for PlayerBase: a keyed set of receivers sharing one GroupValue.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {
    void addReceiver(String key, IReceiver receiver);
    void removeReceiver(String key);
    <T extends IReceiver> T getReceiver(String key);
    GroupValue getGroupValue();

    interface OnGroupValueUpdateListener {
        String[] filterKeys();
        void onValueUpdate(String key, Object value);
    }

    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, IReceiver receiver);
        void onReceiverRemove(String key, IReceiver receiver);
    }
}
