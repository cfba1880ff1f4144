package com.github.meldatia.fenixbrowser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Esta clase maneja la pantalla de inicio donde el usuario introduce un sitio o una busqueda
 * **/
public class FragInit extends Fragment {

    /**
     * Holds the go button; it starts validateInputLink.
     */
    private ImageView image_go;
    private EditText editSite;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //AQUI LLAMO AL XML DE LA VISTA DE INICIO
        View rootView = inflater.inflate(R.layout.frag_initial_screen,null,true);

        editSite = rootView.findViewById(R.id.edit_init_site);
        image_go = rootView.findViewById(R.id.image_init_go);

        image_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //AQUI LLAMO A LA FUNCION VALIDA ENLACES
                validateInputLink();
            }
        });
        return rootView;
    }

    /**
     * Decides between opening a link and searching. Empty input only shows a message. Input
     * containing any of the listed substrings anywhere in the text counts as a link. Everything
     * else goes to search.
     */
    private void validateInputLink(){

        //CAPTURO EL ENLACE DE PAGINA QUE EL USUARIO INTRODUJO
        url = editSite.getText().toString();

        // Only a truly empty field matches here. Whitespace-only input contains none of the
        // substrings, so it goes to search.
        if (url.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(),getResources().getString(R.string.no_site),Toast.LENGTH_SHORT).show();

        } else if (url.contains(".com") || url.contains(".gov") || url.contains(".org") || url.contains(".edu")
                || url.contains(".int") || url.contains(".eu")) {
            //EN CASO DE SER UN ENLACE LO LLAMO A LA CARGA DE AQUEL ENLACE CON LA FUNCIO
            loadSiteUrl(url);
        } else {
            //EN CASO DE SER UNA BUSQUEDA LO LLAMO A LA FUNCION DE CARGAR PAGINA DE BUSQUEDAS
            loadDuckGoSearch();
        }
    }

    /**
     * Saves the typed text through DBCurSite. The search fragment replaces the current one only if
     * saving succeeded; otherwise the screen stays as it is and no message is shown. The new
     * fragment is given no arguments, so the text reaches it only through that record.
     */
    private void loadDuckGoSearch(){
        DBCurSite curSite = new DBCurSite(getActivity());
        boolean rcStated = curSite.addUrlRecord(url);

        if (rcStated) {
            //MANDO A DECLARAR EL FRAGMENT PRINCIPAL LA BUSQUEDA EN DUCKDUCKGO
            FragWebpageSearch searchWeb = new FragWebpageSearch();

            //CAMBIO EL FRAGMENT PRINCIPAL POR EL QUE ACABO DE DECLARAR Y LO MANDO A EJECUTAR
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, searchWeb)
                    .commit();
        }
    }

    /**
     * Follows the same save-then-replace rule as the search path. The url parameter shadows the
     * field, but both hold the same text here.
     */
    private void loadSiteUrl(String url){
        DBCurSite curSite = new DBCurSite(getActivity());
        boolean rcStated = curSite.addUrlRecord(url);

        if (rcStated) {
            FragWebpage inforSite = new FragWebpage();

            //CAMBIO EL FRAGMENT PRINCIPAL POR EL QUE ACABO DE DECLARAR Y LO MANDO A EJECUTAR
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, inforSite)
                    .commit();
        }
    }

}
