/*
 * Stand-in for Cloud Firestore's handle on a snapshot listener (see FirebaseFirestore in this
 * folder): remove() stops the listener.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
