package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase's DatabaseReference: a path in the in-memory FirebaseDatabase.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    final String[] segments;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        String trimmed = path.replaceAll("^/+|/+$", "");
        this.segments = trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", segments) + "/" + path);
    }

    /** Stores the value at this path, replacing what it held; the task completes once stored. */
    public Task<Void> setValue(Object value) {
        database.write(segments, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }
}
