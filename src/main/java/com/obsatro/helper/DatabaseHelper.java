/*
 * Builds the local SQLite schema the first time the database file is opened: onCreate runs one
 * "create table" statement per entry of TABLAS, and each entry holds a table name followed by its
 * column list. Callers reach the helper only through getDatabase. It creates a single instance on
 * the first call, bound to the application context, and returns that same instance on every later
 * call. The schema version is fixed at 1 and onUpgrade does nothing. A change to TABLAS therefore
 * reaches only devices whose database file does not exist yet.
 */
package com.obsatro.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Crea la base de datos local con una tabla por entidad. Existe una sola instancia, que se obtiene con
 * getDatabase.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores the database under this file name in the app's private storage; a
     * different name makes it open a new, empty database.
     */
    private static final String DATABASE_NAME = "peltador.db";
    /**
     * SQLiteOpenHelper compares this number with the one saved in the file; a higher number would
     * call onUpgrade, which is empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each entry is the text that follows "create table", so it must begin with the table name and
     * then list its columns in parentheses. The link tables disertantes_actividades and
     * rubros_expositores declare no primary key, so nothing in the schema stops the same triple
     * from being stored twice.
     */
    private static final String[] TABLAS = {
            "eventos (codigo integer primary key, descripcion text, nombre_predio text, direccion_predio text)",
            "idiomas (codigo integer primary key, descripcion text, is_default integer)",
            "pantallas (codigo integer primary key, descripcion text, orden integer)",
            "app_messages (codigo integer primary key, message_key text, message_value text)",
            "mobile_updates (codigo integer primary key, tipo text, last_update integer, should_update integer, current_update integer)",
            "actividades (codigo integer primary key, descripcion text, detalle text, fecha text, hora_inicio text, hora_fin text, ubicacion text)",
            "disertantes (codigo integer primary key, razon_social text, detalle text)",
            "disertantes_actividades (codigo_evento integer, codigo_actividad integer, codigo_disertante integer)",
            "expositores (codigo integer primary key, razon_social text, domicilio text, localidad text, provincia text, pais text, telefono text, fax text, email text, web_site text, stand text)",
            "rubros (codigo integer primary key, descripcion text)",
            "rubros_expositores (codigo_evento integer, codigo_rubro integer, codigo_expositor integer)",
            "favoritos (codigo integer primary key, tipo text, codigo_tipo integer, descripcion text)",
            "notas_expositor (codigo_expositor integer primary key, observaciones text)",
            "noticias (codigo integer primary key, titulo text, detalle text, fecha text, html text)",
            "notificaciones (codigo integer primary key, descripcion text, detalle text, fecha text, abrir_pantalla integer)",
            "planos (codigo integer primary key, descripcion text, file_name text)",
            "documentos (codigo integer primary key, descripcion text, file_name text)",
            "sponsors (codigo integer primary key, file_name text, orden integer, url text)",
            "redes (codigo integer primary key, descripcion text, url text)",
            "nosotros (codigo integer primary key, razon_social text, domicilio text, localidad text, provincia text, pais text, telefono text, email text, web_site text, comentarios text)",
            "contactos (codigo integer primary key, nombre text, apellido text, empresa text, cargo text, telefono text, email text, observaciones text, fecha_lectura text, codigo_evento text, evento integer)",
            "mi_tarjeta (codigo integer primary key, nombre text, apellido text, empresa text, cargo text, telefono text, email text)"
    };

    /**
     * Shared by all callers and written only inside the synchronized getDatabase.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context ctx) {
        // A null cursor factory makes SQLite use its default cursors.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Retorna la unica instancia, creada con el contexto de la aplicacion.
     */
    public static synchronized DatabaseHelper getDatabase(Context ctx) {
        // The check and the assignment both run under the class lock, so two threads that call at
        // the same time get the same instance.
        if (instance == null) {
            // The static field keeps the application context rather than ctx, so it does not hold
            // on to an activity after that activity is destroyed.
            instance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in array order; if a statement throws, the exception leaves onCreate
        // and none of the later tables are created.
        for (String tabla : TABLAS) {
            db.execSQL("create table " + tabla);
        }
    }

    /**
     * La base tiene una sola version, no hay nada que migrar.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
