/*
 * Stand-in for Cloud Firestore's change of one document in a query's result (see FirebaseFirestore
 * in this folder).
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    private DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    /**
     * The changes that turn the result before into the result after, applied one after the other:
     * each index counts in the list as the changes before it have left it. Both results are in
     * the order of the document IDs.
     */
    static List<DocumentChange> between(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        List<QueryDocumentSnapshot> current = new ArrayList<>(before);
        List<String> afterIds = new ArrayList<>();
        for (QueryDocumentSnapshot document : after) {
            afterIds.add(document.getId());
        }
        for (QueryDocumentSnapshot document : before) {
            if (!afterIds.contains(document.getId())) {
                int index = current.indexOf(document);
                current.remove(index);
                changes.add(new DocumentChange(Type.REMOVED, document, index, -1));
            }
        }
        for (int index = 0; index < after.size(); index++) {
            QueryDocumentSnapshot document = after.get(index);
            if (index == current.size() || !current.get(index).getId().equals(document.getId())) {
                current.add(index, document);
                changes.add(new DocumentChange(Type.ADDED, document, -1, index));
            } else if (!current.get(index).data.equals(document.data)) {
                current.set(index, document);
                changes.add(new DocumentChange(Type.MODIFIED, document, index, index));
            }
        }
        return changes;
    }
}
