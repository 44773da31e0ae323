/*
 * Admits only the administrator account through Firebase Authentication. A click checks the
 * network, then that both fields are filled, then that the email exactly matches
 * correoElectronicoAdmin, and only then signs in; success opens PaginaAdministradorActivity as the
 * only activity of a fresh task. Password recovery for the administrator is a separate screen
 * reached from a link.
 */
package com.tortelio.salud;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginAdministradorActivity extends AppCompatActivity implements View.OnClickListener{

    String correoElectronicoAdmin = "admin.cuenta@correo.example";
    EditText editText_correoElectronicoAdministrador;
    EditText editText_passwordAdministrador;
    FirebaseAuth firebaseAuth;
    Button btnAccederAdministrador;
    TextView textView_RecuperarPasswordAdministrador;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_administrador);
        firebaseAuth = FirebaseAuth.getInstance();

        // The fields are looked up once here and read at each click, unlike the patient login,
        // which looks them up on every click.
        editText_correoElectronicoAdministrador = findViewById(R.id.editText_correoElectronicoAdministrador);
        editText_passwordAdministrador = findViewById(R.id.editText_passwordAdministrador);

        btnAccederAdministrador = findViewById(R.id.btnAccederAdministrador);
        btnAccederAdministrador.setOnClickListener(this::onClick);

        textView_RecuperarPasswordAdministrador = findViewById(R.id.textView_RecuperarPasswordAdministrador);
        textView_RecuperarPasswordAdministrador.setOnClickListener(this::onClickRecuperarPasswordAdministrador);

    }


    @Override
    public void onClick(View v) {
        // Connectivity is queried on each click; a null network info means there is no active
        // network.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String correoElectronico = editText_correoElectronicoAdministrador.getText().toString();
            String password = editText_passwordAdministrador.getText().toString();
            if(!correoElectronico.equals("") && !password.equals("")) {
                // The match is exact, so differing case or surrounding spaces, such as a trailing
                // space after the address, are refused with the not-administrator toast before any
                // network call, whereas the patient login ignores both when it excludes this
                // address.
                if(correoElectronico.equals(correoElectronicoAdmin)) {
                    // Only the password is left for Firebase to check, since the typed email
                    // already equals the administrator address.
                    firebaseAuth.signInWithEmailAndPassword(correoElectronico, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // The success toast shows before the next activity starts;
                                // CLEAR_TASK with NEW_TASK below leaves the administrator page as
                                // the task's only activity, so Back cannot return to either login
                                // screen.
                                Toast.makeText(getApplicationContext(), R.string.sToastAccedidoComoAdministrador, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(LoginAdministradorActivity.this, PaginaAdministradorActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // A wrong password or any other sign-in failure ends here with the
                                // generic mismatch toast.
                                Toast.makeText(getApplicationContext(), R.string.sToastDatosNoCoinciden, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(getApplicationContext(), R.string.sToastCuentaNoPerteneceAdministrador, Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(getApplicationContext(), R.string.sToastCamposSinRellenar, Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(),R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }


    }


    public void onClickRecuperarPasswordAdministrador(View v) {
        Intent intent = new Intent(LoginAdministradorActivity.this, RecuperarPasswordAdministradorActivity.class);
        startActivity(intent);
    }

}
