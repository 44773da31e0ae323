/*
 * Stand-in for Cloud Firestore's error (see FirebaseFirestore in this folder). The in-memory store
 * raises none; the type is what listeners are given.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
