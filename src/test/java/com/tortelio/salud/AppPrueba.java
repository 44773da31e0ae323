package com.tortelio.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the tests share: the app's screens opened and pressed as a user does, with Firebase's
 * stand-ins emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppPrueba {

    static final String ADMIN = "admin.cuenta@correo.example";
    static final String CLAVE = "abc12345";
    static final int[] CAMPOS_REGISTRO = {R.id.editText_nombre, R.id.editText_apellidos, R.id.editText_dni,
            R.id.editText_numeroTarjetaSanitaria, R.id.editText_telefono, R.id.editText_correoElectronicoRegistrar,
            R.id.editText_contrasenia, R.id.editText_repitecontrasenia};

    @Before
    public void vaciarFirebase() throws Exception {
        // The stand-ins live for the process, and Robolectric keeps classes between tests.
        for (Class<?> clase : new Class<?>[] {FirebaseAuth.class, FirebaseFirestore.class}) {
            Field instancia = clase.getDeclaredField("instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
    }

    static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T abrir(Class<T> clase) {
        return Robolectric.buildActivity(clase).setup().get();
    }

    /** The intent of the screen that the activity has started, checked to be of that class. */
    static Intent assertAbre(Activity desde, Class<? extends Activity> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that the activity has started, from the intent it sent. */
    static <T extends Activity> T abrirSiguiente(Activity desde, Class<T> clase) {
        return Robolectric.buildActivity(clase, assertAbre(desde, clase)).setup().get();
    }

    /** The screen's options menu, as it fills it for the action bar. */
    static Menu menu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static void escribir(Activity activity, int id, String texto) {
        ((TextView) activity.findViewById(id)).setText(texto);
    }

    static void pulsar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        esperar();
    }

    /** The latest toast is that string; it is then forgotten, so that the next check needs a new one. */
    static void assertToast(int id) {
        assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Presses a button of the alert dialog that the screen has just shown. */
    static void responder(int boton) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(boton).performClick();
        esperar();
    }

    static void registrar(String nombre, String apellidos, String correo) {
        RegistrarActivity registro = abrir(RegistrarActivity.class);
        rellenar(registro, nombre, apellidos, "12345678Z", "AN1234567890", "612345678", correo, CLAVE, CLAVE);
        pulsar(registro, R.id.btnRegistrar);
    }

    static void rellenar(Activity registro, String... valores) {
        for (int i = 0; i < CAMPOS_REGISTRO.length; i++) {
            escribir(registro, CAMPOS_REGISTRO[i], valores[i]);
        }
    }

    static void iniciarSesion(Activity login, String correo, String clave) {
        escribir(login, R.id.editText_correoElectronico, correo);
        escribir(login, R.id.editText_password, clave);
        pulsar(login, R.id.btnAcceder);
    }

    /** A patient registered and signed in through the app, on their home page. */
    static PaginaPrincipalActivity paciente(String nombre, String apellidos, String correo) {
        registrar(nombre, apellidos, correo);
        LoginActivity login = abrir(LoginActivity.class);
        iniciarSesion(login, correo, CLAVE);
        return abrirSiguiente(login, PaginaPrincipalActivity.class);
    }

    /**
     * Fills the booking form and presses its button: the date so many days from today, picked in the
     * date dialog, and the hour at that entry of the spinner. Returns the date as the form shows it.
     */
    static String pedir(PedirCitaActivity pedir, int dias, int hora, String descripcion) {
        pulsar(pedir, R.id.textView_MostrarFecha);
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DATE, dias);
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        ((Spinner) pedir.findViewById(R.id.spinnerSeleccionarHora)).setSelection(hora);
        escribir(pedir, R.id.editText_DescripcionCausaCita, descripcion);
        String elegida = ((TextView) pedir.findViewById(R.id.textView_MostrarFecha)).getText().toString();
        pulsar(pedir, R.id.btnPedirCita);
        return elegida;
    }

    /** Books and confirms an appointment from the patient's home page. */
    static void reservar(PaginaPrincipalActivity principal, int dias, int hora) {
        pulsar(principal, R.id.imagebtnPedirCita);
        PedirCitaActivity pedir = abrirSiguiente(principal, PedirCitaActivity.class);
        pedir(pedir, dias, hora, "Revisión");
        pulsar(abrirSiguiente(pedir, InformacionCitaActivity.class), R.id.btnConfirmarCita);
    }

    static List<QueryDocumentSnapshot> documentos(String coleccion) {
        List<QueryDocumentSnapshot> documentos = new ArrayList<>();
        FirebaseFirestore.getInstance().collection(coleccion).get().getResult().forEach(documentos::add);
        return documentos;
    }

    /** Every text shown under the view, in order. */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            textos.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos;
    }
}
