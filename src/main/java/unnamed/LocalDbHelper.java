/*
 * Creates and upgrades the app's local SQLite database, named "android" at schema version 5, and
 * hands out one shared helper. getInstance builds the helper on its first call and opens a
 * writable database straight away, which is when Android runs onCreate for a new file or onUpgrade
 * for an older version. Both schema methods walk tableNames, so that array decides which tables
 * are built and which are dropped.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDbHelper extends SQLiteOpenHelper {
    /**
     * Each name is matched to its CREATE statement by its position in this array. A new table
     * needs both a name here and a matching branch in onCreate; a name with no branch would be
     * dropped on upgrade but never created. Reordering entries changes which schema each name
     * gets, because branch k always compares against tableNames[k].
     */
    String tableNames[] = {"favorite", "journal", "slideshow", "tree", "weather", "tb_pihps", "tb_sober_magz", "tb_sober_magz_content", "tb_spgdt_rs", "tb_his_pbb", "tb_jenis_izin", "tb_jenis_izin_mohon", "tb_his_pajak"};

    /**
     * Writable handle opened in getInstance; it is set once, together with instance, and not
     * reopened here.
     */
    private static SQLiteDatabase database;
    private static LocalDbHelper instance;

    private LocalDbHelper(Context context){
        // Raising the version above 5 makes the next open call onUpgrade, which empties every
        // listed table.
        super(context, "android", null, 5);
    }

    public static LocalDbHelper getInstance(Context context){
        if(instance == null){
            instance = new LocalDbHelper(context);
            // Opening here forces table creation or upgrade to happen during the first getInstance
            // call rather than on a later query.
            database = instance.getWritableDatabase();
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int i = 0; i < tableNames.length; i++){

            // Comparing each name case-insensitively with tableNames[k] sends entry k to branch k,
            // as long as no two names are equal ignoring case. With such a duplicate, both entries
            // would take the first matching branch and the second CREATE would fail because the
            // table already exists.
            if(tableNames[i].equalsIgnoreCase(tableNames[0])){
                db.execSQL("CREATE TABLE "+tableNames[i]+"(id TEXT PRIMARY KEY," +
                        "category TEXT," +
                        "name TEXT," +
                        "description TEXT," +
                        "lat TEXT," +
                        "lng TEXT," +
                        "path TEXT," +
                        "aktif TEXT)");
            }else if(tableNames[i].equalsIgnoreCase(tableNames[1])){
                // id_check_in is generated, so the same place id can be logged many times.
                db.execSQL("CREATE TABLE "+tableNames[i]+"(id_check_in INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT," +
                        "category TEXT," +
                        "name TEXT," +
                        "time TEXT," +
                        "date TEXT," +
                        "path TEXT)");
            }else if(tableNames[i].equalsIgnoreCase(tableNames[2])){
                db.execSQL("CREATE TABLE "+tableNames[i]+"(id INTEGER PRIMARY KEY," +
                        "category TEXT," +
                        "name TEXT," +
                        "description TEXT," +
                        "rate TEXT," +
                        "lat TEXT," +
                        "lng TEXT," +
                        "path TEXT," +
                        "start TEXT," +
                        "end TEXT," +
                        "ord INTEGER)");
            }else if(tableNames[i].equalsIgnoreCase(tableNames[3])){
                db.execSQL("CREATE TABLE "+tableNames[i]+"(id INTEGER PRIMARY KEY," +
                        "category TEXT," +
                        "jtree TEXT)");
            }else if(tableNames[i].equalsIgnoreCase(tableNames[4])){
                // The key is generated here as well, so repeated names and dates each get their
                // own row.
                db.execSQL("CREATE TABLE "+tableNames[i]+"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "name TEXT," +
                        "temp TEXT," +
                        "date TEXT," +
                        "path TEXT)");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[5])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "name TEXT," +
                        "satuan TEXT, " +
                        "harga_baru INTEGER, " +
                        "harga_lama INTEGER, "+
                        "path TEXT );");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[6])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id TEXT PRIMARY KEY," +
                        "name TEXT," +
                        "edisi TEXT, " +
                        "cover TEXT );");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[7])){
                // id_con is the key; id is a plain column, so many content rows may share one id.
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id_con TEXT PRIMARY KEY," +
                        "id INTEGER," +
                        "content TEXT );");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[8])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id TEXT PRIMARY KEY," +
                        "name TEXT," +
                        "notelp TEXT," +
                        "lat TEXT," +
                        "lng TEXT );");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[9])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(nop TEXT PRIMARY KEY," +
                        "name TEXT," +
                        "description TEXT );");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[10])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id TEXT PRIMARY KEY," +
                        "name TEXT );");
            }else if(tableNames[i].equalsIgnoreCase(tableNames[11])){
                // Composite key: one id_jenis_izin can appear with many id values and the reverse,
                // but each pair only once, so a repeated pair violates the key.
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(id_jenis_izin TEXT ," +
                        "id TEXT ," +
                        "name TEXT, " +
                        "PRIMARY KEY (id_jenis_izin,id))");
            }else if (tableNames[i].equalsIgnoreCase(tableNames[12])){
                db.execSQL("CREATE TABLE "+tableNames[i]+ "(npwpd TEXT PRIMARY KEY," +
                        "name TEXT," +
                        "description TEXT );");
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: every listed table is dropped, whatever oldVersion was, and
        // onCreate then rebuilds them empty. IF EXISTS lets this run even when a table is absent
        // from the old file.
        for (int i = 0; i < tableNames.length; i++)
            db.execSQL("DROP TABLE IF EXISTS "+tableNames[i]);
        this.onCreate(db);
    }
}
