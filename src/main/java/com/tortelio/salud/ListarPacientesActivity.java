/*
 * Shows every document of the Firestore pacientes collection as a scrolling list of Paciente rows.
 * onCreate builds a query over the whole collection, wraps it in FirestoreRecyclerOptions and
 * hands it to a PacienteAdapter, which must then be started and stopped in step with the
 * activity's visibility.
 */
package com.tortelio.salud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class ListarPacientesActivity extends AppCompatActivity {

    RecyclerView recyclerViewPaciente;
    FirebaseFirestore mFirestore;
    PacienteAdapter pacienteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pacientes);
        recyclerViewPaciente = findViewById(R.id.recyclerViewPaciente);
        recyclerViewPaciente.setLayoutManager(new LinearLayoutManager(this));
        mFirestore = FirebaseFirestore.getInstance();
        CollectionReference pacientesRef = mFirestore.collection("pacientes");
        // The collection reference itself is the query, so no filter or order is applied and each
        // document is converted to a Paciente.
        FirestoreRecyclerOptions<Paciente> firestoreRecyclerOptions = new FirestoreRecyclerOptions.Builder<Paciente>()
                .setQuery(pacientesRef, Paciente.class).build();
        pacienteAdapter = new PacienteAdapter(firestoreRecyclerOptions);
        pacienteAdapter.notifyDataSetChanged();
        recyclerViewPaciente.setAdapter(pacienteAdapter);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening begins here rather than in onCreate, so rows load and update live only while
        // the activity is visible; onStop ends it.
        pacienteAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pacienteAdapter.stopListening();
    }



}
