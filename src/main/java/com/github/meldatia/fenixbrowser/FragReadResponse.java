package com.github.meldatia.fenixbrowser;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Esta clase maneja las acciones que se hacen al leer el mensaje de respuesta al feedback
 * **/
public class FragReadResponse extends Fragment {

    private Button btnReadResponse, btnCancel, btnSeeResponse;
    private TextView txtStatus, txtCode;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    /**
     * Tracking code of the stored feedback record. It stays "" until getLastFollowUp finds a
     * record.
     */
    private String code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //AQUI LLAMO AL EL XML DE LA VISTA
        View rootView = inflater.inflate(R.layout.frag_read_response, null, true);

        //AQUI DECLARO LOS OBJETOS DE LA INTERFAZ DE USUARIO QUE LLEVO A CABO EN LA ACTIVIDAD
        btnReadResponse = rootView.findViewById(R.id.button_read_feedback);
        btnCancel = rootView.findViewById(R.id.button_read_feed_cancel);
        btnSeeResponse = rootView.findViewById(R.id.button_read_feedback_show_response);
        txtStatus = rootView.findViewById(R.id.text_waiting_status);
        txtCode = rootView.findViewById(R.id.text_waiting_code);

        //AQUI DECLARO LA CLASE PARA OPERAR LAS BASES FIREBASE
        firebaseDatabase = FirebaseDatabase.getInstance();

        //AQUI LLAMO LA FUNCION QUE RECIBE EL ULTIMO ESTADO
        getLastFollowUp();

        btnSeeResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AQUI LLAMO LA FUNCION QUE ME CREA LA ACTIVIDAD PARA VISUALIZAR LA RESPUESTA
                seeLastResponse();
            }
        });

        btnReadResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AQUI INICIO EL SEGUIMIENTO DE LA RESPUESTA
                DBFeedback feed = new DBFeedback(getActivity());
                Cursor cursor = feed.getFeedbackRecords();

                // This class reads record columns 1 as the tracking code, 2 as the response text
                // and 3 as the status. moveToNext goes from before the first row to the first row,
                // so only that row is used.
                if (cursor.getCount() != 0) {
                    //pero primero leo el codigo de seguimiento del ultimo estado que guarde cuando el usuario mando, cancelo o recibio respuesta
                    cursor.moveToNext();

                    String fdCodeMonitoring = cursor.getString(1);
                    String fdStatus = cursor.getString(3);

                    // The status is stored as the text of a string resource and compared against
                    // that text. If the stored text matches none of the three resources, the click
                    // does nothing.
                    if (fdStatus.equalsIgnoreCase(getResources().getString(R.string.pending_monitoring))){

                        //AQUI PRIMERO QUE NADA LLAMO LA FUNCIO PARA ACTUALIZARME LA BASE LOCAL
                        boolean rcStatus = feed.updateFeedbackRecords(fdCodeMonitoring, "", getResources().getString(R.string.waiting_response));

                        // The listener below is attached even when this local update fails.
                        if (rcStatus){
                            //SI SE ACTUALIZA CORRECTAMENTE LA BASE LOCAL ENTONCES TAMBIEN LA ENTIDAD GRAFICA VUELVO A LLENAR
                            //COLOCO EL ESTADO QUE EL USUARIO ESTA ESPERANDO
                            txtStatus.setText("Status: " + getResources().getString(R.string.waiting_response));
                        }

                        //AQUI INICIALIZO A LEER EL NODO HIJO RESPONSE DE LA BASE FIREBASE
                        databaseReference = firebaseDatabase.getReference("feedback").child(fdCodeMonitoring).child("response");
                        // The listener outlives this screen, so it works through the application
                        // context and still shows and stores a response after the user has left.
                        final Context context = getActivity().getApplicationContext();
                        databaseReference.addValueEventListener(new ValueEventListener() {
                            // onDataChange runs once right away with the current value of
                            // feedback/<code>/response, then again on each change. While there is
                            // no response, getValue() returns null and toString() throws. The
                            // empty catch then ends the callback silently, and it also swallows
                            // any other failure in the steps below.
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {//LEO EL VALOR
                                //***ANDROID CREE QUE PUEDE HABER UN ELEMENTO NULO AQUI POR ESO ME HACE FALTA EL TRY/CATCH***
                                try {
                                    String resp = snapshot.getValue().toString();

                                    //AQUI DECLARO LA CLASE SEE RESPONSE
                                    Intent seeRespond = new Intent(context,SeeResponseFeedback.class);

                                    //AQUI GUARDO LA RESPUESTA PARA PODER CARGARLA A LA SIGUIENTE ACTIVIDAD
                                    SharedPreferences preferences = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
                                    // The response reaches SeeResponseFeedback only through the
                                    // "response" key of the "shared" preferences, because the
                                    // intent carries no extras. commit() writes synchronously, so
                                    // the value is stored before the notification can be tapped.
                                    // Notification id 0 and request code 0 are fixed, so a later
                                    // response replaces the earlier notification and its intent.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("response", resp);
                                    editor.commit();

                                    //AQUI CREO LA LLAMADA A LA ACTIVIDADA QUE ME MUESTRA EL MENSAJE DE RESPUESTA
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, seeRespond, PendingIntent.FLAG_UPDATE_CURRENT);

                                    //AQUI DECLARO EL MANEJADOR DE NOTIFICACIONES
                                    NotificationManager managerNot = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                                    //AQUI MUESTRO LA NOTIFICACION CON LA RESPUESTA
                                    managerNot.notify(0, (new NotificationCompat.Builder(context)
                                            .setContentIntent(pendingIntent)
                                            .setContentText(resp)
                                            .setContentTitle(context.getResources().getString(R.string.feedback_response))
                                            .setSmallIcon(R.drawable.logo_final_pequeno)
                                            .build()));

                                    //**AQUI GUARDO LA RESPUESTA EN LA BASE SQLITE

                                    //AQUI DECLARO LA CLASE
                                    DBFeedback feed1 = new DBFeedback(context);

                                    //AQUI ME RECUPERO PRIMERO EL CODIGO DE SEGUIMIENTO DEL MENSAJE QUE YA FUE LEIDO
                                    Cursor cursor1 = feed1.getFeedbackRecords();

                                    // A fresh DBFeedback and cursor re-read the tracking code. The
                                    // response text and the received status are then written to
                                    // that record.
                                    if (cursor1.getCount() != 0) {
                                        //pero primero leo el codigo de seguimiento del ultimo estado que guarde cuando el usuario mando, cancelo o recibio respuesta
                                        cursor1.moveToNext();

                                        String fdCodeMonitoring = cursor1.getString(1);

                                        //AQUI GUARDO LOS ELEMENTOS RECIBIDOS DE LA BASE ONLINE
                                        boolean rcStatus = feed1.updateFeedbackRecords(fdCodeMonitoring, resp, context.getResources().getString(R.string.received_response));

                                        if (rcStatus){//SI SE GUARDO CORRECTAMENTE LA RESPUESTA
                                            //ENTONCES ACTUALIZO EL ESTADO DE INTERFAZ GRAFICA
                                            txtStatus.setText("Status: " + context.getResources().getString(R.string.received_response));
                                        }
                                    }
                                    cursor1.close();

                                } catch (Exception e) {
                                }
                            }

                            // A cancelled read only shows a toast. Nothing here attaches the
                            // listener again.
                            @Override
                            public void onCancelled(DatabaseError error) {//DEFINO LAS ACCIONES EN CASO DE QUE OCURRA UN ERROR

                                Toast.makeText(context,context.getResources().getString(R.string.storage_fail),Toast.LENGTH_SHORT).show();
                            }
                        });

                        //AHORA NOTIFICO AL USUARIO QUE AHORA ESTARA MONITOREADO Y RECIBIRA UNA NOTIFICACION CUANDO LA RESPUESTA ESTE LISTA
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // This dialog appears right after the listener is attached, before any
                        // response can arrive.
                        builder.setTitle(getResources().getString(R.string.new_monitoring));
                        builder.setMessage(getResources().getString(R.string.you_are_monitoring));
                        builder.show();

                    }else if (fdStatus.equalsIgnoreCase(getResources().getString(R.string.waiting_response))){

                        //AQUI LE NOTIFICO AL USUARIO QUE YA ESPERABA UNA RESPUESTA
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.caution));
                        builder.setMessage(getResources().getString(R.string.you_already_have));
                        builder.show();

                    }else if (fdStatus.equalsIgnoreCase(getResources().getString(R.string.received_response))){

                        //AQUI LE NOTIFICO AL USUARIO QUE YA RECIBIO UNA RESPUESTA
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.answer_already_received));
                        builder.setMessage(getResources().getString(R.string.message_you_have));
                        builder.show();

                    }

                } else {//NOTIFICO AL USARIO QUE NECESITA ENVIAR ALGO PRIMERO
                    Toast.makeText(getActivity(), getResources().getString(R.string.send_before), Toast.LENGTH_SHORT).show();
                }
                cursor.close();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AQUI LLAMO LA FUNCION QUE ME CANCELA EL ULTIMO SEGUIMIENTO
                cancelFollowUp();
            }
        });

        return rootView;
    }

    /**
     * Cancels tracking. It removes feedback/<code> from Firebase without waiting for the result,
     * then deletes the local feedback records. The labels are reset even when the local delete
     * fails; only the toast reflects the outcome.
     */
    private void cancelFollowUp() {
        //AQUI CREO LA INSTANCIA A LA CLASE PARA OPERAR LA BASE LOCAL
        DBFeedback feed = new DBFeedback(getActivity());
        //AQUI BUSCO LOS REGISTROS DEL CODIGO DE SEGUIMIENTO QUE GUARDE NECESITO SACAR EL ULTIMO
        Cursor cursor = feed.getFeedbackRecords();

        if (cursor.getCount() != 0) {//SI EXISTEN REGISTROS ENTONCES LES ABRO

            //pero primero leo el codigo de seguimiento del ultimo estado que guarde cuando el usuario mando, cancelo o recibio respuesta
            cursor.moveToNext();
            String fdCode = cursor.getString(1);

            //AHORA ENVIO LA SEÑAL PARA ELIMINAR EL MENSAJE EN LA BASE FIREBASE
            firebaseDatabase.getReference("feedback").child(fdCode).removeValue();

            //AHORA ELIMINO LOS REGISTROS GUARDADOS EN LA BASE LOCAL CUANDO POR PRIMERA VEZ SE GUARDARON
            boolean rcDelete = feed.delFeedbackRecords();

            //AQUI TMB RESETEO LA INTERFAZ GRAFICA DEL USUARIO
            txtStatus.setText("Status:");
            txtCode.setText("Código:");

            if (rcDelete) {
                //NOTIFICO QUE SE CANCELO EL SEGUIMIENTO CORRECTAMENTE
                Toast.makeText(getActivity(), getResources().getString(R.string.deleted_monitoring_suc), Toast.LENGTH_SHORT).show();
            } else {
                //NOTIFICO QUE NO SE CANCELO EL SEGUIMIENTO
                Toast.makeText(getActivity(), getResources().getString(R.string.deleted_monitoring_err), Toast.LENGTH_SHORT).show();
            }

        } else {//NOTIFICO QUE NO ESTABA SIGUIENDO NINGUNA RESPUESTA
            Toast.makeText(getActivity(), getResources().getString(R.string.nothing_to_delete), Toast.LENGTH_SHORT).show();
        }
        cursor.close();
    }

    /**
     * Opens the stored response text. An empty response column means there is no answer yet. That
     * is the same value the track button writes when tracking starts.
     */
    private void seeLastResponse() {

        //AQUI CREO UNA INSTANCIA A LA CLASE PARA MANEJAR LA BASE LOCAL
        DBFeedback feed = new DBFeedback(getActivity());
        //AQUI BUSCO LOS REGISTROS NECESITO EL ULTIMO QUE GUARDE PARA LEER SI YA EXISTIA UNA RESPUESTA
        Cursor cursor = feed.getFeedbackRecords();

        if (cursor.getCount() != 0) {//SI EXISTEN REGISTROS ENTONCES LES ABRO

            //pero primero leo la respuesta guardada en el registro
            cursor.moveToNext();
            String fdResponse = cursor.getString(2);

            // Both this branch and the no-record branch show the same no-response dialog.
            if (fdResponse.equalsIgnoreCase("")){
                //SI NO HABIA RESPUESTA ENTONCES ENVIO UN MENSAJE SOBRE ESTO
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.no_response));
                builder.setMessage(getResources().getString(R.string.no_response_yet));
                builder.show();
            }else {
                //AQUI LLAMO LA ACTIVIDAD PARA VISUALIZAR LA RESPUESTA
                Intent seeResp = new Intent(getActivity(), SeeResponseFeedback.class);

                //GUARDO LOS VALORES QUE RECUPERE DE LA BASE PARA ENVIARLOS A LA OTRA ACTIVITY
                SharedPreferences preferences = getActivity().getSharedPreferences("shared", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("response", fdResponse);
                editor.commit();

                //LUEGO INICIO LA ACTIVIDAD SI DONDE ME MOSTRARA LA RESPUESTA COMPLETA
                startActivity(seeResp);
            }

        } else {//SI NO EXISTEN REGISTROS ENTONCES NOTIFICO AL USUARIO
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.no_response));
            builder.setMessage(getResources().getString(R.string.no_response_yet));
            builder.show();
        }
        cursor.close();

    }

    /**
     * Runs from onCreateView before the click listeners are set. It fills the labels from the
     * stored record and points databaseReference at feedback/<code>/response. With no record, the
     * labels keep their layout text and databaseReference is not set. The track button also
     * reaches the listener only after finding a record.
     */
    private void getLastFollowUp() {
        //AQUI CREO UNA INSTANCIA A LA CLASE PARA MANEJAR LA BASE LOCAL
        DBFeedback feed = new DBFeedback(getActivity());
        //AQUI BUSCO LOS REGISTROS NECESITO EL ULTIMO QUE GUARDE
        Cursor cursor = feed.getFeedbackRecords();

        if (cursor.getCount() != 0) {//SI EXISTEN REGISTROS ENTONCES LES ABRO

            //pero primero leo el codigo de seguimiento del ultimo estado que guarde cuando el usuario mando, cancelo o recibio respuesta
            cursor.moveToNext();
            //AQUI GUARDO LO QUE ACABO DE RECIBIR DEL ESTADO ENVIADO

            String fdStatus = cursor.getString(3);
            code = cursor.getString(1);

            txtStatus.setText("Status: " + fdStatus);
            txtCode.setText(getResources().getString(R.string.code) + " "
                    + code);

            //AHORA INICIO LA REFERENCIA A LA BASE FIREBASE PARA IR LEYENDO LA RESPUESTA EN CASO DE QUE EXISTAN CAMBIOS
            //AQUI INICIALIZO EL CODIGO DE SEGUIMIENTO A QUE NODO SE ME VA A LEO DE FIREBASE
            databaseReference = firebaseDatabase.getReference("feedback").child(code).child("response");

        }
        cursor.close();

    }
}
