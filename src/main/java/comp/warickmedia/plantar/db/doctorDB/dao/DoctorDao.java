/*
 * Stores doctor accounts in planter_doctor and answers registration, login and existence checks
 * through the shared DoctorDBHelper. insertDoctor and the name-and-password lookup both pass the
 * password through hash, salted with the user name, so the stored and compared values are the same
 * hex digest. Both lookups return null when no row matches.
 */
package comp.warickmedia.plantar.db.doctorDB.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.doctorDB.dbHelper.DoctorDBHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DoctorDao {
    private DoctorDBHelper mDoctorDBHelper;
    public DoctorDao(Context context){
        mDoctorDBHelper = DoctorDBHelper.getInstance(context);
    }
    public void insertDoctor(DoctorInfo doctor) {
        SQLiteDatabase db = mDoctorDBHelper.getWritableDatabase();
        String sql = "insert into planter_doctor(id,name,password) values(?,?,?)";
        // A second doctor with an existing id breaks the primary key, so execSQL throws
        // SQLException. The database is left open.
        db.execSQL(sql,new String[]{doctor.getId(),doctor.getUser_name(),hash(doctor.getUser_name(),doctor.getUser_password())});
    }

    public DoctorInfo getDoctors4ID(String ID){
        DoctorInfo doctor = null;
        SQLiteDatabase  db = mDoctorDBHelper.getReadableDatabase();
        String sql = " select * from planter_doctor where id =? ";
        Cursor cursor  = db.rawQuery(sql,new String[]{ID});
        while (cursor.moveToNext()){
            doctor = new DoctorInfo();
            String id = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.ID));
            String name = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.NAME));
            // The password read back is the stored hex digest, not the text the doctor typed.
            String password = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.PSSWORD));
            doctor.setId(id);
            doctor.setUser_name(name);
            doctor.setUser_password(password);
        }
        cursor.close();
        db.close();
        return doctor;
    }

    /**
     * 该涵数主要为数据库简单的表格查询，用于登录时对比
     * @param Name
     * @param Password
     */
    public DoctorInfo getDoctors4NameAndPassword(String Name,String Password){
        DoctorInfo doctor = null;
        SQLiteDatabase  db = mDoctorDBHelper.getReadableDatabase();
        String sql = " select * from planter_doctor where name =? and password =? ";
        // The typed password is hashed with the typed name before comparing, so a row matches only
        // when both are the pair used at registration.
        Cursor cursor  = db.rawQuery(sql,new String[]{Name,hash(Name,Password)});
        while (cursor.moveToNext()){
            doctor = new DoctorInfo();
            String id = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.ID));
            String name = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.NAME));
            String password = cursor.getString(cursor.getColumnIndex(DoctorDBHelper.PSSWORD));
            doctor.setId(id);
            doctor.setUser_name(name);
            doctor.setUser_password(password);
        }
        cursor.close();
        db.close();
        return doctor;
    }
    /**
     * 密码不存明文，存以用户名加盐的SHA-256十六进制串；注册与登录用同一算法
     */
    private static String hash(String name, String password) {
        try {
            // Name and password are joined with no separator before hashing, so name "ab" with
            // password "c" gives the same digest as name "a" with password "bc".
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest((name + password).getBytes("UTF-8"));
            // BigInteger(1, bytes) reads the 32-byte digest as a positive number. %064x pads it to
            // 64 hex digits, keeping leading zero bytes that a plain hex conversion would drop.
            return String.format("%064x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide SHA-256 and UTF-8, so this rethrow as an unchecked
            // exception is not expected to run.
            throw new RuntimeException(e);
        }
    }
    //如果已经存在该人则返回true
    public boolean hasThisDoctor(String id){
        DoctorInfo doctor = this.getDoctors4ID(id);
        return (doctor!=null);
    }
}
