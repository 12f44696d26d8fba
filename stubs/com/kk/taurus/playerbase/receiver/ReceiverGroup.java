// Replacement for PlayerBase: receivers by key; adding binds a receiver to the group (and its cover to the video view),
// removing unbinds it.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiverGroup implements IReceiverGroup {
    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();
    private final List<OnReceiverGroupChangeListener> changeListeners = new ArrayList<>();

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        removeReceiver(key);
        receiver.bindGroup(this, key);
        receivers.put(key, receiver);
        receiver.onReceiverBind();
        for (OnReceiverGroupChangeListener l : new ArrayList<>(changeListeners)) l.onReceiverAdd(key, receiver);
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver r = receivers.remove(key);
        if (r == null) return;
        for (OnReceiverGroupChangeListener l : new ArrayList<>(changeListeners)) l.onReceiverRemove(key, r);
        r.onReceiverUnBind();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IReceiver> T getReceiver(String key) { return (T) receivers.get(key); }

    @Override
    public GroupValue getGroupValue() { return groupValue; }

    public List<IReceiver> receivers() { return new ArrayList<>(receivers.values()); }

    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener l) { changeListeners.add(l); }

    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener l) { changeListeners.remove(l); }
}
