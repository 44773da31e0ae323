/*
 * Follows a patient from the launcher entry through registering, signing in, recovering a
 * password, and booking and cancelling appointments, using the helpers of AppPrueba. Results are
 * read from the toasts, the screens started, the signed-in FirebaseAuth user and the Firestore
 * collections 'pacientes' and 'cita_medica'. Two tests also write to Firestore directly. They
 * check that later changes to stored documents start no new booking, and that they leave the rows
 * on screen showing the right data.
 */
package com.tortelio.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What a patient does, one test each, as a patient does it from the login. */
public class PacienteTest extends AppPrueba {

    @Test
    public void arrancaEnElLoginYSuMenuAbreAdministradorEInformacion() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A MAIN/LAUNCHER intent for the app's package resolves, as a launcher would, to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(lanzador, 0).activityInfo.name);

        LoginActivity login = abrir(LoginActivity.class);
        Menu menu = menu(login);
        login.onOptionsItemSelected(menu.findItem(R.id.accederComoAdministrador));
        assertAbre(login, LoginAdministradorActivity.class);
        // The administrator entry also shows a toast asking for an administrator's account.
        assertToast(R.string.sToastIntroducirCuentaAdministrador);
        login.onOptionsItemSelected(menu.findItem(R.id.idInformacionApp));
        assertAbre(login, InformacionAppActivity.class);
    }

    @Test
    public void registraAlPacienteYVuelveSinSesion() {
        LoginActivity login = abrir(LoginActivity.class);
        pulsar(login, R.id.textView_Registrate);
        RegistrarActivity registro = abrirSiguiente(login, RegistrarActivity.class);
        rellenar(registro, "Ana", "Garcia Lopez", "12345678Z", "AN1234567890", "612345678", "ana@correo.example",
                CLAVE, CLAVE);
        pulsar(registro, R.id.btnRegistrar);

        assertToast(R.string.sToastUsuarioRegistradoCorrectamente);
        // Registering closes the form and leaves no one signed in, so the patient must log in
        // afterwards.
        assertTrue(registro.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The record in 'pacientes' holds the six fields as typed, with the space in the surname
        // kept.
        DocumentSnapshot paciente = documentos("pacientes").get(0);
        assertEquals(Arrays.asList("Ana", "Garcia Lopez", "12345678Z", "AN1234567890", "612345678", "ana@correo.example"),
                Arrays.asList(paciente.getString("nombre"), paciente.getString("apellidos"), paciente.getString("dni"),
                        paciente.getString("numeroTarjetaSanitaria"), paciente.getString("telefono"),
                        paciente.getString("correoElectronico")));

        // A second registration with the same email fails and adds no record, whatever its other
        // fields.
        registrar("Otra", "Persona", "ana@correo.example");
        assertToast(R.string.sToastUsuarioNoRegistrado);
        assertEquals(1, documentos("pacientes").size());
    }

    @Test
    public void elPacienteEntraConSuContrasenia() {
        registrar("Ana", "Garcia", "ana@correo.example");
        LoginActivity login = abrir(LoginActivity.class);
        iniciarSesion(login, "ana@correo.example", CLAVE);

        assertAbre(login, PaginaPrincipalActivity.class);
        // A patient's record is keyed by the account's UID, the same value that appointments store
        // as idPaciente.
        assertEquals(documentos("pacientes").get(0).getId(), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void elPacienteRecibeElCorreoDeRecuperacion() {
        registrar("Ana", "Garcia", "ana@correo.example");
        LoginActivity login = abrir(LoginActivity.class);
        pulsar(login, R.id.textView_RecuperarPassword);
        RecuperarPasswordActivity recuperar = abrirSiguiente(login, RecuperarPasswordActivity.class);
        escribir(recuperar, R.id.editText_EmailRecuperarPassword, "ana@correo.example");
        pulsar(recuperar, R.id.btnRecuperarPassword);

        assertToast(R.string.sToastEnviadoRecuperarContrasenia);
    }

    @Test
    public void laPaginaPrincipalSaludaAbreCitasYCierraSesion() {
        PaginaPrincipalActivity principal = paciente("Ana", "Garcia Lopez", "ana@correo.example");

        // The first two texts of the home page are the name and surname as registered.
        assertEquals(Arrays.asList("Ana", "Garcia Lopez"), textos(principal.findViewById(android.R.id.content)).subList(0, 2));
        pulsar(principal, R.id.imagebtnPedirCita);
        assertAbre(principal, PedirCitaActivity.class);
        pulsar(principal, R.id.imagebtnAnularCita);
        assertAbre(principal, ListarCitaPersonalPacienteActivity.class);

        principal.onOptionsItemSelected(menu(principal).findItem(R.id.idCerrarSesion));
        responder(AlertDialog.BUTTON_POSITIVE);
        assertAbre(principal, LoginActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void pideUnaCitaLaConfirmaOLaCancela() {
        PaginaPrincipalActivity principal = paciente("Ana", "Garcia Lopez", "ana@correo.example");
        pulsar(principal, R.id.imagebtnPedirCita);
        PedirCitaActivity pedir = abrirSiguiente(principal, PedirCitaActivity.class);
        // Three days ahead at spinner entry 2, shown as 09:30. The date is read back from the form
        // because its text format is the form's own.
        String fecha = pedir(pedir, 3, 2, "Dolor de cabeza");
        InformacionCitaActivity informacion = abrirSiguiente(pedir, InformacionCitaActivity.class);

        // The summary lists the patient's name, surname, DNI and card number, then the date, hour
        // and description, then the labels of its two buttons.
        assertEquals(Arrays.asList("Ana", "Garcia Lopez", "12345678Z", "AN1234567890", fecha, "09:30", "Dolor de cabeza",
                "Confirmar cita", "Cancelar"), textos(informacion.findViewById(android.R.id.content)));
        pulsar(informacion, R.id.btnConfirmarCita);
        assertToast(R.string.sToastCitaReservada);
        assertTrue(informacion.isFinishing());
        DocumentSnapshot cita = documentos("cita_medica").get(0);
        // The stored appointment holds the name, DNI, date, hour and description, and the
        // signed-in user's UID as idPaciente.
        assertEquals(Arrays.asList("Ana", "12345678Z", fecha, "09:30", "Dolor de cabeza",
                        FirebaseAuth.getInstance().getCurrentUser().getUid()),
                Arrays.asList(cita.getString("nombre"), cita.getString("dni"), cita.getString("fecha"),
                        cita.getString("hora"), cita.getString("describeCausaCitaMedica"), cita.getString("idPaciente")));
        // A later change to the patient's record books nothing more.
        DocumentReference ficha = FirebaseFirestore.getInstance().collection("pacientes")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A set without merge replaces the record with only a name. If confirming had left a
        // listener on the record, this write would book again.
        ficha.set(Map.of("nombre", "Ana"));
        esperar();
        assertEquals(1, documentos("cita_medica").size());

        // The same form is filled again, now for entry 3 of that day.
        pedir(pedir, 3, 3, "Otra");
        InformacionCitaActivity otra = abrirSiguiente(pedir, InformacionCitaActivity.class);
        pulsar(otra, R.id.btnCancelarCita);
        // Cancelling asks first; the positive answer closes the summary without storing anything.
        responder(AlertDialog.BUTTON_POSITIVE);
        assertTrue(otra.isFinishing());
        assertEquals(1, documentos("cita_medica").size());

        // With no patient record, confirming says that it failed and closes its progress dialog.
        ficha.delete();
        // The record is gone, so this confirmation at entry 4 has no patient to book for.
        pedir(pedir, 3, 4, "Otra");
        pulsar(abrirSiguiente(pedir, InformacionCitaActivity.class), R.id.btnConfirmarCita);
        assertToast(R.string.sToastNoSePudoReservarCita);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The count still holds only the first appointment.
        assertEquals(1, documentos("cita_medica").size());
    }

    @Test
    public void veSoloSusCitasYAnulaUnaConLaPapelera() {
        // Ana books tomorrow at entry 1. Luis books two days ahead at entry 4, shown as 10:30, and
        // stays signed in.
        reservar(paciente("Ana", "Garcia", "ana@correo.example"), 1, 1);
        PaginaPrincipalActivity luis = paciente("Luis", "Perez", "luis@correo.example");
        reservar(luis, 2, 4);
        pulsar(luis, R.id.imagebtnAnularCita);
        ListarCitaPersonalPacienteActivity lista = abrirSiguiente(luis, ListarCitaPersonalPacienteActivity.class);
        RecyclerView filas = lista.findViewById(R.id.recyclerViewCitaPersonalPaciente);

        List<String> textos = textos(filas);
        // Texts 0, 1, 4 and 5 of Luis's single row are his name, surname, hour and the cancel
        // label. Six texts in all leave no room for a row of Ana's.
        assertEquals(Arrays.asList("Luis", "Perez", "10:30", "Anular"), Arrays.asList(textos.get(0), textos.get(1),
                textos.get(4), textos.get(5)));
        assertEquals(6, textos.size());

        // The bin button of the first row asks for confirmation before anything is deleted.
        filas.getChildAt(0).findViewById(R.id.imageButton_CitaPersonalPacientepapelera).performClick();
        responder(AlertDialog.BUTTON_POSITIVE);
        assertToast(R.string.sToastCitaAnulada);
        // The list empties at once, and only Luis's appointment left the collection.
        assertEquals(0, filas.getAdapter().getItemCount());
        assertEquals(1, documentos("cita_medica").size());
        assertEquals("Ana", documentos("cita_medica").get(0).getString("nombre"));

        // Scrolled down and back up a longer list, changes to appointments out of sight leave the
        // rows shown alone.
        for (int dias = 1; dias <= 10; dias++) {
            // Ten bookings on days 1 to 10 at entry 3, enough for the list to scroll.
            reservar(luis, dias, 3);
        }
        // Scrolling 5000 pixels down and back returns to the top, so views are reused for other
        // rows on the way.
        filas.scrollBy(0, 5000);
        filas.scrollBy(0, -5000);
        // Adapter positions of the views on screen, in view order.
        List<Integer> vistas = new ArrayList<>();
        for (int i = 0; i < filas.getChildCount(); i++) {
            vistas.add(filas.getChildAdapterPosition(filas.getChildAt(i)));
        }
        // getSnapshots is the list behind the adapter. Each off-screen appointment is rewritten
        // with the hour 13:30, keeping its date and idPaciente, and the replacing set drops its
        // other fields.
        CitaPersonalPacienteAdapter citas = (CitaPersonalPacienteAdapter) filas.getAdapter();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        for (int posicion = 0; posicion < citas.getItemCount(); posicion++) {
            DocumentSnapshot cita = citas.getSnapshots().getSnapshot(posicion);
            if (!vistas.contains(posicion)) {
                FirebaseFirestore.getInstance().collection("cita_medica").document(cita.getId())
                        .set(Map.of("idPaciente", uid, "fecha", cita.getString("fecha"), "hora", "13:30"));
            }
        }
        // Once the updates are delivered, each visible view must still show the date of the
        // appointment at its own position.
        esperar();
        for (int i = 0; i < filas.getChildCount(); i++) {
            TextView fecha = filas.getChildAt(i).findViewById(R.id.textView_CitaPersonalMostrarFecha);
            assertEquals(citas.getItem(vistas.get(i)).getFecha(), fecha.getText().toString());
        }
    }
}
