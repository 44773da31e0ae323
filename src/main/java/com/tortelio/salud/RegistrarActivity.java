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
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Patient registration screen. Every field must be filled in, then pass the format checks in a
 * fixed order. The first failing check shows its own toast and stops. On success, the account is
 * created in Firebase Authentication and the patient data are stored in 'pacientes' under the new
 * user's UID.
 */
public class RegistrarActivity extends AppCompatActivity implements View.OnClickListener {

    // Variables comprobar Internet
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    EditText editText_nombre, editText_apellidos, editText_dni, editText_numeroTarjetaSanitaria;
    EditText editText_telefono, editText_correoElectronicoRegistrar, editText_contrasenia , editText_repitecontrasenia;
    FirebaseAuth firebaseAuth;
    FirebaseFirestore mFirestore;
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar);

        firebaseAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();
        mDialog = new ProgressDialog(this);

        Button boton_registrar = this.findViewById(R.id.btnRegistrar);
        // The button calls onClick through a method reference. The EditTexts are not looked up
        // here but on each press.
        boton_registrar.setOnClickListener(this::onClick);

    } // Fin método onCreate()


    // Método que valida los datos y registra al paciente al pulsar 'btnRegistrar'
    @Override
    public void onClick(View v) {

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            // Views are looked up on every press. Their values are copied into final locals so the
            // asynchronous callbacks below can use them.
            editText_nombre = findViewById(R.id.editText_nombre);
            editText_apellidos = findViewById(R.id.editText_apellidos);
            editText_dni = findViewById(R.id.editText_dni);
            editText_numeroTarjetaSanitaria = findViewById(R.id.editText_numeroTarjetaSanitaria);
            editText_telefono = findViewById(R.id.editText_telefono);
            editText_correoElectronicoRegistrar = findViewById(R.id.editText_correoElectronicoRegistrar);
            editText_contrasenia = findViewById(R.id.editText_contrasenia);
            editText_repitecontrasenia = findViewById(R.id.editText_repitecontrasenia);

            // Almacenar lo que se indica en los EditText
            final String nombre = editText_nombre.getText().toString();
            final String apellidos = editText_apellidos.getText().toString();
            final String dni = editText_dni.getText().toString();
            final String numeroTarjetaSanitaria = editText_numeroTarjetaSanitaria.getText().toString();
            final String telefono = editText_telefono.getText().toString();
            final String correo_electronico = editText_correoElectronicoRegistrar.getText().toString();
            final String contrasenia = editText_contrasenia.getText().toString();
            final String repiteContrasenia = editText_repitecontrasenia.getText().toString();


            // The empty-field check comes first, so the format checks below never see an empty
            // string. The name and surname patterns would accept an empty string.
            if (!nombre.equals("")
                && !apellidos.equals("")
                && !dni.equals("")
                && !numeroTarjetaSanitaria.equals("")
                && !telefono.equals("")
                && !correo_electronico.equals("")
                && !contrasenia.equals("")
                && !repiteContrasenia.equals("")) {

                    // Comprobación de formato del nombre del paciente
                    if (validarFormatoNombre(nombre)) {

                        // Comprobación de formato de los apellidos del paciente
                        if (validarFormatoApellidos(apellidos)) {

                            // Comprobación de formato del DNI del paciente
                            if (validarFormatoDNI(dni)) {

                                // Comprobación de la letra del DNI correcto
                                // Extraer la parte que sean números (al principio del DNI)
                                int parteDNI = Integer.parseInt(dni.substring(0,8));
                                // Extraer la letra del DNI introducido
                                String letraDNIIntroducido = String.valueOf(dni.charAt(8));
                                // Calcular la letra del DNI
                                String letraCalculadaDNI = calcularLetraDNI(parteDNI);

                                // validarFormatoDNI has already guaranteed eight digits followed
                                // by a letter. So substring(0,8) and parseInt cannot fail, and the
                                // number is at most 99999999, well within int range.
                                if (letraDNIIntroducido.equals(letraCalculadaDNI)) {

                                    // Comprobación de formato del número de tarjeta sanitaria del paciente
                                    if (validarFormatoTarjetaSanitaria(numeroTarjetaSanitaria)) {

                                        // Comprobación de formato del número de teléfono del paciente
                                        if (validarFormatoNumeroTelefono(telefono)) {

                                            // Comprobación de formato del correo electrónico del paciente
                                            if (validarFormatoCorreoElectronico(correo_electronico)) {

                                                // Comprobación de formato de contraseña del paciente
                                                if (validarFormatoContrasenia(contrasenia)) {

                                                    // Comprobación de las contraseñas
                                                    if (repiteContrasenia.equals(contrasenia)) {

                                                        // The account is created before the Firestore write.
                                                        // If the write later fails, the account is deleted
                                                        // again, so the address can register once more.
                                                        firebaseAuth.createUserWithEmailAndPassword(correo_electronico, contrasenia)
                                                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                                                        // A successful createUserWithEmailAndPassword leaves
                                                                        // the new user signed in. That is why
                                                                        // getCurrentUser() below returns the new account and
                                                                        // its UID can key the document.
                                                                        if (task.isSuccessful()) {

                                                                            // The progress dialog appears only once the account
                                                                            // exists, so it covers just the Firestore write.
                                                                            mDialog.setMessage("Registrando paciente...");
                                                                            mDialog.setCanceledOnTouchOutside(false);
                                                                            mDialog.show();

                                                                            // Almacenar los datos del paciente en un 'Map'
                                                                            Map<String, Object> map = new HashMap<>();
                                                                            // Key, Value
                                                                            map.put("nombre", nombre);
                                                                            map.put("apellidos", apellidos);
                                                                            map.put("dni", dni);
                                                                            map.put("numeroTarjetaSanitaria", numeroTarjetaSanitaria);
                                                                            map.put("telefono", telefono);
                                                                            // The password is not put in the map; only
                                                                            // Authentication holds it.
                                                                            map.put("correoElectronico", correo_electronico);

                                                                            // Obtener el ID del usuario autenticado (es decir, el mismo UUID del 'Authentication')
                                                                            String id = firebaseAuth.getCurrentUser().getUid();

                                                                            // The document ID is the Authentication UID, so the
                                                                            // patient data and the account share one key. set()
                                                                            // replaces any existing document with that ID.
                                                                            mFirestore.collection("pacientes")
                                                                                    .document(id)
                                                                                    .set(map)   // Enviar datos (establecer/ubicar en el documento)
                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task2) {

                                                                                            if (task2.isSuccessful()) {

                                                                                                mDialog.dismiss();
                                                                                                Toast.makeText(getApplicationContext(), R.string.sToastUsuarioRegistradoCorrectamente,
                                                                                                        Toast.LENGTH_LONG).show();

                                                                                                // Signs out the user that registration signed in,
                                                                                                // then finish() returns to the previous screen.
                                                                                                FirebaseAuth.getInstance().signOut();
                                                                                                finish();

                                                                                            } // Fin if - Usuario registrado en BBDD
                                                                                            else {

                                                                                                mDialog.dismiss();
                                                                                                Toast.makeText(getApplicationContext(), R.string.sToastNoPoderAlmacenarDatosEnBBDD,
                                                                                                        Toast.LENGTH_LONG).show();
                                                                                                firebaseAuth.getCurrentUser().delete();

                                                                                            } // Fin Else - Usuario registrado en BBDD
                                                                                        } // Fin onComplete - task2
                                                                                    }); // Fin addOnCompleteListener - OnCompleteListener (BBDD)

                                                                        } // Fin if - Usuario registrado en 'Authentication'
                                                                        else {
                                                                            // Reached when Firebase rejects the account, for
                                                                            // example when the email is already registered.
                                                                            Toast.makeText(getApplicationContext(), R.string.sToastUsuarioNoRegistrado,
                                                                                    Toast.LENGTH_LONG).show();

                                                                        } // Fin Else - Usuario registrado en 'Authentication'
                                                                    } // Fin onComplete - task
                                                                }); // Fin addOnCompleteListener - OnCompleteListener (Authentication)

                                                    } // Fin if - Comprobación de las contraseñas
                                                    else {
                                                        Toast.makeText(getApplicationContext(), R.string.sToastContraseniaNoCoincide,
                                                                Toast.LENGTH_LONG).show();

                                                    } // Fin else - Comprobación de las contraseñas

                                                } // Fin if - Comprobación de formato de contraseña del paciente
                                                else {
                                                    Toast.makeText(getApplicationContext(), R.string.sToastFormatoContraseniaNoValido,
                                                            Toast.LENGTH_LONG).show();

                                                } // Fin if - Comprobación de formato de contraseña del paciente

                                            } // Fin if - Comprobación de formato del correo electrónico del paciente
                                            else {
                                                Toast.makeText(getApplicationContext(), R.string.sToastFormatoCorreoElectronicoNoValido,
                                                        Toast.LENGTH_LONG).show();

                                            } // Fin if - Comprobación de formato del correo electrónico del paciente

                                        } // Fin if - Comprobación de formato del número de teléfono del paciente
                                        else {
                                            Toast.makeText(getApplicationContext(), R.string.sToastFormatoNumeroTelefonoNoValido,
                                                    Toast.LENGTH_LONG).show();

                                        } // Fin if - Comprobación de formato del número de teléfono del paciente

                                    } // Fin if - Comprobación de formato del número de tarjeta sanitaria del paciente
                                    else {
                                        Toast.makeText(getApplicationContext(), R.string.sToastFormatoNumeroTarjetaSanitariaNoValido,
                                                Toast.LENGTH_LONG).show();

                                    } // Fin Else - Comprobación de formato del número de tarjeta sanitaria del paciente

                                } // Fin if - Comprobación de la letra del DNI correcto

                                else {
                                    Toast.makeText(getApplicationContext(), R.string.sToastDNIIncorrecto,
                                            Toast.LENGTH_LONG).show();

                                } // Fin Else - Comprobación de la letra del DNI correcto

                            } // Fin if - Comprobación de formato del DNI del paciente
                            else {
                                Toast.makeText(getApplicationContext(), R.string.sToastFormatoDNINoValido,
                                        Toast.LENGTH_LONG).show();

                            } // Fin Else - Comprobación de formato del DNI del paciente

                        } // Fin if - Comprobación de formato de los apellidos del paciente
                        else {
                            Toast.makeText(getApplicationContext(), R.string.sToastFormatoApellidosNoValido,
                                    Toast.LENGTH_LONG).show();

                        } // Fin Else - Comprobación de formato de los apellidos del paciente

                    } // Fin if - Comprobación de formato del nombre del paciente
                    else {
                        Toast.makeText(getApplicationContext(), R.string.sToastFormatoNombreNoValido,
                                Toast.LENGTH_LONG).show();

                    } // Fin Else - Comprobación de formato del nombre del paciente
                            
            } // Fin if - Campos
            else {
                Toast.makeText(getApplicationContext(), R.string.sToastCamposSinRellenar,
                        Toast.LENGTH_LONG).show();

            } // Fin Else - Campos

        } // Fin if - Conexión a Internet
        else {
            // Mostrar error que indica que no hay conexión a Internet
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        } // Fin else - Conexión a Internet

    } // Fin método 'onClick()'

    
    // Comprobación de formato del nombre
    private boolean validarFormatoNombre(String nombre){
        /* Solo acepta letras (mayúsculas/minúsculas) sin acentos, hasta 3 palabras
         * separadas por un espacio
         */
        String reglas_nombre = "^([a-zA-Z]*[ ]?){1,3}$";
        // String.matches() requires the whole text to match. Each repetition is optional ASCII
        // letters plus an optional space, so "Juan Carlos" passes but "José" fails because of the
        // accent.
        if (nombre.matches(reglas_nombre)) {
            return true;
        } else {
            return false;
        }
    } // end validarFormatoNombre(String nombre)


    // Comprobación de formato de los apellidos
    private boolean validarFormatoApellidos(String apellidos){
        /* Solo acepta letras (mayúsculas/minúsculas) sin acentos, hasta 10 palabras
         * separadas por un espacio
         */
        String reglas_apellidos = "^([a-zA-Z]*[ ]?){1,10}$";
        // Same pattern as the name but with up to 10 repetitions: "Garcia Lopez" passes, "García"
        // fails.
        if (apellidos.matches(reglas_apellidos)) {
            return true;
        } else {
            return false;
        }
    } // end validarFormatoApellidos(String apellidos)


    // Comprobación de formato del DNI
    private boolean validarFormatoDNI(String dni) {
        // El formato del DNI que verifica es 8 números + letra de control en mayúscula
        String reglas_dni =  "^[0-9]{8}[T|R|W|A|G|M|Y|F|P|D|X|B|N|J|Z|S|Q|V|H|L|C|K|E]$";
        // Only the shape is checked here: eight digits and one uppercase control letter, so a
        // lowercase letter fails. Whether the letter fits the number is checked afterwards with
        // calcularLetraDNI.
        if (dni.matches(reglas_dni)) {
            return true;
        } else {
            return false;
        }

    } // end validarFormatoDNI(String dni)

    // Comprobación de la letra del DNI correcto (resto de dividir entre 23)
    private String calcularLetraDNI(int dni) {
        String[] codigoLetras = {"T", "R", "W", "A", "G", "M", "Y", "F", "P", "D", "X",
                "B", "N", "J", "Z", "S", "Q", "V", "H", "L", "C", "K", "E"};

        // For a non-negative number, dni % 23 is between 0 and 22, one index per entry of the
        // 23-letter array. Example: 12345678 % 23 = 14, which gives "Z", so 12345678Z passes.
        return codigoLetras[dni % 23];
    } // end calcularLetraDNI(int dni)


    // Comprobación de formato del número de tarjeta sanitaria
    private boolean validarFormatoTarjetaSanitaria(String tarjeta_sanitaria) {

        // matches() tests the whole string. This accepts "AN" followed by 10 digits, or 12 digits;
        // either way the value is 12 characters long.
        String reglas_tarjeta = "^([A][N][0-9]{10})|([0-9]{12})$";
        if (tarjeta_sanitaria.matches(reglas_tarjeta)) {
            return true;
        } else {
            return false;
        }

    } // Fin método validarFormatoTarjetaSanitaria()


    // Comprobación de formato del número de teléfono
    private boolean validarFormatoNumeroTelefono(String numero_telefono) {
        // El número de teléfono debe constar exactamente de 9 dígitos (del 0 al 9)
        String reglas_telefono = "^[0-9]{9}$";
        // Only digits are allowed, so spaces, dashes or a leading '+' prefix fail.
        if (numero_telefono.matches(reglas_telefono)) {
            return true;
        } else {
            return false;
        }

    } // Fin método validarFormatoNumeroTelefono()


    // Comprobación de formato del correo electrónico
    private boolean validarFormatoCorreoElectronico(String correo_electronico) {

        // Email: email@dominio.example / nombre.apellido@dominio.example
        String ER_email =  "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The local part is dot-separated groups of letters, digits, '_' and '-', with '+' allowed
        // only before the first dot. The domain needs at least one dot and must end in a label of
        // two or more letters.
        if (correo_electronico.matches(ER_email)) {
            return true;
        } else {
            return false;
        }

    } // Fin método validarFormatoCorreoElectronico()


    // Comprobación de formato de la contraseña
    private boolean validarFormatoContrasenia(String contrasenia) {
        // La contraseña debe tener mínimo 8 caracteres (letras y números), al menos 1 letra y al menos 1 número
        String reglas_contrasenia = "^^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,}$$";
        // The password needs at least 8 characters, letters and digits only, with at least one of
        // each. "abc12345" passes, while "abcdefgh" and "abc1234!" fail.
        if (contrasenia.matches(reglas_contrasenia)) {
            return true;
        } else {
            return false;
        }

    } // Fin método validarFormatoContrasenia()


} // Fin clase RegistrarActivity
