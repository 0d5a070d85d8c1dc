/*
 * Reads and writes two local SQLite tables through the shared LocalDbHelper instance:
 * tb_jenis_izin with id and name, and tb_jenis_izin_mohon with the same pair plus a parent
 * id_jenis_izin. Each call opens its own handle, so the calls need no set order. Insert and getAll
 * methods close the handle afterwards; count methods close only their cursor. Rows come back as
 * lists of strings read by column index, so results follow the tables' column order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class IzinTableHelper {

    private LocalDbHelper dbHelper;
    private SQLiteDatabase database;

    public IzinTableHelper(Context context) {
        dbHelper = LocalDbHelper.getInstance(context);
    }

    public void insertJenisIzin(String id, String name) {
        database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        // SQLiteDatabase.insert returns -1 rather than throwing when a row is rejected, for
        // example by a constraint, and that result is dropped here, so the caller gets no signal.
        database.insert("tb_jenis_izin", null, cv);
        database.close();
    }

    public int countJenisIzin() {
        int count;
        database = dbHelper.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM tb_jenis_izin", null);
        count = c.getCount();
        c.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllJenisIzin() {
        ArrayList<ArrayList<Object>> jenisIzinArray = new ArrayList<ArrayList<Object>>();
        ArrayList<Object> jenisIzinData;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String query = "SELECT * " +
                "FROM tb_jenis_izin";

        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    jenisIzinData = new ArrayList<Object>();
                    // SELECT * returns columns in table order, and indexes 0 and 1 take the first
                    // two of them as text, so each inner list has exactly two entries.
                    for (int i = 0; i <= 1; i++) {
                        jenisIzinData.add(c.getString(i));
                    }
                    jenisIzinArray.add(jenisIzinData);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppUtils.logMessage("TableHelper.getALLJenisIzin", "Error getALLJenisIzin :"+e.toString());
        }
        c.close();
        db.close();

        return jenisIzinArray;
    }


    public void insertJenisIzinMohon(String idJenisIzin, String id, String name) {
        database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id_jenis_izin", idJenisIzin);
        cv.put("id", id);
        cv.put("name", name);
        database.insert("tb_jenis_izin_mohon", null, cv);
        database.close();
    }

    public int countJenisIzinMohon(String idJenisIzin) {
        int count;
        String query = "SELECT * " +
                "FROM tb_jenis_izin_mohon WHERE id_jenis_izin=?";
        database = dbHelper.getReadableDatabase();
        // String.valueOf on a null id yields the text "null", so the query then matches only rows
        // whose id_jenis_izin equals that text.
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(idJenisIzin)});
        count = c.getCount();
        c.close();
        return count;
    }

    public ArrayList<ArrayList<Object>> getAllJenisIzinMohon(String idJenisIzin) {
        ArrayList<ArrayList<Object>> jenisIzinMohonArray = new ArrayList<ArrayList<Object>>();
        ArrayList<Object> jenisIzinMohonData;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String query = "SELECT * " +
                "FROM tb_jenis_izin_mohon WHERE id_jenis_izin=?";

        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{String.valueOf(idJenisIzin)});
            if (c.moveToFirst()) {
                do {
                    jenisIzinMohonData = new ArrayList<Object>();
                    // This reads three columns per row, indexes 0 to 2, so each inner list holds
                    // three strings in table column order.
                    for (int i = 0; i <= 2; i++) {
                        jenisIzinMohonData.add(c.getString(i));
                    }
                    jenisIzinMohonArray.add(jenisIzinMohonData);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            AppUtils.logMessage("TableHelper.getALLJenisIzinMohon", "Error getALLJenisIzinMohon :"+e.toString());
        }
        c.close();
        db.close();

        return jenisIzinMohonArray;
    }

}
