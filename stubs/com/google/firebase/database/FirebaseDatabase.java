package com.google.firebase.database;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database client, whose Android SDK and server can't be had
 * here. One database per process: an in-memory tree of values by path, where a node written as a
 * Map holds its entries as children. Listeners hear the current value when added and again after
 * every change at, above or below their path.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> root = new HashMap<>();
    private final List<Map.Entry<String[], ValueEventListener>> listeners = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** Replaces what the path holds; null removes it, and parents left empty go with it. */
    @SuppressWarnings("unchecked")
    void write(String[] path, Object value) {
        synchronized (this) {
            if (path.length == 0) {
                Object node = copy(value);
                root.clear();
                if (node instanceof Map) {
                    root.putAll((Map<String, Object>) node);
                }
            } else {
                writeUnder(root, path, 0, copy(value));
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            Map.Entry<String[], ValueEventListener> listener = listeners.get(i);
            if (related(listener.getKey(), path)) {
                listener.getValue().onDataChange(new DataSnapshot(read(listener.getKey())));
            }
        }
    }

    void listen(DatabaseReference reference, ValueEventListener listener) {
        listeners.add(new SimpleEntry<>(reference.segments, listener));
        listener.onDataChange(new DataSnapshot(read(reference.segments)));
    }

    @SuppressWarnings("unchecked")
    private static void writeUnder(Map<String, Object> node, String[] path, int depth, Object value) {
        String key = path[depth];
        if (depth == path.length - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new HashMap<String, Object>();
            node.put(key, child);
        }
        writeUnder((Map<String, Object>) child, path, depth + 1, value);
        if (((Map<?, ?>) child).isEmpty()) {
            node.remove(key);
        }
    }

    /** True when one path lies at, above or below the other. */
    private static boolean related(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    private static Object copy(Object value) {
        return value instanceof Map ? asNode((Map<?, ?>) value) : value;
    }

    private static Map<String, Object> asNode(Map<?, ?> map) {
        Map<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                node.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
        }
        return node.isEmpty() ? null : node;
    }
}
