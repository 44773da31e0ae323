/*
 * Stand-in for Cloud Firestore's choice of hearing metadata-only changes (see FirebaseFirestore in
 * this folder). The in-memory store has no metadata, so there are none to hear.
 */
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}
