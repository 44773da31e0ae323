/*
 * Shows each appointment document from a Firestore query as one list row. The FirebaseUI base
 * adapter turns query results into CitaPaciente models and calls onBindViewHolder for each visible
 * row, while onCreateViewHolder inflates new rows that ViewHolder wraps. The adapter keeps no
 * state beyond what the base class holds.
 */
package com.tortelio.salud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public class CitaPacienteAdapter extends FirestoreRecyclerAdapter<CitaPaciente, CitaPacienteAdapter.ViewHolder> {

    public CitaPacienteAdapter(@NonNull FirestoreRecyclerOptions<CitaPaciente> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull CitaPaciente model) {
        // Five text fields are copied straight from the model, and a null getter result shows as
        // an empty view.
        holder.textView_CitaMostrarNombre.setText(model.getNombre());
        holder.textView_CitaMostrarApellidos.setText(model.getApellidos());
        holder.textView_CitaMostrarDNI.setText(model.getDni());
        holder.textView_CitaMostrarFecha.setText(model.getFecha());
        holder.textView_CitaMostrarHora.setText(model.getHora());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_citapaciente, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_CitaMostrarNombre, textView_CitaMostrarApellidos, textView_CitaMostrarDNI, textView_CitaMostrarFecha, textView_CitaMostrarHora;

        /**
         * Looks the five text views up once per inflated row, so rebinding a recycled row needs no
         * further searches.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_CitaMostrarNombre = itemView.findViewById(R.id.textView_CitaMostrarNombre);
            textView_CitaMostrarApellidos = itemView.findViewById(R.id.textView_CitaMostrarApellidos);
            textView_CitaMostrarDNI = itemView.findViewById(R.id.textView_CitaMostrarDNI);
            textView_CitaMostrarFecha = itemView.findViewById(R.id.textView_CitaMostrarFecha);
            textView_CitaMostrarHora = itemView.findViewById(R.id.textView_CitaMostrarHora);
        }
    }
}
