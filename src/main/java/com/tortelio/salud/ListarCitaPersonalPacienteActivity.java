/*
 * Lists the signed-in patient's appointments with CitaPersonalPacienteAdapter, which also offers
 * cancellation. The query is built in onCreate, and the adapter listens between onStart and
 * onStop, so additions and removals appear while the screen is visible.
 */
package com.tortelio.salud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class ListarCitaPersonalPacienteActivity extends AppCompatActivity {

    RecyclerView recyclerViewCitaPersonalPaciente;
    FirebaseFirestore mFirestore;
    CitaPersonalPacienteAdapter citaPersonalPacienteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_cita_personal_paciente);

        recyclerViewCitaPersonalPaciente = findViewById(R.id.recyclerViewCitaPersonalPaciente);
        recyclerViewCitaPersonalPaciente.setLayoutManager(new LinearLayoutManager(this));
        mFirestore = FirebaseFirestore.getInstance();

        // Requires a signed-in user; the uid is fixed for the lifetime of this activity, so a
        // different account needs a new instance of the screen.
        String idPaciente = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Only documents whose idPaciente equals this uid are returned; InformacionCitaActivity
        // writes that field when it books an appointment.
        Query query = mFirestore.collection("cita_medica").whereEqualTo("idPaciente", idPaciente);
        FirestoreRecyclerOptions<CitaPersonalPaciente> firestoreRecyclerOptions
                = new FirestoreRecyclerOptions.Builder<CitaPersonalPaciente>().setQuery(query, CitaPersonalPaciente.class).build();

        // The activity is passed so the adapter can show its dialog and toasts on this screen.
        citaPersonalPacienteAdapter = new CitaPersonalPacienteAdapter(firestoreRecyclerOptions,this);
        citaPersonalPacienteAdapter.notifyDataSetChanged();
        recyclerViewCitaPersonalPaciente.setAdapter(citaPersonalPacienteAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        citaPersonalPacienteAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        citaPersonalPacienteAdapter.stopListening();
    }

}
