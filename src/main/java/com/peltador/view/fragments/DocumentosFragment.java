package com.peltador.view.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltador.R;
import com.peltador.model.Documento;
import com.peltador.model.MobileUpdate;
import com.peltador.server.Server;
import com.peltador.service.DocumentoService;
import com.peltador.service.FileOpenService;
import com.peltador.service.MobileUpdateService;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.utils.NetworkConnection;
import com.obsatro.view.CommonFragment;
import com.obsatro.view.adapters.GenericListAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Lists documents stored locally. Selecting one downloads it to the public Downloads folder, then
 * opens it.
 */
public class DocumentosFragment extends CommonFragment {
    private ListView lstDocumentos;
    private DocumentoService documentoService;
    private MobileUpdateService mobileUpdateService;
    private List<Documento> documentos;
    /**
     * These constants are task ids for executeTask; processAction and onResult route on them.
     */
    private final int SINCRONIZAR = 1;
    private final int DOWNLOAD = 2;
    private GenericListAdapter<Documento> adapter;
    private Documento documentoSelected;
    private String filenameDownloaded;

    public DocumentosFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.documentos_fragment, container, false);
        lstDocumentos = (ListView) fragmentView.findViewById(R.id.lstDocumentos);
        try {
            mobileUpdateService = ServiceFactory.get(MobileUpdateService.class, getContext());
            documentoService =   ServiceFactory.get(DocumentoService.class, getContext());
            MobileUpdate mo = mobileUpdateService.findByTipo("DOCUMENTOS");
            //Verifico si hay que actualizar la base
            if (mo.getShouldUpdate() == 1) {
                if (NetworkConnection.isOnline(getContext())){
                    super.executeTask(SINCRONIZAR);
                } else {
                    load();
                }
            } else {
                load();
            }
        } catch (Exception ex)   {
            Toast.makeText(getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return fragmentView;
    }

    /**
     * Sincronizar los documentos con el servidor y carga en la base los nuevos registros
     * @throws Exception
     */
    private void sincronizar() throws Exception {
        Server server = new Server(getContext());
        // Rows are replaced only when the download succeeds; a null result keeps them and leaves
        // the flag set.
        documentos = server.findDocumentos();
        if (documentos != null) {
            documentoService.removeAll();
            documentoService.saveAll(documentos);
            mobileUpdateService.changeUpdate("DOCUMENTOS");
        }
    }

    /**
     * Cargo la lista de documentos
     * @throws Exception
     */
    private void load() throws Exception {
        documentos = ServiceFactory.get(DocumentoService.class, getContext()).findAll();
        adapter = new GenericListAdapter<Documento>(getContext(), R.layout.documento_list_item, documentos) {
            @Override
            public void onEntrada(Object entrada, View view, Integer posicion) {
                Documento documento = (Documento) entrada;
                LinearLayout listItem = (LinearLayout) view.findViewById(R.id.listItem);
                TextView lblDescripcion = (TextView) view.findViewById(R.id.lblDescripcion);
                lblDescripcion.setText(documento.getDescripcion());
                // Shading here depends on position, so it stays stable when rows are rebound.
                if (posicion % 2 == 0){
                    listItem.setBackgroundColor(0x8C000000);
                } else {
                    listItem.setBackgroundColor(0x4D000000);
                }
            }
        };
        lstDocumentos.setAdapter(adapter);
        lstDocumentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                documentoSelected = (Documento) lstDocumentos.getItemAtPosition(position);
                showDetalle();
            }
        });
    }

    /**
     * Descarga y muestra el documento seleccionado
     */
    private void showDetalle(){
        try {
            // The download runs off the UI thread. onResult then opens the file.
            super.executeTask(DOWNLOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFile(){
        try {
            File myFile = new File(filenameDownloaded);
            FileOpenService.openFile(getContext(), myFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL comes from documentoSelected, but the file name comes from doc. Both refer to the
     * same object when called from processAction.
     */
    private void download(Documento doc) throws Exception {
        try {
            Server server = new Server(getContext());
            URL url = new URL(server.getDocumentoUrl(documentoSelected.getId().intValue()));
            URLConnection conection = url.openConnection();
            conection.connect();
            // The content length is read but not used; the copy loop runs until the end of the
            // stream.
            int lenghtOfFile = conection.getContentLength();

            // download the file
            File downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            File target = new File(downloadsDir, doc.getFileName());
            String basePath = downloadsDir.getCanonicalPath();
            // This rejects any file name whose canonical path is not inside Downloads, such as
            // "../x" or an absolute path. The trailing separator stops names like "DownloadsX"
            // from matching.
            if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Nombre de archivo invalido: " + doc.getFileName());
            }
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // This is set before the copy. If a later step fails, the error goes to
            // onErrorExecute and showFile does not open this path.
            filenameDownloaded = target.getPath();
            OutputStream output = new FileOutputStream(filenameDownloaded);
            // Reads go through a 512 KB buffer over an 8 KB buffered stream, and each read writes
            // only the count bytes it got.
            byte data[] = new byte[512 * 1024];
            long total = 0;
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
            } finally {
                // closing streams, also when the copy fails; the error is then passed on, so
                // onResult does not run and nothing opens.
                output.close();
                input.close();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proceso de sincronizacion de la lista de documentos y descarga del documento seleccionado
     * @param id
     * @throws Exception
     */
    @Override
    protected void processAction(Integer id) throws Exception {
        switch (id) {
            case SINCRONIZAR:
                sincronizar();
                break;
            case DOWNLOAD:
                download(documentoSelected);
                break;
        }
    }

    /**
     * Cuando se termina de ejecutar un proceso en background devuelve un resultado
     * @param id
     * @throws Exception
     */
    @Override
    protected void onResult(Integer id) throws Exception {
        switch (id) {
            case SINCRONIZAR:
                load();
                break;
            case DOWNLOAD:
                // This opens the file that this download has just written.
                showFile();
                break;
        }
    }

    /**
     * Si tuve algun error al ejecutar el proceso en background
     * @throws Exception
     */
    @Override
    protected void onErrorExecute() throws Exception {

    }
}
