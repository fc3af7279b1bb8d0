/*
 * Stand-in for the LitePal library (not served): a query with a where-clause and its values, as
 * LitePal.where(...) gives it.
 */
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    final String clause;
    final String[] args;

    FluentQuery(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    static FluentQuery of(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return new FluentQuery(null, null);
        }
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        return new FluentQuery(conditions[0], args.length == 0 ? null : args);
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /** The first matching row by id, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = query(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        SQLiteDatabase db = LitePal.getDatabase();
        Tables.ensure(db, modelClass);
        try (Cursor cursor = db.query(Tables.quote(Tables.table(modelClass)), null, clause, args,
                null, null, "id", limit)) {
            return Tables.read(cursor, modelClass);
        }
    }
}
