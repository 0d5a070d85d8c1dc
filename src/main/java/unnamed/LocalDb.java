/*
 * Thin SQLite access layer over the helper's weather, favorite, journal, tb_his_pajak and
 * tb_spgdt_rs tables. Writes go through ContentValues with insert, delete or insertWithOnConflict.
 * Reads go through query, which copies every row into a list of String values in SELECT column
 * order, and through count, which wraps DatabaseUtils.queryNumEntries. Callers must index each row
 * list by the column order of the matching SELECT.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads and writes the local tables of LocalDbHelper; the database is taken from the helper on
 * each call, since IzinTableHelper closes it after its own calls.
 */
public class LocalDb {

    private final LocalDbHelper dbHelper;

    public LocalDb(Context context) {
        dbHelper = LocalDbHelper.getInstance(context);
    }

    /**
     * getWritableDatabase reopens the database if it has been closed, which is why every call goes
     * through here.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    /**
     * Each column is read with getString, so numbers come back as text (aktif 1 becomes "1") and
     * NULL columns as null. With no ORDER BY, row order is whatever SQLite returns. The cursor is
     * closed in finally even if reading throws.
     */
    private ArrayList<ArrayList<Object>> query(String sql, String... args) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                ArrayList<Object> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private int count(String table, String where, String... args) {
        // A null where counts every row. When no args are passed, the varargs parameter is an
        // empty array.
        return (int) DatabaseUtils.queryNumEntries(db(), table, where, args);
    }

    public int getWeatherCount() {
        return count("weather", null);
    }

    public void clearWeather() {
        // Deletes every weather row, for example before a fresh set is inserted.
        db().delete("weather", null, null);
    }

    public void insertWeather(String name, String temp, String date, String path) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("temp", temp);
        cv.put("date", date);
        cv.put("path", path);
        // insert returns -1 on a constraint failure instead of throwing, and that result is
        // ignored here.
        db().insert("weather", null, cv);
    }

    public ArrayList<ArrayList<Object>> getWeatherRows() {
        return query("SELECT id, name, temp, date, path FROM weather");
    }

    /**
     * Returns 0 when the id is absent, so any value above 0 means the favorite exists.
     */
    public int getFavoriteCount(String id) {
        return count("favorite", "id=?", id);
    }

    public void addFavorite(String id, String category, String name, String description, String lat, String lng, String path, int aktif) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("category", category);
        cv.put("name", name);
        cv.put("description", description);
        cv.put("lat", lat);
        cv.put("lng", lng);
        cv.put("path", path);
        cv.put("aktif", aktif);
        db().insert("favorite", null, cv);
    }

    public void removeFavorite(String id) {
        db().delete("favorite", "id=?", new String[]{id});
    }

    public ArrayList<ArrayList<Object>> getAllFavorites() {
        // Row index 7 holds aktif as text, for example "1".
        return query("SELECT id, category, name, description, lat, lng, path, aktif FROM favorite");
    }

    public void addJournal(String id, String category, String name, String time, String date, String path) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("category", category);
        cv.put("name", name);
        cv.put("time", time);
        cv.put("date", date);
        cv.put("path", path);
        db().insert("journal", null, cv);
    }

    public int getJournalCount() {
        return count("journal", null);
    }

    public ArrayList<ArrayList<Object>> getAllJournal() {
        // id_check_in comes first in each row, and deleteJournal expects that value.
        return query("SELECT id_check_in, id, category, name, time, date, path FROM journal");
    }

    public void deleteJournal(String idCheckIn) {
        db().delete("journal", "id_check_in=?", new String[]{idCheckIn});
    }

    public void saveHistory(String npwpd, String name, String address) {
        ContentValues cv = new ContentValues();
        cv.put("npwpd", npwpd);
        cv.put("name", name);
        cv.put("description", address);
        // CONFLICT_REPLACE means a row that clashes on a unique key is replaced rather than
        // rejected.
        db().insertWithOnConflict("tb_his_pajak", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int count() {
        return count("tb_spgdt_rs", null);
    }

    /**
     * The parameters arrive as lng then lat, so callers must pass longitude before latitude.
     */
    public void saveHospital(String id, String name, String phone, String lng, String lat) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("notelp", phone);
        cv.put("lat", lat);
        cv.put("lng", lng);
        db().insert("tb_spgdt_rs", null, cv);
    }

    public ArrayList<ArrayList<Object>> getHistory(String idRs) {
        // Returns at most the rows whose id matches idRs, as id, name, notelp, lat and lng.
        return query("SELECT id, name, notelp, lat, lng FROM tb_spgdt_rs WHERE id=?", idRs);
    }
}
