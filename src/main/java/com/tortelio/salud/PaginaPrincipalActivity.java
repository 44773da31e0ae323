/*
 * Patient home screen that greets the signed-in user and leads to booking and cancelling
 * appointments. onCreate wires the views and Firestore, then starts a live listener on the user's
 * own pacientes document, keyed by the Firebase user id, that writes name and surnames into the
 * header; onDestroy removes that listener. The two image buttons check for an active network
 * before opening the booking screen or the list of the patient's appointments, and the menu offers
 * sign-out behind a confirmation dialog.
 */
package com.tortelio.salud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

public class PaginaPrincipalActivity extends AppCompatActivity implements View.OnClickListener{

    FirebaseFirestore mFirestore;
    TextView textView_MostrarNombre;
    TextView textView_MostrarApellidos;
    FirebaseAuth firebaseAuth;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    /**
     * Handle for the snapshot listener, set once by recibirNombreApellidos during onCreate and
     * needed by onDestroy to stop the updates.
     */
    ListenerRegistration registroNombre;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagina_principal);
        textView_MostrarNombre = findViewById(R.id.textView_MostrarNombre);
        textView_MostrarApellidos = findViewById(R.id.textView_MostrarApellidos);
        mFirestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // Must come after the text views and the Firestore and FirebaseAuth instances are
        // assigned, since the listener and its callback use all of them.
        recibirNombreApellidos();
        ImageButton imagebtnPedirCita = findViewById(R.id.imagebtnPedirCita);
        imagebtnPedirCita.setOnClickListener(this::OnClickCitaPrevia);
        ImageButton imagebtnAnularCita = findViewById(R.id.imagebtnAnularCita);
        imagebtnAnularCita.setOnClickListener(this::OnClickAnularCita);
    }

    public void OnClickCitaPrevia(View v) {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Network state is checked on every click; without an active network the booking screen is
        // not opened and a toast explains why.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Intent intent = new Intent(PaginaPrincipalActivity.this, PedirCitaActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(),R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }

    }

    public void OnClickAnularCita(View v) {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Cancelling goes through the patient's own appointment list, which opens on top of
            // this page so Back returns here.
            Intent intent = new Intent(PaginaPrincipalActivity.this, ListarCitaPersonalPacienteActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }

    }

    public void recibirNombreApellidos(){
        // A user must be signed in when this activity is created, because getUid is called
        // directly on the result of getCurrentUser; LoginActivity opens this page only after a
        // successful sign-in.
        String id = firebaseAuth.getCurrentUser().getUid();
        // The patient document's id is the user's uid, so a direct document lookup is enough and
        // no query is needed.
        DocumentReference document = mFirestore.collection("pacientes").document(id);
        // The listener fires once with the current document and again on every later change, so
        // edits to name or surname show up while the page is open. It is removed in onDestroy.
        registroNombre = document.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException error) {
                // A null snapshot on error, or a document that does not exist yet, leaves the
                // header showing what it had before; the error itself is not reported.
                if (documentSnapshot != null && documentSnapshot.exists()) {

                    // getString gives null for a missing field, and setText with null leaves that
                    // text view empty.
                    String nombre = documentSnapshot.getString("nombre");
                    String apellidos = documentSnapshot.getString("apellidos");


                    textView_MostrarNombre.setText(nombre);
                    textView_MostrarApellidos.setText(apellidos);



                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops Firestore callbacks that would otherwise keep writing to
        // this destroyed activity's views.
        registroNombre.remove();
    }

    @Override
    public void onClick(View v) {

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menucerrarsesion, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.idCerrarSesion:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be dismissed by Back or an outside tap, only by one of its
                // buttons.
                builder.setMessage(R.string.sMensajeAlertaCerrarSesion).setCancelable(false).setPositiveButton(R.string.sMensajeAlertaCerrarSesionPositivo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {

                        // Sign-out happens before the login screen starts, so it opens with no
                        // current user, and the cleared task keeps Back from restoring this page.
                        FirebaseAuth.getInstance().signOut();
                        Intent intent = new Intent(PaginaPrincipalActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), R.string.sToastSesionCerrada, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(R.string.sMensajeAlertaCerrarSesionNegativo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The negative button only closes the dialog and keeps the session open.
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle(R.string.sMensajeAlertaCerrarSesionTitulo);
                alertDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
