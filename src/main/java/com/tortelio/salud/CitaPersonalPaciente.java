package com.tortelio.salud;

/**
 * Cita médica del paciente autenticado, tal como la muestra CitaPersonalPacienteAdapter. Tiene los
 * mismos campos que CitaPaciente.
 */
public class CitaPersonalPaciente extends CitaPaciente {
}
