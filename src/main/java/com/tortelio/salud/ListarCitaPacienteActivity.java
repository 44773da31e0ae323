/*
 * Lists every document in cita_medica, with no filter, through CitaPacienteAdapter. The adapter is
 * built in onCreate, starts listening to the collection in onStart and stops in onStop, so the
 * list updates only while the screen is visible.
 */
package com.tortelio.salud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class ListarCitaPacienteActivity extends AppCompatActivity {

    RecyclerView recyclerViewCitaPaciente;
    FirebaseFirestore mFirestore;
    CitaPacienteAdapter citaPacienteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_cita_paciente);

        recyclerViewCitaPaciente = findViewById(R.id.recyclerViewCitaPaciente);
        recyclerViewCitaPaciente.setLayoutManager(new LinearLayoutManager(this));
        mFirestore = FirebaseFirestore.getInstance();

        CollectionReference collectionReference = mFirestore.collection("cita_medica");
        // FirebaseUI converts each document to a CitaPaciente using the class given here.
        FirestoreRecyclerOptions<CitaPaciente> firestoreRecyclerOptions
                = new FirestoreRecyclerOptions.Builder<CitaPaciente>().setQuery(collectionReference, CitaPaciente.class).build();

        citaPacienteAdapter = new CitaPacienteAdapter(firestoreRecyclerOptions);
        citaPacienteAdapter.notifyDataSetChanged();

        recyclerViewCitaPaciente.setAdapter(citaPacienteAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startListening attaches the query listener that fills the adapter; the adapter is
        // created in onCreate, which the lifecycle runs before onStart.
        citaPacienteAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        citaPacienteAdapter.stopListening();
    }
}
