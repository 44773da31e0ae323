/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), a server that can't be
 * reached from here: a small in-memory document store. Documents of a collection are kept in the
 * order of their IDs, as Firestore returns them. Snapshot listeners run on the main thread, in the
 * order they were added: once with the current state, then after every change that concerns them,
 * until their registration is removed.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    /** A snapshot listener: which changes concern it, and how it hears of them. */
    interface Listener {
        boolean concerns(String collection, String id);

        void deliver();
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    TreeMap<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }

    /** Stores a copy of the data under the ID, or deletes the document when data is null. */
    void write(String collection, String id, Map<String, Object> data) {
        if (data == null) {
            documents(collection).remove(id);
        } else {
            documents(collection).put(id, new HashMap<>(data));
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.concerns(collection, id)) {
                post(listener);
            }
        }
    }

    ListenerRegistration listen(Listener listener) {
        listeners.add(listener);
        post(listener);
        return () -> listeners.remove(listener);
    }

    private void post(Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.deliver();
            }
        });
    }
}
