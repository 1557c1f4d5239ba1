/*
 * Holds one process-wide SQLite handle, with getter and setter synchronized on the class.
 */
package com.obsatro.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder{

    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    public static synchronized void setDatabase(SQLiteDatabase db){
        database = db;
    }

}
