package com.tortelio.salud;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for requesting a medical appointment. It reads the 'cita_medica' collection only to check
 * that no document already has the same 'fecha' and 'hora' strings. The chosen values then go to
 * InformacionCitaActivity as Intent extras, and nothing is written to Firestore here.
 */
public class PedirCitaActivity extends AppCompatActivity implements View.OnClickListener {

    // Variables comprobar Internet
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    FirebaseFirestore mFirestore;

    TextView textView_MostrarFecha;
    Spinner spinnerSeleccionarHora;
    EditText editText_DescripcionCausaCita;
    /**
     * Updated on every spinner selection; onClickPedirCita reads the spinner directly instead of
     * this field.
     */
    String hora_cita_medica2;

    // Array donde se almacenan los IDs de la coleccion 'cita_medica'
    ArrayList<String> arrayList_id_Documentos;
    // Variable que se utiliza para comprobar si ya hay una cita médica con la fecha y hora elegidas
    boolean comprobarCitaBBDD;
    // Número de citas médicas ya leídas en la comprobación en curso
    int citasComprobadas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedir_cita);

        mFirestore = FirebaseFirestore.getInstance();

        Button boton_pedir_cita = this.findViewById(R.id.btnPedirCita);
        // The button is wired to onClickPedirCita by method reference, so the interface method
        // onClick at the end of the class stays empty.
        boton_pedir_cita.setOnClickListener(this::onClickPedirCita);

        // Almacenar en la variable el editText
        editText_DescripcionCausaCita = findViewById(R.id.editText_DescripcionCausaCita);

        // Spinner con la lista de horas
        spinnerSeleccionarHora = findViewById(R.id.spinnerSeleccionarHora);
        // Adapter con las horas de las citas médicas
        ArrayAdapter<CharSequence> spinner_adapter = ArrayAdapter
                .createFromResource(this, R.array.arrayCitasHorasMedicas, R.layout.textview_spinner);
        spinnerSeleccionarHora.setAdapter(spinner_adapter);
        // Método que se activa cuando se selecciona alguna hora del Spinner
        spinnerSeleccionarHora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Cuando se selecciona alguna hora
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hora_cita_medica2 = spinnerSeleccionarHora.getSelectedItem().toString();
            } // Fin método onItemSelected

            // Cuando NO se selecciona ninguna hora
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }

        }); // Fin método OnItemSelectedListener


        // Representación y selección de la fecha
        textView_MostrarFecha = findViewById(R.id.textView_MostrarFecha);
        // Tapping the date text opens the picker. The text itself holds the chosen date that is
        // later compared with the stored appointments.
        textView_MostrarFecha.setOnClickListener(this::onClickFecha);

    } // Fin método onCreate()


    // Método que se activa cuando se pulsa en 'textView_MostrarFecha'
    public void onClickFecha (View view) {

        // Obtener fecha actual
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The dialog opens on today's date. Year, month and day are read from c before c is moved
        // forward below.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                PedirCitaActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, hence the +1. There is no zero padding: day 5
                // of month index 2 gives "5/3/" followed by the year. This exact text is compared
                // character by character with the 'fecha' field of stored appointments, so it must
                // match the format those were saved in.
                String date = dayOfMonth + "/" + (month + 1) + "/" + year; // Formato normal
                textView_MostrarFecha.setText(date);
            }
        }, year, month, day);

        datePickerDialog.show();

        // Deshabilitar días anteriores al actual (fecha mínima) y los posteriores a un mes después
        c.add(Calendar.MONTH, 0);
        // Adding zero leaves c unchanged. The minimum below is therefore the current moment minus
        // one second, and today is the earliest selectable day.
        c.add(Calendar.DATE, 0);
        // Fecha mínima: el momento actual menos 1000 milisegundos
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);

        // Moves c one month ahead. Calendar clamps the day when the next month is shorter, so from
        // day 31 the limit falls on that month's last day.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DATE, 0);
        // Fecha máxima: un mes después del momento actual, menos 1000 milisegundos
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis() - 1000);

    } // Fin método onClickFecha()


    // Método que se ejecuta cuando se pulsa en 'btnPedirCita'
    public void onClickPedirCita(View view) {

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no active network, which is why the
        // null test comes before isConnected().
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            // Variable que se utiliza para comprobar si ya hay una cita médica con la fecha y hora elegidas
            comprobarCitaBBDD = true;
            citasComprobadas = 0;

            // ArrayList valores
            arrayList_id_Documentos = new ArrayList<String>();

            // Almacenar la información en variables
            final String fecha_cita_medica = textView_MostrarFecha.getText().toString();
            final String hora_cita_medica = spinnerSeleccionarHora.getSelectedItem().toString();
            final String descripcion_cita_medica = editText_DescripcionCausaCita.getText().toString();

            // The date text is empty until a date is picked, and again after the fields are
            // cleared below. The hour must differ from the literal "SELECCIONE HORA". The
            // comparison is exact, so this text has to match the spinner entry character for
            // character.
            if (!fecha_cita_medica.equals("") && !hora_cita_medica.equals("SELECCIONE HORA")) {

                if (!descripcion_cita_medica.equals("")) {

                    // Obtenemos el ID de cada uno de las citas
                    mFirestore.collection("cita_medica")
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                    // On a failed query a toast says so and no screen opens.
                                    if (task.isSuccessful()) {

                                        // Añadir cada uno de los IDs de la coleccion 'cita_medica' al ArrayList
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            // Only the IDs are collected here; each document is
                                            // then read again on its own in the loop below.
                                            arrayList_id_Documentos.add(document.getId());
                                        } // Fin for


                                        /* Comprobación del tamaño del ArrayList almacenada con los IDs de la colección 'cita_medica':
                                         * - No hay ninguna cita médica registrada, por lo tanto, podrá crear la cita médica
                                         * independientemente de la fecha y hora elegidas.
                                         */
                                        if (arrayList_id_Documentos.size() == 0) {

                                            // Agrupar la información para pasar de una Activity a otra
                                            Intent intent = new Intent(PedirCitaActivity.this, InformacionCitaActivity.class);
                                            // These are the same three extras as in the branch
                                            // that checks existing appointments. Keep the keys
                                            // "fecha", "hora" and "descripcionCita" identical in
                                            // both places.
                                            intent.putExtra("fecha", fecha_cita_medica);
                                            intent.putExtra("hora", hora_cita_medica);
                                            intent.putExtra("descripcionCita", descripcion_cita_medica);
                                            startActivity(intent);

                                            // Limpar contenido de los campos
                                            textView_MostrarFecha.setText("");
                                            spinnerSeleccionarHora.setSelection(0); // Primer elemento
                                            editText_DescripcionCausaCita.setText("");

                                        }
                                        /* Hay citas médicas registradas
                                         */
                                        else {

                                            int contador = 0;

                                            /* Comprobación de cada uno de las citas médicas registradas (IDs):
                                             * Obtener los datos de cada cita con todos los ID's de la colección 'cita_medica'
                                             */
                                            while ( (contador < arrayList_id_Documentos.size()) && comprobarCitaBBDD) {

                                                /* .get() lee el documento de 'cita_medica' una sola vez
                                                 */
                                                mFirestore.collection("cita_medica")
                                                        .document(arrayList_id_Documentos.get(contador))
                                                        .get()
                                                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                            // Called once, when the document has been read. The
                                                            // reads finish in any order, so each one is counted.
                                                            @Override
                                                            public void onComplete(@NonNull Task<DocumentSnapshot> tarea) {
                                                                DocumentSnapshot documentSnapshot = tarea.isSuccessful() ? tarea.getResult() : null;
                                                                citasComprobadas++;
                                                                // Obtener cada dato de los campos de la tabla 'cita_medica'
                                                                if (documentSnapshot != null && documentSnapshot.exists()) {

                                                                    // Both fields are compared as plain strings with the
                                                                    // values taken from the form, with no parsing of
                                                                    // date or time.
                                                                    String fecha_cita_medica_BBDD = documentSnapshot.getString("fecha");
                                                                    String hora_cita_medica_BBDD = documentSnapshot.getString("hora");

                                                                    /* Comprobación de la fecha en BBDD:
                                                                     * Si existe alguna fecha que coincida con la introducida y la hora para ello:
                                                                     * - Se muestra mensaje de error y dejar introducir otra fecha.
                                                                     * Sino coincide con ninguna de la BBDD:
                                                                     * - Se comprueba si se ha llegado al final de recorrer las fechas y mostrar la
                                                                     * Activity de la información de la cita
                                                                     */
                                                                    if (fecha_cita_medica_BBDD.equals(fecha_cita_medica)
                                                                            && hora_cita_medica_BBDD.equals(hora_cita_medica)) {

                                                                        // A match shows the toast and sets comprobarCitaBBDD
                                                                        // to false. This keeps the last document read from
                                                                        // opening the next screen.
                                                                        Toast.makeText(getApplicationContext(),
                                                                                R.string.sToastCitaMedicaOcupada, Toast.LENGTH_SHORT).show();

                                                                        // Marcar fecha como ocupada y dejar introducir otra fecha
                                                                        comprobarCitaBBDD = false;

                                                                    } // if - Fecha y hora coincide con la de la BBDD
                                                                    else {

                                                                        // Navigation happens only from the last document
                                                                        // read, and only if no document has flagged a
                                                                        // match by then. Clearing the fields
                                                                        // afterwards leaves the date empty, so a second
                                                                        // press needs a new date.
                                                                        if ( (comprobarCitaBBDD != false) && (citasComprobadas == arrayList_id_Documentos.size()) ) {

                                                                            Intent intent = new Intent(PedirCitaActivity.this, InformacionCitaActivity.class);
                                                                            intent.putExtra("fecha", fecha_cita_medica);
                                                                            intent.putExtra("hora", hora_cita_medica);
                                                                            intent.putExtra("descripcionCita", descripcion_cita_medica);
                                                                            startActivity(intent);

                                                                            // Limpar contenido de los campos
                                                                            textView_MostrarFecha.setText("");
                                                                            spinnerSeleccionarHora.setSelection(0); // Primer elemento
                                                                            editText_DescripcionCausaCita.setText("");

                                                                        } // if - Fecha y hora NO coincide con la de la BBDD

                                                                    }


                                                                } // if - Existe la cita médica

                                                            } // Fin onComplete - tarea
                                                        }); // Fin addOnCompleteListener - OnCompleteListener


                                                contador++; // Pasar al siguiente elemento del array

                                            } // Fin while


                                        } // Fin else - Hay citas médicas registradas


                                    } // Fin if - task.isSuccessful() - Conexión con FireStore
                                    else {
                                        Toast.makeText(getApplicationContext(), R.string.sToastNoSePudoReservarCita, Toast.LENGTH_LONG).show();
                                    }

                                } // Fin onComplete - task
                            }); // Fin OnCompleteListener


                } // Fin if - Campos 'editText_DescripcionCausaCita' NO vacío
                else {
                    // Mostrar mensaje que el campo con la descripción de la cita está vacío
                    Toast.makeText(this, R.string.sToastDescribeCausaCita, Toast.LENGTH_LONG).show();
                } // Else - Campos 'editText_DescripcionCausaCita' vacío

            } // Fin if - Campos 'fecha de la cita' y 'hora de la cita' NO vacío
            else {
                // Mostrar mensaje que el campo con la fecha de la cita está vacío
                Toast.makeText(this, R.string.sToastIntroduceFechaHora, Toast.LENGTH_LONG).show();
            } // Fin Else - Campos 'fecha de la cita' y 'hora de la cita' vacío

        } // Fin if - Conexión a Internet
        else {
            // Mostrar error que indica que no hay conexión a Internet
            Toast.makeText(getApplicationContext(), R.string.sinConexionAInternet, Toast.LENGTH_LONG).show();
        } // Fin else - Conexión a Internet

    } // Fin método 'onClickPedirCita()'

    /**
     * Required by View.OnClickListener. No view is registered with this method; the button and the
     * date text use method references instead.
     */
    @Override
    public void onClick(View v) { }

} // Fin clase PedirCitaActivity
