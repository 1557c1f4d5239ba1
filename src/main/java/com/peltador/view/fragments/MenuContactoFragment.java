/*
 * Shows the contacts menu with three buttons whose labels come from stored messages by key. One
 * opens the QR reader screen to add a contact, one the contact list, and one the help screen. On
 * creation it also opens help once, automatically, when the showHelp argument is true and no
 * contacts are stored.
 */
package com.peltador.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltador.R;
import com.peltador.model.Contacto;
import com.peltador.service.AppMessageService;
import com.peltador.service.ContactoService;
import com.peltador.view.details.AgregarContactoActivity;
import com.peltador.view.details.ContactosActivity;
import com.peltador.view.details.iContactoHelpActivity;
import com.obsatro.helper.ServiceFactory;

import java.util.List;

public class MenuContactoFragment  extends Fragment {

    private View fragmentView;
    /**
     * Null means the argument has not been read yet. Once load sets it to false, a recreated view
     * keeps false and does not reopen help.
     */
    private Boolean showHelp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.menu_contacto_fragment,container,false);

        Button btnContacto = (Button) fragmentView.findViewById(R.id.btnContactos);
        Button btnLeerQr = (Button) fragmentView.findViewById(R.id.btnLeerQr);
        Button btnHelp = (Button) fragmentView.findViewById(R.id.btnHelp);

        Bundle args = getArguments();
        // Reads the argument only the first time, so a later view creation cannot turn help back
        // on.
        if (showHelp==null && args != null) {
            showHelp = args.getBoolean("showHelp");
        }

        try {
            AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getContext());
            btnContacto.setText(appMessageService.findByKey("btn.ver.contactos"));
            btnLeerQr.setText(appMessageService.findByKey("btn.leer.qr"));
            btnHelp.setText(appMessageService.findByKey("btn.ayuda"));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        btnLeerQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AgregarContactoActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), ContactosActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), iContactoHelpActivity.class);
                startActivity(i);
            }
        });

        init();
        super.setHasOptionsMenu(true);
        return fragmentView;
    }

    private void init(){
        try {
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load() throws Exception {
        List<Contacto> contactos = ServiceFactory.get(ContactoService.class,getContext()).findAll();
        // Help opens only when both hold. With one or more stored contacts, it never opens
        // automatically.
        if (showHelp && contactos.size() == 0){
            Intent i = new Intent(getActivity(), iContactoHelpActivity.class);
            startActivity(i);
            showHelp = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
