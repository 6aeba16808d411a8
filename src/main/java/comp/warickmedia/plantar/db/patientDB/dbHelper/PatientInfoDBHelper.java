/*
 * Defines the SQLite schema for patient records, creating one table in the app database through
 * SQLiteOpenHelper. It exposes the table and column names as constants so other code can build
 * queries against them. A single shared helper is handed out by getInstance, and onCreate builds
 * the CREATE TABLE statement by appending each column name followed by its declared type.
 */
package comp.warickmedia.plantar.db.patientDB.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PatientInfoDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "planter_patients";
    private static final String DATABASE_NAME = "plantar.db";
    private static final int DATABASE_VERSION = 1;
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SEX = "sex";
    public static final String SIZE = "shoe_size";
    public static final String DATE = "date";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String PHONE = "phone";
    public static final String ADDRESS = "address";
    public static final String E_MAIL = "e_mail";
    public static final String PROFESSION = "profession";
    public static final String COMMENT = "comment";

    /**
     * Shared instance held in a static field; it is created on the first request and reused after
     * that.
     */
    private static PatientInfoDBHelper mInstance;

    /**
     * Builds the helper from the first context passed in; later calls return the same helper and
     * ignore their context argument.
     */
    public static PatientInfoDBHelper getInstance(Context context){
        if(mInstance==null){
            mInstance = new PatientInfoDBHelper(context);
        }

        return mInstance;
    }

    /**
     * Private, so helpers are obtained only through getInstance; passes a null cursor factory and
     * version 1 to the base class.
     */
    private PatientInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * SQLiteOpenHelper calls this when the database is first created. The id column is the primary
     * key, so SQLite rejects a second row with the same id. SQLite maps declared types such as
     * char(100) or float(100) through type affinity and does not enforce those sizes as lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builer = new StringBuilder();
        builer.append("CREATE TABLE ");
        builer.append(TABLE_NAME);
        builer.append("(");


        // String ID
        builer.append(ID);
        builer.append(" char(100) primary key unique,");
        // String NAME
        builer.append(NAME);
        builer.append(" char(50),");
        // String SEX
        builer.append(SEX);
        builer.append(" char(10),");
        // String SIZE
        builer.append(SIZE);
        builer.append(" long(100),");

        builer.append(DATE);
        builer.append(" date,");

        builer.append(HEIGHT);
        builer.append(" float(100),");

        builer.append(WEIGHT);
        builer.append(" float(50),");

        builer.append(PHONE);
        builer.append(" char(50),");

        builer.append(ADDRESS);
        builer.append(" char(200),");

        builer.append(E_MAIL);
        builer.append(" char(100),");

        builer.append(PROFESSION);
        builer.append(" char(100),");

        builer.append(COMMENT);
        // The last column also closes the column list, so no trailing comma follows it.
        builer.append(" char(1000))");

        db.execSQL(builer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
