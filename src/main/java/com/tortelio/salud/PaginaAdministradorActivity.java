/*
 * Administrator home screen with two image buttons and a sign-out menu. Each button first checks
 * for an active network and only then opens either the patient list or the appointment list;
 * otherwise it shows the no-connection toast and stays put. The menu's sign-out item asks for
 * confirmation in a dialog, and confirming signs out of Firebase and restarts at the patient login
 * with the back stack cleared.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class PaginaAdministradorActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton imagebtnMostrarPacientes;
    ImageButton imagebtnMostrarCitasPacientes;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagina_administrador);

        imagebtnMostrarPacientes = findViewById(R.id.imagebtnMostrarPacientes);
        imagebtnMostrarCitasPacientes = findViewById(R.id.imagebtnMostrarCitasPacientes);

        imagebtnMostrarPacientes.setOnClickListener(this::onClickMostrarPacientes);
        imagebtnMostrarCitasPacientes.setOnClickListener(this::onClickMostrarCitasPacientes);


    }

    public void onClickMostrarPacientes(View v) {
        // The network state is read at click time; a null result from getActiveNetworkInfo means
        // no active network, and the toast is shown instead of opening the list.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Intent intent = new Intent(PaginaAdministradorActivity.this, ListarPacientesActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }

    }

    public void onClickMostrarCitasPacientes(View v) {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // The appointment list is pushed on top of this page, so Back returns here.
            Intent intent = new Intent(PaginaAdministradorActivity.this, ListarCitaPacienteActivity.class);
            startActivity(intent);
        }else{
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }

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
                // setCancelable(false) keeps Back and outside taps from dismissing the dialog, so
                // it closes only through one of its two buttons.
                builder.setMessage(R.string.sMensajeAlertaCerrarSesion).setCancelable(false).setPositiveButton(R.string.sMensajeAlertaCerrarSesionPositivo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {

                        // Signing out before starting LoginActivity means the login screen opens
                        // with no current user.
                        FirebaseAuth.getInstance().signOut();

                        Intent intent = new Intent(PaginaAdministradorActivity.this, LoginActivity.class);
                        // Clearing the task drops this page from the back stack, so Back from the
                        // login cannot reach administrator screens after sign-out.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), R.string.sToastSesionCerrada, Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(R.string.sMensajeAlertaCerrarSesionNegativo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only closes the dialog; the session and this page stay as
                        // they were.
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle(R.string.sMensajeAlertaCerrarSesionTitulo);
                alertDialog.show();
                // Returning true marks the item as handled, so the superclass is not consulted;
                // every other item falls through to it.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



}
