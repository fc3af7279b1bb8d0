/*
 * Stand-in for the LitePal library (not served): stores model objects in Android's SQLite, one
 * table per model class (named after the class), one column per field, and an "id" integer primary
 * key. Tables are made on first use. Where-clauses take their values as parameters.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Called once by the Application; later calls start from a fresh helper. */
    public static synchronized void initialize(Context appContext) {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        context = appContext.getApplicationContext();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** All rows of the model's table, by id. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery(null, null).find(modelClass);
    }

    /** The row with the lowest id, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery(null, null).findFirst(modelClass);
    }

    /** conditions[0] is the where-clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return FluentQuery.of(conditions);
    }

    /** Sets the given columns of the row with that id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        SQLiteDatabase db = getDatabase();
        Tables.ensure(db, modelClass);
        return db.update(Tables.quote(Tables.table(modelClass)), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions (all rows when none are given); returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase();
        Tables.ensure(db, modelClass);
        FluentQuery where = FluentQuery.of(conditions);
        return db.delete(Tables.quote(Tables.table(modelClass)), where.clause, where.args);
    }
}
