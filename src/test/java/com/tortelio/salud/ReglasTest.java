/*
 * Feeds the forms values that a rule should refuse, and checks the toast each one shows and that
 * no account, record or next screen came of it. COMPROBACIONES pairs a registration field index
 * with a refused value and its toast, in the order the form checks them. Further tests cover the
 * patient login and recovery refusing the ADMIN account, and the offline check before signing in.
 * They also cover the booking form's date range and required fields, and the refusal of a date and
 * hour already booked.
 */
package com.tortelio.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.DatePicker;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/** The rules behind registering, signing in, recovering a password, booking and going offline. */
public class ReglasTest extends AppPrueba {

    /** Field of the registration form each check reads, a value it refuses, and its toast. */
    static final Object[][] COMPROBACIONES = {
            {0, "", R.string.sToastCamposSinRellenar},
            {0, "José", R.string.sToastFormatoNombreNoValido},
            {1, "García", R.string.sToastFormatoApellidosNoValido},
            {2, "1234567Z", R.string.sToastFormatoDNINoValido},
            {2, "12345678A", R.string.sToastDNIIncorrecto},
            {3, "AN123456789", R.string.sToastFormatoNumeroTarjetaSanitariaNoValido},
            {4, "61234567", R.string.sToastFormatoNumeroTelefonoNoValido},
            {5, "ana@correo", R.string.sToastFormatoCorreoElectronicoNoValido},
            {6, "abcdefgh", R.string.sToastFormatoContraseniaNoValido},
            {7, "abc12346", R.string.sToastContraseniaNoCoincide},
    };

    /**
     * Each round breaks one check and all later ones, and only the first broken check should
     * report, so COMPROBACIONES must follow the form's own order.
     */
    @Test
    public void elRegistroCompruebaCadaCampoEnSuOrdenSinCrearCuenta() {
        RegistrarActivity registro = abrir(RegistrarActivity.class);
        for (int primera = 0; primera < COMPROBACIONES.length; primera++) {
            // This check fails, and so does every later one: its own toast must show.
            String[] valores = {"Ana", "Garcia Lopez", "12345678Z", "AN1234567890", "612345678",
                    "ana@correo.example", CLAVE, CLAVE};
            // Entries are applied from the last back, so where two share a field, the earlier one
            // is written last and wins. For primera = 3, field 2 gets 12345678A from entry 4 and
            // then 1234567Z from entry 3, and the expected toast is the format error. For primera
            // = 0, field 0 ends empty, not José.
            for (int i = COMPROBACIONES.length - 1; i >= primera; i--) {
                valores[(Integer) COMPROBACIONES[i][0]] = (String) COMPROBACIONES[i][1];
            }
            // A refused form stays open, so one instance serves every round.
            rellenar(registro, valores);
            pulsar(registro, R.id.btnRegistrar);

            assertToast((Integer) COMPROBACIONES[primera][2]);
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertTrue(documentos("pacientes").isEmpty());
        }
    }

    @Test
    public void elRegistroAceptaLaTarjetaDeDoceDigitosYLaLetraDelDni() {
        RegistrarActivity registro = abrir(RegistrarActivity.class);
        // Two-word names, a twelve-digit card with no letters and a DNI with leading zeros are
        // accepted together.
        rellenar(registro, "Juan Carlos", "De La Fuente", "00000023T", "123456789012", "612345678",
                "juan.carlos@correo.example", "Clave2024", "Clave2024");
        pulsar(registro, R.id.btnRegistrar);

        assertToast(R.string.sToastUsuarioRegistradoCorrectamente);
        // The DNI is stored as typed, with its leading zeros kept.
        assertEquals("00000023T", documentos("pacientes").get(0).getString("dni"));
    }

    @Test
    public void elLoginDelPacientePideLosCamposYRechazaContraseniaYAdministrador() {
        registrar("Admin", "Centro", ADMIN);
        registrar("Ana", "Garcia", "ana@correo.example");
        LoginActivity login = abrir(LoginActivity.class);

        // An empty password gives the missing-fields toast.
        iniciarSesion(login, "ana@correo.example", "");
        assertToast(R.string.sToastCamposSinRellenar);
        iniciarSesion(login, "ana@correo.example", "otra12345");
        assertToast(R.string.sToastDatosNoCoinciden);
        // The ADMIN account, with its right password, gets the same mismatch toast as a wrong
        // password, so this login does not tell the two apart.
        iniciarSesion(login, ADMIN, CLAVE);
        assertToast(R.string.sToastDatosNoCoinciden);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // None of the three attempts started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void laRecuperacionDelPacientePideCorreoYRechazaDesconocidoYAdministrador() {
        registrar("Admin", "Centro", ADMIN);
        RecuperarPasswordActivity recuperar = abrir(RecuperarPasswordActivity.class);

        // Pressing with the email field empty.
        pulsar(recuperar, R.id.btnRecuperarPassword);
        assertToast(R.string.sToastIntroducirCorreoElectronico);
        escribir(recuperar, R.id.editText_EmailRecuperarPassword, "nadie@correo.example");
        pulsar(recuperar, R.id.btnRecuperarPassword);
        assertToast(R.string.sToastNoEnviadoRecuperarContrasenia);
        escribir(recuperar, R.id.editText_EmailRecuperarPassword, ADMIN);
        pulsar(recuperar, R.id.btnRecuperarPassword);
        // The ADMIN address is refused like an unknown one.
        assertToast(R.string.sToastNoEnviadoRecuperarContrasenia);
    }

    @Test
    public void sinInternetAvisaYNoSaleDeLaPantalla() {
        registrar("Ana", "Garcia", "ana@correo.example");
        LoginActivity login = abrir(LoginActivity.class);
        ConnectivityManager conexion = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager then reports no active network.
        shadowOf(conexion).setActiveNetworkInfo(null);

        // Signing in with correct data stops at the offline toast: no screen and no session.
        iniciarSesion(login, "ana@correo.example", CLAVE);
        assertToast(R.string.sinConexionAInternet);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void laFechaVaDeHoyAUnMesYLaCitaPideFechaHoraYDescripcion() {
        PaginaPrincipalActivity principal = paciente("Ana", "Garcia", "ana@correo.example");
        pulsar(principal, R.id.imagebtnPedirCita);
        PedirCitaActivity pedir = abrirSiguiente(principal, PedirCitaActivity.class);

        pulsar(pedir, R.id.btnPedirCita);
        assertToast(R.string.sToastIntroduceFechaHora);
        // Entry 0 of the spinner is refused as no hour chosen, even with today's date picked.
        pedir(pedir, 0, 0, "Revisión");
        assertToast(R.string.sToastIntroduceFechaHora);
        // A real hour but an empty description.
        pedir(pedir, 0, 1, "");
        assertToast(R.string.sToastDescribeCausaCita);
        assertNull(shadowOf(pedir).getNextStartedActivity());

        // The date dialog opened by the last pedir call.
        DatePicker calendario = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar limite = Calendar.getInstance();
        // The earliest date lies within the past day: not after now, yet later than this time
        // yesterday.
        assertTrue(calendario.getMinDate() <= limite.getTimeInMillis());
        limite.add(Calendar.DATE, -1);
        assertTrue(calendario.getMinDate() > limite.getTimeInMillis());
        limite.add(Calendar.DATE, 1);
        limite.add(Calendar.MONTH, 1);
        // The latest date is one month from now, within a minute (60000 ms), since the dialog was
        // built earlier than this calendar.
        assertEquals(limite.getTimeInMillis(), calendario.getMaxDate(), 60000);
    }

    @Test
    public void unaFechaYHoraYaReservadasSeRechazanYUnaLibreSeAcepta() {
        PaginaPrincipalActivity principal = paciente("Ana", "Garcia", "ana@correo.example");
        // Two bookings five days ahead, at entries 1 and 2 (09:00 and 09:30).
        reservar(principal, 5, 1);
        reservar(principal, 5, 2);
        pulsar(principal, R.id.imagebtnPedirCita);
        PedirCitaActivity pedir = abrirSiguiente(principal, PedirCitaActivity.class);

        // Both taken hours are refused, and no summary opens.
        for (int hora = 1; hora <= 2; hora++) {
                pedir(pedir, 5, hora, "Revisión");
            assertToast(R.string.sToastCitaMedicaOcupada);
            assertNull(shadowOf(pedir).getNextStartedActivity());
        }
        pedir(pedir, 5, 3, "Revisión");
        // Entry 3 of the same day is free, so the summary opens; assertAbre also takes that intent
        // off the queue.
        assertAbre(pedir, InformacionCitaActivity.class);

        // A later change to a stored appointment opens nothing more.
        DocumentSnapshot cita = documentos("cita_medica").get(1);
        // A set without merge replaces a stored appointment with just its date and the hour 13:30.
        FirebaseFirestore.getInstance().collection("cita_medica").document(cita.getId())
                .set(Map.of("fecha", cita.getString("fecha"), "hora", "13:30"));
        esperar();
        // The queue was emptied by assertAbre above, so null means the write started no screen.
        assertNull(shadowOf(pedir).getNextStartedActivity());
    }
}
