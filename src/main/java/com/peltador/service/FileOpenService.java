/*
 * Opens a file in another app. The MIME type comes from the file extension, the app's FileProvider
 * exposes the file, and a view intent grants the chosen app read access.
 */
package com.peltador.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.peltador.BuildConfig;

import java.io.File;

/**
 * Abre un archivo descargado en una aplicacion visora elegida por su tipo.
 */
public class FileOpenService {

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, for example "Plano.PDF" gives "pdf".
        // With no dot, lastIndexOf returns -1 and the whole lower-cased name is used.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // NEW_TASK lets context be a non-activity context, and the read grant lets the receiving
        // app open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
