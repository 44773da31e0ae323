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
 * Screen that sends a password-reset email to any typed address except the administrator's. The
 * administrator's address is handled only by RecuperarPasswordAdministradorActivity.
 */
public class RecuperarPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    // Variables comprobar Internet
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    
    EditText editText_EmailRecuperarPassword;
    FirebaseAuth firebaseAuth;
    ProgressDialog mDialog;
    // Almacenar la información del usuario
    String correo_electronico = "";
    // Correo electrónico del Administrador
    String correoElectronicoAdmin = "admin.cuenta@correo.example";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_password);

        firebaseAuth = FirebaseAuth.getInstance();
        mDialog = new ProgressDialog(this);

        editText_EmailRecuperarPassword = findViewById(R.id.editText_EmailRecuperarPassword);

        Button boton_recuperar_password = this.findViewById(R.id.btnRecuperarPassword);
        boton_recuperar_password.setOnClickListener(this::onClick);

    } // Fin método onCreate()


    // Método que envía el correo de recuperación de contraseña al pulsar 'btnRecuperarPassword'
    @Override
    public void onClick(View v) {

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network; isConnected() is only called when
        // it is not null.
        if (networkInfo != null && networkInfo.isConnected()) {

            // Almacenar lo que se indica en el EditText
            correo_electronico = editText_EmailRecuperarPassword.getText().toString();

            // Empty means zero characters. The text is not trimmed, so a field holding only spaces
            // passes this check and the request still goes to Firebase.
            if (!correo_electronico.isEmpty()) {

                // Comprobar si el correo no es del Administrador (porque no debe poderse recuperar su contraseña)
                if (!correo_electronico.trim().equalsIgnoreCase(correoElectronicoAdmin)) {

                    // Touching outside does not close the dialog. It stays until onComplete
                    // dismisses it, whatever the outcome.
                    mDialog.setMessage("Espere un momento...");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    // Idioma del correo de recuperación: español
                    firebaseAuth.setLanguageCode("es");

                    // Firebase decides whether the address belongs to an account; an unknown
                    // address ends in the failure branch.
                    firebaseAuth.sendPasswordResetEmail(correo_electronico)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {

                                        Toast.makeText(RecuperarPasswordActivity.this,
                                                R.string.sToastEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();

                                    } else {

                                        // The same message is shown when the administrator's
                                        // address is typed, so both cases look alike to the user.
                                        Toast.makeText(RecuperarPasswordActivity.this,
                                                /* Mostrará este error cuando no se pueda enviar el correo
                                                 * (por ejemplo, con un email no registrado).
                                                 */
                                                R.string.sToastNoEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();
                                    }

                                    // Runs after success and failure alike, so the dialog closes
                                    // once the request finishes.
                                    mDialog.dismiss();
                                } // Fin onComplete - task
                            }); // Fin addOnCompleteListener - OnCompleteListener

                } // Fin if - El usuario puede recuperar su contraseña
                else {

                    // Mostrar mensaje que el correo electrónico del Administrador NO puede recuperar su contraseña
                    Toast.makeText(this, R.string.sToastNoEnviadoRecuperarContrasenia, Toast.LENGTH_LONG).show();

                } // Fin Else - El usuario puede recuperar su contraseña

            } // Fin if - Campo de 'editText_EmailRecuperarPassword' NO vacía
            else {

                // Mostrar mensaje que el campo con el correo electrónico está vacío
                Toast.makeText(this, R.string.sToastIntroducirCorreoElectronico, Toast.LENGTH_LONG).show();

            } // Fin Else - Campo de 'editText_EmailRecuperarPassword' vacía

        } // Fin if - Conexión a Internet
        else {
            // Mostrar error que indica que no hay conexión a Internet
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        } // Fin else - Conexión a Internet

    } // Fin método 'onClick()'


} // Fin clase RecuperarPasswordActivity
