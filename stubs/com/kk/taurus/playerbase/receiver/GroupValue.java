// Replacement for PlayerBase: values shared by the receivers of a group; a put tells each listener whose filterKeys
// hold the key, and a new listener is told the values already set for its keys.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupValue {
    private final Map<String, Object> values = new HashMap<>();
    private final List<IReceiverGroup.OnGroupValueUpdateListener> listeners = new ArrayList<>();

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener l) {
        if (listeners.contains(l)) return;
        listeners.add(l);
        for (String k : l.filterKeys()) if (values.containsKey(k)) l.onValueUpdate(k, values.get(k));
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener l) { listeners.remove(l); }

    public void putBoolean(String key, boolean value) { put(key, value); }
    public void putInt(String key, int value) { put(key, value); }
    public void putString(String key, String value) { put(key, value); }
    public void putObject(String key, Object value) { put(key, value); }

    private void put(String key, Object value) {
        values.put(key, value);
        for (IReceiverGroup.OnGroupValueUpdateListener l : new ArrayList<>(listeners))
            if (Arrays.asList(l.filterKeys()).contains(key)) l.onValueUpdate(key, value);
    }

    public boolean getBoolean(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }
}
