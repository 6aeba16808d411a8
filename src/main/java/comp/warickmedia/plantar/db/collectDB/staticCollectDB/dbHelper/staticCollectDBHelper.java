/*
 * Defines the patientdata.db SQLite file and its planter_data table of per-patient collection
 * records, which StaticCollectDao reads and writes through the one helper returned by getInstance.
 * New installs get the comment column from onCreate; a database created at version 1 gains it in
 * onUpgrade.
 */
package comp.warickmedia.plantar.db.collectDB.staticCollectDB.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class staticCollectDBHelper extends SQLiteOpenHelper {
    /**
     * 版本号
     */
    private static final String DATABASE_NAME = "patientdata.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * 表名，字段名等
     */
    public static final String TABLE_NAME = "planter_data";
    public static final String ID ="id";
    public static final String PATIENT_ID="patient_id";
    public static final String DATE ="date";
    public static final String DATA = "data";
    public static final String COMMENT = "comment";
    /**
     * 单例
     */
    private static staticCollectDBHelper mInstance = null;
    /**
     * Creates the helper on the first call and returns that same instance afterwards, ignoring the
     * contexts passed on later calls.
     */
    public static staticCollectDBHelper getInstance(Context context){
        if(mInstance == null){
            mInstance = new staticCollectDBHelper(context);
        }
        return mInstance;
    }
    public staticCollectDBHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * 创建后
         * 每个病人的 每次采存 数据表格方式
         */
        db.execSQL("CREATE TABLE "+TABLE_NAME+"("
                +ID+" integer primary key autoincrement,"
                +PATIENT_ID+" char(100),"
                +DATE+" date,"
                +DATA+" BLOB,"
                +COMMENT+" char(1000))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below DATABASE_VERSION,
        // so this check always passes. Moving from version 1 to 2 adds the comment column.
        if(oldVersion < newVersion){
            db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD "+COMMENT+" char(1000);");
        }
    }

}
