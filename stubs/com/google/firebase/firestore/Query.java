/*
 * Stand-in for Cloud Firestore's query (see FirebaseFirestore in this folder): a collection's
 * documents whose fields equal the given values, in the order of their IDs.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> equalities;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> equalities) {
        this.firestore = firestore;
        this.collection = collection;
        this.equalities = equalities;
    }

    /**
     * The field is matched only as a top-level key of the data, whereas Firestore reads a dotted
     * path as a nested field.
     */
    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(equalities);
        more.put(field, value);
        return new Query(firestore, collection, more);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = results();
        return Tasks.forResult(new QuerySnapshot(documents, DocumentChange.between(Collections.emptyList(), documents)));
    }

    /**
     * This stub ignores metadataChanges.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        return firestore.listen(new FirebaseFirestore.Listener() {
            private List<QueryDocumentSnapshot> delivered;

            @Override
            public boolean concerns(String changedCollection, String id) {
                return collection.equals(changedCollection);
            }

            @Override
            public void deliver() {
                List<QueryDocumentSnapshot> documents = results();
                List<DocumentChange> changes = DocumentChange.between(
                        delivered == null ? Collections.emptyList() : delivered, documents);
                if (delivered == null || !changes.isEmpty()) {
                    delivered = documents;
                    listener.onEvent(new QuerySnapshot(documents, changes), null);
                }
            }
        });
    }

    private List<QueryDocumentSnapshot> results() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
            boolean matches = true;
            for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                matches &= Objects.equals(document.getValue().get(equality.getKey()), equality.getValue());
            }
            if (matches) {
                documents.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return documents;
    }
}
