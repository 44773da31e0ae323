/*
 * Binds each Paciente from a Firestore query to a row inflated from view_paciente.
 * FirestoreRecyclerAdapter supplies the model for each position, onCreateViewHolder builds a
 * ViewHolder that looks up the row's views once, and onBindViewHolder fills them with name,
 * surnames, DNI and email, except for the administrator's own document.
 */
package com.tortelio.salud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public class PacienteAdapter extends FirestoreRecyclerAdapter<Paciente, PacienteAdapter.ViewHolder> {

    public PacienteAdapter(@NonNull FirestoreRecyclerOptions<Paciente> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Paciente paciente) {
        // The administrator account is hidden from the patient list
        if(!paciente.getCorreoElectronico().equals("admin.cuenta@correo.example")){
            // Each visible field is overwritten on every bind, so a recycled holder never keeps
            // the previous patient's values.
            holder.textView_MostrarNombre.setText(paciente.getNombre());
            holder.textView_MostrarApellidos.setText(paciente.getApellidos());
            holder.textView_MostrarDNI.setText(paciente.getDni());
            holder.textView_MostrarCorreoElectronico.setText(paciente.getCorreoElectronico());
        }else{
            // INVISIBLE still takes up layout space, so the administrator's entry leaves an empty
            // gap in the list rather than collapsing. The emptied holder is never reused for
            // another patient.
            holder.linearLayoutPaciente.removeAllViews();
            holder.linearLayoutPaciente.setVisibility(View.INVISIBLE);
            holder.setIsRecyclable(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's own parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_paciente, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_MostrarNombre;
        TextView textView_MostrarApellidos;
        TextView textView_MostrarDNI;
        TextView textView_MostrarCorreoElectronico;
        LinearLayout linearLayoutPaciente;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_MostrarNombre = itemView.findViewById(R.id.textView_MostrarNombre);
            textView_MostrarApellidos = itemView.findViewById(R.id.textView_MostrarApellidos);
            textView_MostrarDNI = itemView.findViewById(R.id.textView_MostrarDNI);
            textView_MostrarCorreoElectronico = itemView.findViewById(R.id.textView_MostrarCorreoElectronico);
            // The container that onBindViewHolder empties and hides for the administrator's row.
            linearLayoutPaciente = itemView.findViewById(R.id.linearLayoutPaciente);

        }
    }
}
