/*
 * Shows a proposed appointment and books it on confirmation. onCreate fills the patient fields
 * from a live listener on the user's pacientes document, and it fills the date, time and reason
 * from the launching intent's extras. The confirm button reads those values back from the screen,
 * fetches the patient document once more and writes a new cita_medica document that combines both.
 * The cancel button only asks for confirmation and closes the screen. registroPaciente is set in
 * onCreate and removed in onDestroy.
 */
package com.tortelio.salud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.HashMap;
import java.util.Map;

public class InformacionCitaActivity extends AppCompatActivity implements View.OnClickListener {

    FirebaseFirestore mFirestore;
    FirebaseAuth firebaseAuth;
    NetworkInfo networkInfo;
    TextView textView_InformacionNombre, textView_InformacionApellidos,
            textView_InformacionDNI, textView_InformacionTarjetaSanitaria,
            textView_InformacionFecha, textView_InformacionHora, textView_descripcionCitaMedica;
    ProgressDialog mDialog;
    /**
     * Live listener on the patient's own document, kept so onDestroy can detach it.
     */
    ListenerRegistration registroPaciente;

    ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_cita);
        // getSupportActionBar() must be non-null, so the activity's theme has to provide an action
        // bar.
        getSupportActionBar().hide();

        textView_InformacionNombre = findViewById(R.id.textView_InformacionNombre);
        textView_InformacionApellidos = findViewById(R.id.textView_InformacionApellidos);
        textView_InformacionDNI = findViewById(R.id.textView_InformacionDNI);
        textView_InformacionTarjetaSanitaria = findViewById(R.id.textView_InformacionTarjetaSanitaria);
        textView_InformacionFecha = findViewById(R.id.textView_InformacionFecha);
        textView_InformacionHora = findViewById(R.id.textView_InformacionHora);
        textView_descripcionCitaMedica = findViewById(R.id.textView_descripcionCitaMedica);

        mDialog = new ProgressDialog(this);

        mFirestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // A signed-in user is required: this uid keys the patient document read here and again
        // when booking.
        String id = firebaseAuth.getCurrentUser().getUid();

        // Fires with the current document and on each later change, so the patient header follows
        // edits made elsewhere; a null or missing document leaves the header as it is.
        registroPaciente = mFirestore.collection("pacientes").document(id).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                if (value != null && value.exists()) {
                    String nombrePaciente = value.getString("nombre");
                    String apellidosPaciente = value.getString("apellidos");
                    String dniPaciente = value.getString("dni");
                    String tarjetaSanitaria = value.getString("numeroTarjetaSanitaria");

                    textView_InformacionNombre.setText(nombrePaciente);
                    textView_InformacionApellidos.setText(apellidosPaciente);
                    textView_InformacionDNI.setText(dniPaciente);
                    textView_InformacionTarjetaSanitaria.setText(tarjetaSanitaria);
                }
            }
        });

        // The launching intent must carry extras under the keys fecha, hora and descripcionCita;
        // an absent key leaves its text view empty.
        Bundle bundle = getIntent().getExtras();

        String fecha = bundle.getString("fecha");
        textView_InformacionFecha.setText(fecha);

        String hora = bundle.getString("hora");
        textView_InformacionHora.setText(hora);

        String descripcionCita = bundle.getString("descripcionCita");
        textView_descripcionCitaMedica.setText(descripcionCita);

        Button btnConfirmarCita = findViewById(R.id.btnConfirmarCita);
        // The activity is its own click listener; the method reference points to onClick, which
        // does the booking.
        btnConfirmarCita.setOnClickListener(this::onClick);

        Button btnCancelarCita = findViewById(R.id.btnCancelarCita);
        btnCancelarCita.setOnClickListener(this::onClickCancelarCita);
    }

    @Override
    public void onClick(View v) {

        // Checks connectivity first; with no connected active network nothing is read or written
        // and only a toast is shown.
        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            // The values booked are the ones on screen, which are the intent extras set in
            // onCreate.
            final String fecha = textView_InformacionFecha.getText().toString();
            final String hora = textView_InformacionHora.getText().toString();
            final String descipcionCitaMedica = textView_descripcionCitaMedica.getText().toString();

            final String id = firebaseAuth.getCurrentUser().getUid();

            // The progress dialog blocks touches outside it until one of the completion paths
            // below dismisses it.
            mDialog.setMessage("Confirmando cita...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // Read once, so that one confirmation books one appointment
            mFirestore.collection("pacientes").document(id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> tarea) {
                    // A failed read is handled like a missing patient document: both end in the
                    // failure toast.
                    DocumentSnapshot value = tarea.isSuccessful() ? tarea.getResult() : null;
                    if (value != null && value.exists()) {
                        String nombrePaciente = value.getString("nombre");
                        String apellidosPaciente = value.getString("apellidos");
                        String dniPaciente = value.getString("dni");
                        String tarjetaSanitaria = value.getString("numeroTarjetaSanitaria");
                        String telefono = value.getString("telefono");
                        String correoElectronico = value.getString("correoElectronico");

                        // The booking copies the patient's data as it is at this moment, so later
                        // changes to the patient document do not reach existing appointments;
                        // idPaciente is the key the personal appointment list filters on.
                        Map<String, Object> map = new HashMap<>();
                        map.put("nombre", nombrePaciente);
                        map.put("apellidos", apellidosPaciente);
                        map.put("dni", dniPaciente);
                        map.put("numeroTarjetaSanitaria", tarjetaSanitaria);
                        map.put("telefono", telefono);
                        map.put("correoElectronico", correoElectronico);
                        map.put("fecha", fecha);
                        map.put("hora", hora);
                        map.put("idPaciente", id);
                        map.put("describeCausaCitaMedica", descipcionCitaMedica);

                        mFirestore.collection("cita_medica").document().set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(InformacionCitaActivity.this, R.string.sToastCitaReservada, Toast.LENGTH_LONG).show();
                                    // On success the screen closes; on failure it stays open so
                                    // the user can try again, and the progress dialog is dismissed
                                    // in both cases.
                                    finish();
                                } else {
                                    Toast.makeText(InformacionCitaActivity.this, R.string.sToastNoSePudoReservarCita, Toast.LENGTH_LONG).show();
                                }
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        Toast.makeText(InformacionCitaActivity.this, R.string.sToastNoSePudoReservarCita, Toast.LENGTH_LONG).show();
                        mDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the patient listener so no further events arrive for a destroyed activity.
        registroPaciente.remove();
    }

    /**
     * Abandons the proposed appointment: nothing is written before confirmation, so confirming
     * here only shows a toast and closes the screen.
     */
    public void onClickCancelarCita(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sMensajeAlertaCancelarCita).setCancelable(false).setPositiveButton(R.string.sMensajeAlertaCancelarCitaPositivo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(InformacionCitaActivity.this, R.string.sToastCitaCancelada, Toast.LENGTH_LONG).show();
                finish();
            }
        }).setNegativeButton(R.string.sMensajeAlertaCancelarCitaNegativo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The negative button keeps the user on this screen with the appointment still
                // unbooked.
                dialog.cancel();
            }
        });

        AlertDialog alerta = builder.create();
        alerta.setTitle(R.string.sMensajeAlertaCancelarCitaTitulo);
        alerta.show();
    }
}
