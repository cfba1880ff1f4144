package com.github.meldatia.fenixbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Esta clase maneja el fragment que le aparece al usuario cuando no existe conexion a Internet
 * **/
public class FragOffline extends Fragment {

    private ImageView image_load;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_offline,null,true);

        //AQUI DECLARO EL BOTON CON LA IMAGEN DE REINTENTAR
        image_load = rootView.findViewById(R.id.image_load);

        image_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //AQUI LLAMO A LA FUNCION PARA VOLVER A CARGAR LA ACTIVIDAD
                tryLoadAgain();
            }
        });

        return rootView;
    }

    /**
     * Restarts the current activity with its own launch intent so its startup runs again. The
     * flags are set on that same intent object.
     */
    private void tryLoadAgain(){
        //AQUI LLAMO LA ACTIVIDAD A EJSCUTAR NUEVAMENTE
        Intent intent = getActivity().getIntent();

        //AQUI LE AGREGO FLAGS AL INTENT PARA QUE LOS LIMPIE Y NO SE QUEDEN EN BACKSTACK
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // These overridePendingTransition(0, 0) calls around finish() work with
        // FLAG_ACTIVITY_NO_ANIMATION so the restart shows no transition.
        getActivity().overridePendingTransition(0,0);
        getActivity().finish();
        getActivity().overridePendingTransition(0,0);
        startActivity(intent);
    }
}
