package com.google.firebase.database;

/**
 * Stand-in for Firebase's DataSnapshot: the value at a path when it was read.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A Map for a node, the value for a leaf, null where nothing is stored. */
    public Object getValue() {
        return value;
    }
}
