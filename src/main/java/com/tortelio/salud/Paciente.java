package com.tortelio.salud;

/**
 * Paciente de la colección 'pacientes', tal como lo muestra PacienteAdapter. Firestore lo rellena
 * con el constructor vacío y los setters; los campos sin setter se omiten.
 */
public class Paciente {

    private String nombre;
    private String apellidos;
    private String dni;
    private String correoElectronico;

    public Paciente() { }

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

    public String getCorreoElectronico() {
        return correoElectronico;
    }

    public void setCorreoElectronico(String correoElectronico) {
        this.correoElectronico = correoElectronico;
    }
}
