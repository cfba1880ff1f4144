package com.github.meldatia.fenixbrowser;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

/**
 * Esta clase maneja las acciones que tienen que ver con las configuraciones del usuario
 * **/
public class FragSettings extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private Button buttonConfig;
    private Switch swJs, swBlkImg, swLoc, swWinAuto, swSafeNav, swMultWin;
    private DBSettings dbSettings;
    /**
     * Setting values are the strings "yes" or "no". These fields hold the last values seeded or
     * read.
     */
    private String js, blkImg, loc, winAuto, safeNav, multWin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_settings,null,true);

        buttonConfig = rootView.findViewById(R.id.button_settings);
        swJs = rootView.findViewById(R.id.switch_javascript);
        swBlkImg = rootView.findViewById(R.id.switch_block_image);
        swLoc = rootView.findViewById(R.id.switch_location);
        swWinAuto = rootView.findViewById(R.id.switch_automatic_window);
        swSafeNav = rootView.findViewById(R.id.switch_secure_navigation);
        swMultWin = rootView.findViewById(R.id.switch_multiple_window);

        //AQUI DECLARO LA CLASE PARA MANEJAR AL BASE LOCAL
        dbSettings = new DBSettings(getActivity());

        //AQUI LLAMO LA FUNCION QUE ME CARGA LA CONFIGURACION ACTUAL
        getCurrentSettings();

        // The listeners are attached only after getCurrentSettings has set the switches. Otherwise
        // loading the saved values would fire onCheckedChanged and write them back through
        // updateSettings.
        swJs.setOnCheckedChangeListener(this);
        swBlkImg.setOnCheckedChangeListener(this);
        swLoc.setOnCheckedChangeListener(this);
        swWinAuto.setOnCheckedChangeListener(this);
        swSafeNav.setOnCheckedChangeListener(this);
        swMultWin.setOnCheckedChangeListener(this);

        // Returns to the start screen by replacing this fragment, without adding it to the back
        // stack.
        buttonConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //AQUI BUSCO LA CLASE INITIAL PARA LLAMARLA COMO FRAGMENT
                FragInit loadFragmentIn = new FragInit();

                //CAMBIO EL FRAGMENT LAYOUT PRINCIPAL POR EL QUE ACABO DE DECLARAR
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_layout,loadFragmentIn)
                        .commit();
            }
        });

        return rootView;

    }

    /**
     * Writes each toggle straight to the database. Each switch has a fixed number from 1 to 6,
     * numbered in the same order as the saveSettings arguments and the cursor columns read in
     * loadRecords: javascript, block images, location, automatic windows, secure navigation,
     * multiple windows.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
        switch (compoundButton.getId()){
            case R.id.switch_javascript: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION JS
                    //LE ENVIO UN VALOR INT DEL 1 AL 6 PARA IDENTIFICAR EL CAMPO A ACTUALIZAR EN LA BASE
                    dbSettings.updateSettings(1, "yes");
                } else {
                    dbSettings.updateSettings(1, "no");
                }
                break;
            }
            case R.id.switch_block_image: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION DE BLOQUEO DE IMAGENES
                    dbSettings.updateSettings(2, "yes");
                } else {
                    dbSettings.updateSettings(2, "no");
                }
                break;
            }
            case R.id.switch_location: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION DE UBICACION
                    dbSettings.updateSettings(3, "yes");
                } else {
                    dbSettings.updateSettings(3, "no");
                }
                break;
            }
            case R.id.switch_automatic_window: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION DE VENTANAS AUTOMATICAS
                    dbSettings.updateSettings(4, "yes");
                } else {
                    dbSettings.updateSettings(4, "no");
                }
                break;
            }
            case R.id.switch_secure_navigation: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION DE NAVEGACION SEGURA
                    dbSettings.updateSettings(5, "yes");
                } else {
                    dbSettings.updateSettings(5, "no");
                }
                break;
            }
            case R.id.switch_multiple_window: {

                if (on) {
                    //ACTUALIZO LA CONFIGURACION DE VENTANAS MULTIPLES
                    dbSettings.updateSettings(6, "yes");
                } else {
                    dbSettings.updateSettings(6, "no");
                }
                break;
            }
            default: break;
        }
    }

    /**
     * On first run the table is empty, so the defaults are saved before loading. Both branches end
     * in loadRecords.
     */
    private void getCurrentSettings() {

        //AQUI CREO UNA INSTANCIA A LA CLASE PARA MANEJAR LA BASE LOCAL
        DBSettings dbSettings = new DBSettings(getActivity());
        Cursor cursor = dbSettings.getSettings();

        if (cursor.getCount() == 0) {//SI NO EXISTEN REGISTROS ENTONCES LOS AGREGO
            //PRIMERO LLAMO A LA FUNCIO PARA AGREGAR LOS REGISTROS
            addRecords();
            loadRecords();
        }else {
            loadRecords();
        }
        cursor.close();


    }

    /**
     * The defaults are javascript yes, block images no, location yes, automatic windows yes,
     * secure navigation no and multiple windows yes. They also stay in the fields, so loadRecords
     * still has values to apply if the table is still empty after saving.
     */
    private void addRecords(){
        //AQUI DECLARO UNA INSTANCIA A LA CLASE
        DBSettings dbSet = new DBSettings(getActivity());

        //GUARDO LAS VARIABLES COMO ESTANDAR POR DEFECTO QUE TENDRAN lAS CONFIGURACIONES
        js = "yes";
        blkImg = "no";
        loc = "yes";
        winAuto = "yes";
        safeNav = "no";
        multWin = "yes";

        //GUARDO ESTOS VALORES
        dbSet.saveSettings(js, blkImg, loc, winAuto, safeNav, multWin);
    }

    private void loadRecords(){
        //AQUI CREO UNA INSTANCIA A LA CLASE PARA MANEJAR LA BASE LOCAL
        DBSettings dbSettings = new DBSettings(getActivity());
        Cursor cursor = dbSettings.getSettings();

        if (cursor.getCount() != 0) {

            //pero primero leo la configuracion que tengo guardada
            cursor.moveToNext();
            
            // Column 0 is skipped. Columns 1 to 6 hold the six values in saveSettings order.
            js = cursor.getString(1);
            blkImg = cursor.getString(2);
            loc = cursor.getString(3);
            winAuto = cursor.getString(4);
            safeNav = cursor.getString(5);
            multWin = cursor.getString(6);

        }
        cursor.close();

        // Only "yes" or "no", in any case, changes a switch. Any other value leaves the switch as
        // the layout set it.
        if (js.equalsIgnoreCase("yes")){
            swJs.setChecked(true);
        }else if (js.equalsIgnoreCase("no")){
            swJs.setChecked(false);
        }

        if (blkImg.equalsIgnoreCase("yes")){
            swBlkImg.setChecked(true);
        }else if (blkImg.equalsIgnoreCase("no")){
            swBlkImg.setChecked(false);
        }

        if (loc.equalsIgnoreCase("yes")){
            swLoc.setChecked(true);
        }else if (loc.equalsIgnoreCase("no")){
            swLoc.setChecked(false);
        }

        if (winAuto.equalsIgnoreCase("yes")){
            swWinAuto.setChecked(true);
        }else if (winAuto.equalsIgnoreCase("no")){
            swWinAuto.setChecked(false);
        }

        if (safeNav.equalsIgnoreCase("yes")){
            swSafeNav.setChecked(true);
        }else if (safeNav.equalsIgnoreCase("no")){
            swSafeNav.setChecked(false);
        }

        if (multWin.equalsIgnoreCase("yes")){
            swMultWin.setChecked(true);
        }else if (multWin.equalsIgnoreCase("no")){
            swMultWin.setChecked(false);
        }

    }

}
