/*
 * Defines doctordata.db with one planter_doctor table of id, name and password. The helper is
 * built once and shared through getInstance.
 */
package comp.warickmedia.plantar.db.doctorDB.dbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DoctorDBHelper extends SQLiteOpenHelper {
    private  static final String DATABASE_NAME = "doctordata.db";
    private  static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "planter_doctor";
    public static final String ID= "id";
    public static final String NAME = "name";
    public static final String PSSWORD = "password";
    /**
     * 单例
     */
    private static DoctorDBHelper instance =  null;
    public static DoctorDBHelper getInstance(Context context){
        if(instance == null){
            instance = new DoctorDBHelper(context);
            }
        return instance;
    }
    /**
     * The constructor is private, so getInstance is the only way to obtain a helper.
     */
    private DoctorDBHelper(Context context) {
        super(context,DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a repeated id is rejected. SQLite does not enforce char(n)
        // lengths, so the 64-character password hash fits in the char(50) column.
        db.execSQL(" CREATE TABLE "+TABLE_NAME+"("+
                ID+" char(100) primary key unique,"+
                NAME+" char(20),"+
                PSSWORD+" char(50)"+
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
