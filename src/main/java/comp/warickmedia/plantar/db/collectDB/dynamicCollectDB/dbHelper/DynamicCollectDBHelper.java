/*
 * Defines the SQLite file for dynamic plantar records and its single planter_data table, which
 * holds a patient id, a date, a BLOB payload, x and y size columns and a comment. Callers share
 * one helper from getInstance. The framework calls onCreate to build the table the first time the
 * database is opened, and onUpgrade makes no change at version 1.
 */
package comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class DynamicCollectDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "patient_dynamic_data.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "planter_data";
    public static final String ID ="id";
    public static final String PATIENT_ID="patient_id";
    public static final String DATE ="date";
    public static final String DATA = "data";
    public static final String COMMENT = "comment";

    public static final String XSIZE = "x_size";
    public static final String YSIZE = "y_size";


    private static DynamicCollectDBHelper mInstance = null;
    /**
     * Builds the helper on the first call only and returns that same object afterwards, so the
     * context passed on any later call is ignored.
     */
    public static DynamicCollectDBHelper getInstance(Context context){
        if(mInstance == null){
            mInstance = new DynamicCollectDBHelper(context);
        }
        return mInstance;
    }

    public DynamicCollectDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+TABLE_NAME+"("+
                ID+" integer primary key autoincrement,"+
                PATIENT_ID+" char(100),"+
                DATE+" date,"+
                DATA+" BLOB,"+
                XSIZE+" integer(100),"+
                YSIZE+" integer(100),"+
                COMMENT+" char(1000)"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
