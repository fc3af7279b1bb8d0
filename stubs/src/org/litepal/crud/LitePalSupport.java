/*
 * Stand-in for the LitePal library (not served): base class of the stored models. save() inserts
 * a new row (or updates the row this object came from) and writes the generated id into the
 * model's id field; saveOrUpdate(conditions) updates the matching rows, else inserts; delete()
 * removes this object's row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.Tables;

public class LitePalSupport {

    /** Row id of this object in its table; 0 while not saved. Not part of any JSON. */
    private transient long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        Tables.ensure(db, getClass());
        ContentValues values = Tables.values(this);
        String table = Tables.quote(Tables.table(getClass()));
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        assignBaseObjId(id);
        return true;
    }

    /** conditions[0] is the where-clause with ? marks, the rest are its values. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = LitePal.getDatabase();
        Tables.ensure(db, getClass());
        String table = Tables.quote(Tables.table(getClass()));
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        List<Long> ids = new ArrayList<>();
        try (Cursor cursor = db.query(table, new String[]{"id"}, conditions[0], args.length == 0 ? null : args,
                null, null, "id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        if (ids.isEmpty()) {
            return save();
        }
        ContentValues values = Tables.values(this);
        for (long id : ids) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(id)});
            assignBaseObjId(id);
        }
        return true;
    }

    /** Removes this object's row; returns the rows deleted (0 when it was never saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        Tables.ensure(db, getClass());
        int count = db.delete(Tables.quote(Tables.table(getClass())), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    /** Sets the row id here and in the model's id field (used by LitePal when reading rows). */
    public final void assignBaseObjId(long id) {
        baseObjId = id;
        Tables.setId(this, id);
    }
}
