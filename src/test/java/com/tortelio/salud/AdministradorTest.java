/*
 * Drives the administrator's screens with the helpers of AppPrueba, as a user would.
 * administrador() registers the ADMIN address through the patients' form, opens the
 * administrator's login from the patients' login menu and signs in. Each test then reads toasts,
 * the next screen started and the signed-in user. Rows of the lists are judged by how many texts
 * they show: textos skips empty TextViews, so a blank row counts as none.
 */
package com.tortelio.salud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** What the administrator does, and the app information, one test each. */
public class AdministradorTest extends AppPrueba {

    /** The administrator's login, opened from the patients' login menu. */
    static LoginAdministradorActivity loginAdministrador() {
        LoginActivity login = abrir(LoginActivity.class);
        // menu() fills a detached menu, so the item is passed to onOptionsItemSelected by hand.
        // The started screen is only recorded by Robolectric, so abrirSiguiente opens it from that
        // intent.
        login.onOptionsItemSelected(menu(login).findItem(R.id.accederComoAdministrador));
        return abrirSiguiente(login, LoginAdministradorActivity.class);
    }

    /**
     * Every account in these tests has the password CLAVE, so only the email decides who gets in.
     */
    static void entrar(LoginAdministradorActivity login, String correo) {
        escribir(login, R.id.editText_correoElectronicoAdministrador, correo);
        escribir(login, R.id.editText_passwordAdministrador, CLAVE);
        pulsar(login, R.id.btnAccederAdministrador);
    }

    static PaginaAdministradorActivity administrador() {
        // The administrator is registered through the same form as patients, so it also has a
        // record in 'pacientes', with the DNI that registrar gives everyone.
        registrar("Admin", "Centro", ADMIN);
        LoginAdministradorActivity login = loginAdministrador();
        entrar(login, ADMIN);
        return abrirSiguiente(login, PaginaAdministradorActivity.class);
    }

    @Test
    public void soloElAdministradorEntraEnSuPagina() {
        // Ana's email and password are correct, yet this login refuses her and leaves no one
        // signed in.
        registrar("Ana", "Garcia", "ana@correo.example");
        entrar(loginAdministrador(), "ana@correo.example");
        assertToast(R.string.sToastCuentaNoPerteneceAdministrador);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        administrador();
        assertToast(R.string.sToastAccedidoComoAdministrador);
    }

    @Test
    public void soloElAdministradorRecibeSuCorreoDeRecuperacion() {
        // Both accounts exist, so the refusal of Ana's address below concerns whose account it is,
        // not an unknown email.
        registrar("Admin", "Centro", ADMIN);
        registrar("Ana", "Garcia", "ana@correo.example");
        LoginAdministradorActivity login = loginAdministrador();
        pulsar(login, R.id.textView_RecuperarPasswordAdministrador);
        RecuperarPasswordAdministradorActivity recuperar =
                abrirSiguiente(login, RecuperarPasswordAdministradorActivity.class);

        escribir(recuperar, R.id.editText_EmailRecuperarPasswordAdministrador, "ana@correo.example");
        pulsar(recuperar, R.id.btnRecuperarPasswordAdministrador);
        assertToast(R.string.sToastNoEnviadoRecuperarContrasenia);
        escribir(recuperar, R.id.editText_EmailRecuperarPasswordAdministrador, ADMIN);
        pulsar(recuperar, R.id.btnRecuperarPasswordAdministrador);
        assertToast(R.string.sToastEnviadoRecuperarContrasenia);
    }

    @Test
    public void laPaginaDelAdministradorAbreLasListasYCierraSesion() {
        PaginaAdministradorActivity pagina = administrador();
        pulsar(pagina, R.id.imagebtnMostrarPacientes);
        assertAbre(pagina, ListarPacientesActivity.class);
        pulsar(pagina, R.id.imagebtnMostrarCitasPacientes);
        assertAbre(pagina, ListarCitaPacienteActivity.class);

        pagina.onOptionsItemSelected(menu(pagina).findItem(R.id.idCerrarSesion));
        // The negative answer keeps the page open; the positive one below signs out and returns to
        // the login.
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pagina.isFinishing());
        pagina.onOptionsItemSelected(menu(pagina).findItem(R.id.idCerrarSesion));
        responder(AlertDialog.BUTTON_POSITIVE);
        assertAbre(pagina, LoginActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void listaATodosLosPacientesConLaFilaDelAdministradorEnBlanco() {
        registrar("Ana", "Garcia", "ana@correo.example");
        registrar("Luis", "Perez", "luis@correo.example");
        PaginaAdministradorActivity pagina = administrador();
        pulsar(pagina, R.id.imagebtnMostrarPacientes);
        RecyclerView filas = abrirSiguiente(pagina, ListarPacientesActivity.class).findViewById(R.id.recyclerViewPaciente);

        // Three rows: Ana, Luis and the administrator. Each patient row shows four texts and the
        // administrator's none, so 4 + 4 + 0 = 8.
        assertEquals(3, filas.getChildCount());
        List<String> textos = textos(filas);
        assertEquals(8, textos.size());
        assertTrue(textos.containsAll(Arrays.asList("Ana", "Garcia", "ana@correo.example", "Luis", "Perez",
                "luis@correo.example", "12345678Z")));

        // Scrolled down and back up a longer list, only the administrator's row is blank.
        for (int i = 0; i < 12; i++) {
            // Twelve more patients make the list long enough to scroll, so rows leave the screen
            // and their views are reused.
            registrar("Marta", "Ruiz", "marta" + i + "@correo.example");
        }
        for (int paso = 0; paso < 24; paso++) {
            // Twelve steps of 150 pixels down, then twelve back up to the start, checking every
            // visible row after each step.
            filas.scrollBy(0, paso < 12 ? 150 : -150);
            for (int i = 0; i < filas.getChildCount(); i++) {
                View fila = filas.getChildAt(i);
                // The adapter position maps each on-screen view to the patient it shows. A view
                // once bound to the administrator must show four texts again when it is reused for
                // someone else.
                Paciente paciente = ((PacienteAdapter) filas.getAdapter()).getItem(filas.getChildAdapterPosition(fila));
                assertEquals(ADMIN.equals(paciente.getCorreoElectronico()) ? 0 : 4, textos(fila).size());
            }
        }
    }

    @Test
    public void listaLasCitasDeTodosLosPacientes() {
        reservar(paciente("Ana", "Garcia", "ana@correo.example"), 1, 1);
        // Both book tomorrow; spinner entries 1 and 2 show as 09:00 and 09:30.
        reservar(paciente("Luis", "Perez", "luis@correo.example"), 1, 2);
        PaginaAdministradorActivity pagina = administrador();
        pulsar(pagina, R.id.imagebtnMostrarCitasPacientes);
        RecyclerView filas = abrirSiguiente(pagina, ListarCitaPacienteActivity.class)
                .findViewById(R.id.recyclerViewCitaPaciente);

        List<String> textos = textos(filas);
        // Two rows of five texts each; the name, surname and hour of both are among them.
        assertEquals(10, textos.size());
        assertTrue(textos.containsAll(Arrays.asList("Ana", "Garcia", "09:00", "Luis", "Perez", "09:30")));
    }

    @Test
    public void laInformacionDeLaAppSeMuestra() {
        LoginActivity login = abrir(LoginActivity.class);
        login.onOptionsItemSelected(menu(login).findItem(R.id.idInformacionApp));
        InformacionAppActivity informacion = abrirSiguiente(login, InformacionAppActivity.class);

        // The information screen shows a single text, the sInformacionApp string.
        assertEquals(Arrays.asList(informacion.getString(R.string.sInformacionApp)),
                textos(informacion.findViewById(android.R.id.content)));
    }
}
