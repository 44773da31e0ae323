/*
 * Signs a patient in with email and password through Firebase Authentication and leads to the
 * other entry screens. A click on the access button checks the network, then that both fields are
 * filled, then refuses the administrator address, and only then calls signInWithEmailAndPassword.
 * Success opens PaginaPrincipalActivity as the only activity of a fresh task. The registration and
 * password-recovery links and the options menu just start other activities, one of which is the
 * separate administrator login.
 */
package com.tortelio.salud;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Compared, ignoring case and surrounding spaces, against the typed email to keep the
     * administrator out of the patient login.
     */
    String correoElectronicoAdmin = "admin.cuenta@correo.example";
    EditText editText_correoElectronico;
    EditText editText_password;
    FirebaseAuth firebaseAuth;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        firebaseAuth = FirebaseAuth.getInstance();


        Button btnAcceder = findViewById(R.id.btnAcceder);
        btnAcceder.setOnClickListener(this::onClick);

        TextView textView_Registrate = findViewById(R.id.textView_Registrate);
        textView_Registrate.setOnClickListener(this::onClickRegistro);


        TextView textView_RecuperarPassword = findViewById(R.id.textView_RecuperarPassword);
        textView_RecuperarPassword.setOnClickListener(this::onClickRecuperarPassword);

    }


    @Override
    public void onClick(View v) {
        // The network is read again on each click, so a connection lost after onCreate is still
        // caught; with no active network getActiveNetworkInfo gives null and the no-connection
        // toast is shown.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            editText_correoElectronico = findViewById(R.id.editText_correoElectronico);
            editText_password = findViewById(R.id.editText_password);
            String correoElectronico = editText_correoElectronico.getText().toString();
            String password = editText_password.getText().toString();
            // Empty fields are refused before any network call; a field holding only spaces passes
            // this check and goes on to sign-in as typed.
            if(!correoElectronico.equals("") && !password.equals("")) {
                // The administrator address is rejected before any sign-in is tried, with the same
                // toast as a wrong password, whatever its capitals or surrounding spaces.
                if(!correoElectronico.trim().equalsIgnoreCase(correoElectronicoAdmin)) {
                    // The email is sent untrimmed, and the result arrives later on the listener,
                    // so this method returns before sign-in finishes.
                    firebaseAuth.signInWithEmailAndPassword(correoElectronico, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Intent intent = new Intent(LoginActivity.this, PaginaPrincipalActivity.class);
                                // The extra is read from the field again when sign-in completes,
                                // not taken from the correoElectronico captured at the click.
                                intent.putExtra("correoElectronico", editText_correoElectronico.getText().toString());
                                // CLEAR_TASK with NEW_TASK empties the back stack, so Back from
                                // the main page leaves the app instead of returning to this login.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Every sign-in failure, whether wrong password, unknown account
                                // or a server or network error, gets the same mismatch toast.
                                Toast.makeText(getApplicationContext(), R.string.sToastDatosNoCoinciden, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(getApplicationContext(), R.string.sToastDatosNoCoinciden, Toast.LENGTH_LONG).show();
                }
            } else{
                Toast.makeText(getApplicationContext(), R.string.sToastCamposSinRellenar, Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(),R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        }


    }


    public void onClickRegistro(View v) {
        Intent intent = new Intent(LoginActivity.this, RegistrarActivity.class);
        startActivity(intent);

    }

    public void onClickRecuperarPassword(View v) {
        Intent intent = new Intent(LoginActivity.this, RecuperarPasswordActivity.class);
        startActivity(intent);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menuloginactivity, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The administrator login is pushed on top of this screen, so Back from it returns
            // here; the toast asking for the administrator account shows as it opens.
            case R.id.accederComoAdministrador:
                Intent intent = new Intent(LoginActivity.this, LoginAdministradorActivity.class);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), R.string.sToastIntroducirCuentaAdministrador, Toast.LENGTH_SHORT).show();
                return true;
            case R.id.idInformacionApp:
                Intent intent2 = new Intent(LoginActivity.this, InformacionAppActivity.class);
                startActivity(intent2);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
