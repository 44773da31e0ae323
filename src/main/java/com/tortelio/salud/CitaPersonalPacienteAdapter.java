/*
 * Lists the signed-in patient's appointments and lets them cancel one. For each bound row,
 * onBindViewHolder takes the document id from the base adapter's snapshots and attaches a live
 * Firestore listener on that appointment document, which fills the row only if its idPaciente
 * matches the current user. It also wires the trash button to a confirmation dialog that deletes
 * the document. Each ViewHolder keeps its own listener registration so a later bind can detach it,
 * and the activity passed to the constructor hosts the dialogs and toasts.
 */
package com.tortelio.salud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

public class CitaPersonalPacienteAdapter extends FirestoreRecyclerAdapter<CitaPersonalPaciente, CitaPersonalPacienteAdapter.ViewHolder> {

    FirebaseFirestore mFirestore;
    /**
     * Context for the confirmation dialog and the toasts; it is an Activity so the dialog has a
     * window to attach to.
     */
    Activity activity;
    FirebaseAuth firebaseAuth;
    /**
     * Shared by every row: each listener event stores the owner id of the appointment that fired,
     * and then compares it.
     */
    String idPacienteTablaCitas;

    public CitaPersonalPacienteAdapter(@NonNull FirestoreRecyclerOptions<CitaPersonalPaciente> options, Activity activity) {
        super(options);
        this.activity = activity;
        mFirestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull CitaPersonalPaciente model) {

        // The id is read from the base adapter's snapshot list at the holder's current position;
        // it names the cita_medica document that both the listener and the delete below act on.
        DocumentSnapshot documentSnapshot = getSnapshots().getSnapshot(viewHolder.getAdapterPosition());
        final String idDocument = documentSnapshot.getId();

        // getCurrentUser() must be non-null here; the uid is compared with each appointment's
        // idPaciente.
        final String idPaciente = firebaseAuth.getCurrentUser().getUid();

        // A holder bound again stops listening to the appointment it showed before
        if (viewHolder.registroCita != null) {
            viewHolder.registroCita.remove();
        }
        // The listener fires once with the current document and again on every change, and its
        // results update this holder's views for as long as the registration lasts.
        viewHolder.registroCita = mFirestore.collection("cita_medica").document(idDocument).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException error) {
                // A null value, which is what comes with an error, or a missing document, for
                // example right after deletion, changes nothing in the row.
                if (value != null && value.exists()) {

                    idPacienteTablaCitas = value.getString("idPaciente");

                    // Solo se muestran las citas del paciente autenticado; las demás se ocultan
                    if (idPaciente.equals(idPacienteTablaCitas)) {
                        viewHolder.textView_CitaPersonalMostrarNombre.setText(model.getNombre());
                        viewHolder.textView_CitaPersonalMostrarApellidos.setText(model.getApellidos());
                        viewHolder.textView_CitaPersonalMostrarDNI.setText(model.getDni());
                        viewHolder.textView_CitaPersonalMostrarFecha.setText(model.getFecha());
                        viewHolder.textView_CitaPersonalMostrarHora.setText(model.getHora());
                    }

                    else {
                        // A row whose appointment belongs to another user has its child views
                        // dropped and stays in place as an invisible space.
                        viewHolder.linearlayoutCitaPersonalPaciente.removeAllViews();
                        viewHolder.linearlayoutCitaPersonalPaciente.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        // A new click listener replaces the previous one on each bind, so the button acts on the
        // appointment this holder shows now.
        viewHolder.imageButton_CitaPersonalPacientepapelera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // setCancelable(false) means the dialog closes only through one of its two
                // buttons.
                builder.setMessage(R.string.sMensajeAlertaAnularCita).setCancelable(false).setPositiveButton(R.string.sMensajeAlertaOpcionAnularCita, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                        // Deleting the document removes it from the query, so the base adapter
                        // drops the row; the snapshot listener then sees a document that no longer
                        // exists and leaves the views alone.
                        mFirestore.collection("cita_medica").document(idDocument)
                                .delete()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(activity, R.string.sToastCitaAnulada, Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // On failure the document stays and the row is unchanged;
                                        // only the toast reports it.
                                        Toast.makeText(activity, R.string.sToastNoSePudoAnularCita, Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }

                }).setNegativeButton(R.string.sMensajeAlertaOpcionCancelarCita, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog; nothing is written.
                        dialog.cancel();
                    }
                });

                AlertDialog alerta = builder.create();
                alerta.setTitle(R.string.sMensajeAlertaAnularCitaTitulo);
                alerta.show();
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_citapersonalpaciente, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views plus registroCita, the live listener bound to the appointment this
     * holder currently shows; it is null until the first bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_CitaPersonalMostrarNombre, textView_CitaPersonalMostrarApellidos, textView_CitaPersonalMostrarDNI, textView_CitaPersonalMostrarFecha, textView_CitaPersonalMostrarHora;
        ImageButton imageButton_CitaPersonalPacientepapelera;
        LinearLayout linearlayoutCitaPersonalPaciente;
        ListenerRegistration registroCita;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView_CitaPersonalMostrarNombre = itemView.findViewById(R.id.textView_CitaPersonalMostrarNombre);
            textView_CitaPersonalMostrarApellidos = itemView.findViewById(R.id.textView_CitaPersonalMostrarApellidos);
            textView_CitaPersonalMostrarDNI = itemView.findViewById(R.id.textView_CitaPersonalMostrarDNI);
            textView_CitaPersonalMostrarFecha = itemView.findViewById(R.id.textView_CitaPersonalMostrarFecha);
            textView_CitaPersonalMostrarHora = itemView.findViewById(R.id.textView_CitaPersonalMostrarHora);
            imageButton_CitaPersonalPacientepapelera = itemView.findViewById(R.id.imageButton_CitaPersonalPacientepapelera);
            linearlayoutCitaPersonalPaciente = itemView.findViewById(R.id.linearlayoutCitaPersonalPaciente);
        }
    }
}
