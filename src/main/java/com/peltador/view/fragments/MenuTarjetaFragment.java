/*
 * Shows the card menu. When a micard.png image exists in the app's files folder, it hides the main
 * buttons and shows that image with a delete button. Otherwise it shows the buttons and can open
 * help once. Both card-entry buttons open MiTarjetaActivity with a qr extra (true to read a QR
 * code, false for manual entry), and every returned result re-runs init, so a card saved there
 * appears on return. Deleting the file switches back to the button layout through load.
 */
package com.peltador.view.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltador.R;
import com.peltador.model.IntentHome;
import com.peltador.service.AppMessageService;
import com.peltador.view.details.MiTarjetaActivity;
import com.peltador.view.details.iTarjetaHelpActivity;
import com.obsatro.helper.ServiceFactory;

import java.io.File;

public class MenuTarjetaFragment extends Fragment {

    private View fragmentView;
    /**
     * Null until read from the arguments. After init or load sets it to false, help does not open
     * again for this fragment instance.
     */
    private Boolean showHelp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.menu_tarjeta_fragment,container,false);

        Button btnCargaManual = (Button) fragmentView.findViewById(R.id.btnCargaManual);
        Button btnLeerQr = (Button) fragmentView.findViewById(R.id.btnLeerQr);
        Button btnHelp = (Button) fragmentView.findViewById(R.id.btnHelp);
        Button btnEliminar = (Button) fragmentView.findViewById(R.id.btnEliminar);

        Bundle args = getArguments();
        if (showHelp==null && args != null) {
            showHelp = args.getBoolean("showHelp");
        }

        try {
            AppMessageService appMessageService = ServiceFactory.get(AppMessageService.class, getContext());
            btnCargaManual.setText(appMessageService.findByKey("btn.ver.carga.manual"));
            btnLeerQr.setText(appMessageService.findByKey("btn.leer.qr"));
            btnHelp.setText(appMessageService.findByKey("btn.ayuda"));
            btnEliminar.setText(appMessageService.findByKey("btn.eliminar.qr"));
        }catch(Exception ex){
            ex.printStackTrace();
        }

        btnLeerQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), MiTarjetaActivity.class);
                intent.putExtra("qr",true);
                // Both entry modes use request code NO_RESULT. onActivityResult ignores the code
                // and result and re-runs init to pick up a newly saved card.
                startActivityForResult(intent, IntentHome.NO_RESULT);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnCargaManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), MiTarjetaActivity.class);
                intent.putExtra("qr",false);
                startActivityForResult(intent, IntentHome.NO_RESULT);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), iTarjetaHelpActivity.class);
                startActivity(i);
            }
        });

        init();
        super.setHasOptionsMenu(true);
        return fragmentView;
    }

    private void init(){
        try {
            // The presence of this file decides which layout is shown. Its content is not checked
            // here.
            File file = new File(getContext().getFilesDir().getPath()+"/micard.png");
            if (file.exists()){
                // An existing card suppresses the automatic help, even after the card is later
                // deleted.
                showHelp = false;
                showQrCode(file);
            }else{
                load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQrCode (File file){
        LinearLayout mainLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutMain);
        LinearLayout layoutQr = (LinearLayout) fragmentView.findViewById(R.id.layoutQrImage);
        mainLayout.setVisibility(LinearLayout.GONE);
        layoutQr.setVisibility(LinearLayout.VISIBLE);
        // Decodes the saved image from its absolute path into the QR image view.
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ImageView myImage = (ImageView)fragmentView.findViewById(R.id.imgQr);
        myImage.setImageBitmap(myBitmap);
        Button btnEliminar = (Button) fragmentView.findViewById(R.id.btnEliminar);
        // The delete listener is attached only on this path, so the delete button does nothing
        // until a card has been shown.
        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(getContext().getFilesDir().getPath()+"/micard.png");
                // After deleting the file, load restores the button layout. Help does not open,
                // because showHelp was already set to false.
                file.delete();
                try {
                    load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void load() throws Exception {
        LinearLayout mainLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutMain);
        LinearLayout layoutQr = (LinearLayout) fragmentView.findViewById(R.id.layoutQrImage);
        mainLayout.setVisibility(LinearLayout.VISIBLE);
        layoutQr.setVisibility(LinearLayout.GONE);
        // Help opens at most once. It is cleared right after the help screen starts.
        if (showHelp){
            Intent i = new Intent(getActivity(), iTarjetaHelpActivity.class);
            startActivity(i);
            showHelp = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs init for any request code or result, including cancellation, so the view always
        // matches whether the card file exists.
        init();
    }
}
