// Stand-in for Firebase Realtime Database's reference (com.google.firebase.database.DatabaseReference),
// which no registry serves. No server is reached: the whole tree is held in memory in this process,
// and value listeners hear of every write at or below their node.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> ROOT = new LinkedHashMap<>();
    private static final Map<String, List<ValueEventListener>> LISTENERS = new HashMap<>();
    private static long lastPushId;
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (ROOT) {
            // Firebase builds a 20-character push key from the time and random characters; here
            // the key is a dash and a number at least the current time in milliseconds.
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis());
            return child("-" + lastPushId);
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        List<ValueEventListener> heard = new ArrayList<>();
        List<DataSnapshot> snapshots = new ArrayList<>();
        synchronized (ROOT) {
            Map<String, Object> node = ROOT;
            for (String name : path.subList(0, path.size() - 1)) {
                if (!(node.get(name) instanceof Map)) {
                    node.put(name, new LinkedHashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(name);
            }
            node.put(getKey(), value);
            String written = String.join("/", path) + "/";
            // Firebase also notifies listeners below the written node and delivers events later on
            // the main thread; here only listeners at or above it hear, at once on the caller's
            // thread.
            for (Map.Entry<String, List<ValueEventListener>> entry : LISTENERS.entrySet()) {
                if (written.startsWith(entry.getKey() + "/")) {
                    DataSnapshot snapshot = new DatabaseReference(Arrays.asList(entry.getKey().split("/"))).snapshot();
                    for (ValueEventListener listener : entry.getValue()) {
                        heard.add(listener);
                        snapshots.add(snapshot);
                    }
                }
            }
        }
        for (int i = 0; i < heard.size(); i++) {
            heard.get(i).onDataChange(snapshots.get(i));
        }
    }

    /** The listener hears the node's current value at once, then after each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (ROOT) {
            List<ValueEventListener> listeners = LISTENERS.get(String.join("/", path));
            if (listeners == null) {
                listeners = new ArrayList<>();
                LISTENERS.put(String.join("/", path), listeners);
            }
            listeners.add(listener);
            snapshot = snapshot();
        }
        listener.onDataChange(snapshot);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (ROOT) {
            List<ValueEventListener> listeners = LISTENERS.get(String.join("/", path));
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot snapshot() {
        Object node = ROOT;
        for (String name : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(name) : null;
        }
        return new DataSnapshot(getKey(), node);
    }
}
