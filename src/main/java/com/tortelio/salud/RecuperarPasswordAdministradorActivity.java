package com.tortelio.salud;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Counterpart of RecuperarPasswordActivity. It sends the reset email only when the typed address
 * equals correoElectronicoAdmin and rejects every other address.
 */
public class RecuperarPasswordAdministradorActivity extends AppCompatActivity implements View.OnClickListener {

    // Variables comprobar Internet
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    EditText editText_EmailRecuperarPasswordAdministrador;
    FirebaseAuth firebaseAuth;
    ProgressDialog mDialog;
    // Almacenar la información del usuario
    String correo_electronico = "";
    // Correo electrónico del Administrador
    String correoElectronicoAdmin = "admin.cuenta@correo.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_password_administrador);

        firebaseAuth = FirebaseAuth.getInstance();
        mDialog = new ProgressDialog(this);

        editText_EmailRecuperarPasswordAdministrador = findViewById(R.id.editText_EmailRecuperarPasswordAdministrador);

        Button boton_recuperar_password_administrador = this.findViewById(R.id.btnRecuperarPasswordAdministrador);
        boton_recuperar_password_administrador.setOnClickListener(this::onClick);

    } // Fin método onCreate()


    // Método que envía el correo de recuperación de contraseña del Administrador al pulsar 'btnRecuperarPasswordAdministrador'
    @Override
    public void onClick(View v) {

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network; isConnected() is only called when
        // it is not null.
        if (networkInfo != null && networkInfo.isConnected()) {

            // Almacenar lo que se indica en el EditText
            correo_electronico = editText_EmailRecuperarPasswordAdministrador.getText().toString();

            // Checked before the administrator comparison, so an empty field gets its own message
            // rather than the rejection message.
            if (!correo_electronico.isEmpty()) {

                // Comprobar si el correo es del Administrador
                if (correo_electronico.equals(correoElectronicoAdmin)) {

                    // Touching outside does not close the dialog. It stays until onComplete
                    // dismisses it in either outcome.
                    mDialog.setMessage("Espere un momento...");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    // Idioma del correo de recuperación: español
                    firebaseAuth.setLanguageCode("es");

                    // The comparison above uses equals with no trimming or case change. The
                    // address must be typed exactly as correoElectronicoAdmin holds it.
                    firebaseAuth.sendPasswordResetEmail(correo_electronico)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {

                                        Toast.makeText(RecuperarPasswordAdministradorActivity.this,
                                                R.string.sToastEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();

                                    } else {

                                        // The same message is used for a non-administrator
                                        // address, so a wrong address and a failed send look the
                                        // same to the user.
                                        Toast.makeText(RecuperarPasswordAdministradorActivity.this,
                                                // Mostrará este error cuando no se pueda enviar el correo de recuperación
                                                R.string.sToastNoEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();
                                    }

                                    // Runs for both outcomes, so the dialog closes once Firebase
                                    // answers.
                                    mDialog.dismiss();
                                } // Fin onComplete - task
                            }); // Fin addOnCompleteListener - OnCompleteListener

                } // Fin if - El usuario puede recuperar su contraseña
                else {

                    // Mostrar mensaje que el correo electrónico NO puede recuperar su contraseña por no ser el del Administrador
                    Toast.makeText(this, R.string.sToastNoEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();

                } // Fin Else - El usuario puede recuperar su contraseña

            } // Fin if - Campo de 'editText_EmailRecuperarPasswordAdministrador' NO vacía
            else {

                // Mostrar mensaje que el campo con el correo electrónico está vacío
                Toast.makeText(this, R.string.sToastIntroducirCorreoElectronico, Toast.LENGTH_LONG).show();

            } // Fin Else - Campo de 'editText_EmailRecuperarPasswordAdministrador' vacía

        } // Fin if - Conexión a Internet
        else {
            // Mostrar error que indica que no hay conexión a Internet
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        } // Fin else - Conexión a Internet

    } // Fin método 'onClick()'


} // Fin clase RecuperarPasswordAdministradorActivity
