package com.tortelio.salud;

/**
 * Cita médica de la colección 'cita_medica', tal como la muestra CitaPacienteAdapter. Firestore la
 * rellena con el constructor vacío y los setters; los campos sin setter se omiten.
 */
public class CitaPaciente {

    private String nombre;
    private String apellidos;
    private String dni;
    private String fecha;
    private String hora;

    public CitaPaciente() { }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }
}
