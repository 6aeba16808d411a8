/*
 * Reads, inserts, updates and deletes patient records in planter_patients through the shared
 * PatientInfoDBHelper. The three readers map every column of each row onto a PatientInfo with
 * identical steps. They differ only in their filter: none, a name substring, or an exact id. The
 * writers turn the numbers and the date into strings with +"" before binding, and the readers
 * parse the date back with java.sql.Date.valueOf. The readers and deletePatient4id close the
 * database; insertPatient and updatePatient leave it open.
 */
package comp.warickmedia.plantar.db.patientDB.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dbHelper.PatientInfoDBHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class PatientsDao {
    private PatientInfoDBHelper mDBHelper;
    public PatientsDao(Context context) {
        mDBHelper = PatientInfoDBHelper.getInstance(context);
    }
    /**
     * Returns every patient in the table, or an empty list when the table has none.
     */
    public List<PatientInfo> getPatientsAll(){
        List<PatientInfo> list = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(" select * from planter_patients",null);
        while(cursor.moveToNext()){
            PatientInfo patient = new PatientInfo();
            String id =  cursor.getString(cursor.getColumnIndex("id"));
            String name =  cursor.getString(cursor.getColumnIndex("name"));
            String sex =  cursor.getString(cursor.getColumnIndex("sex"));
            long  shoeSize =  cursor.getLong(cursor.getColumnIndex("shoe_size"));
            // Date.valueOf accepts only yyyy-[m]m-[d]d text. Any other text throws
            // IllegalArgumentException and aborts the whole read, including the word null, which
            // the writers store when getDate() is null.
            Date date = Date.valueOf( cursor.getString
                    (cursor.getColumnIndex("date")));
            float statuer =  cursor.getFloat(cursor.getColumnIndex("height"));
            float weight =  cursor.getFloat(cursor.getColumnIndex("weight"));
            String email =  cursor.getString(cursor.getColumnIndex("e_mail"));
            String phone =  cursor.getString(cursor.getColumnIndex("phone"));
            String address =  cursor.getString(cursor.getColumnIndex("address"));
            String comment =  cursor.getString(cursor.getColumnIndex("comment"));
            String profession =  cursor.getString(cursor.getColumnIndex("profession"));
            patient.setProfession(profession);
            patient.setAddress(address);
            patient.setId(id);
            patient.setName(name);
            patient.setSex(sex);
            patient.setSize(shoeSize);
            patient.setDate(date);
            patient.setHeight(statuer);
            patient.setWeight(weight);
            patient.setEmail(email);
            patient.setPhone(phone);
            patient.setComment(comment);
            list.add(patient);
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * Matches names that contain userName anywhere, so "li" finds any name with li inside. % and _
     * in userName act as wildcards, an empty string returns every patient, and SQLite's LIKE
     * ignores ASCII case by default.
     */
    public List<PatientInfo> getPatients4name(String userName){
        SQLiteDatabase db = mDBHelper.getReadableDatabase() ;
        List<PatientInfo> list = new ArrayList<>();
        String sql = " select * from planter_patients where name Like ? ";
        // The % signs are added to the bound value, so the pattern stays a parameter rather than
        // being spliced into the SQL text.
        Cursor cursor = db.rawQuery(sql,new String[]{"%"+userName+"%"});
        while(cursor.moveToNext()){
            PatientInfo patient = new PatientInfo();
            String id =  cursor.getString(cursor.getColumnIndex("id"));
            String name =  cursor.getString(cursor.getColumnIndex("name"));
            String sex =  cursor.getString(cursor.getColumnIndex("sex"));
            long  shoeSize =  cursor.getLong(cursor.getColumnIndex("shoe_size"));
            Date date = Date.valueOf( cursor.getString
                    (cursor.getColumnIndex("date")));
            float statuer =  cursor.getFloat(cursor.getColumnIndex("height"));
            float weight =  cursor.getFloat(cursor.getColumnIndex("weight"));
            String email =  cursor.getString(cursor.getColumnIndex("e_mail"));
            String phone =  cursor.getString(cursor.getColumnIndex("phone"));
            String address =  cursor.getString(cursor.getColumnIndex("address"));
            String comment =  cursor.getString(cursor.getColumnIndex("comment"));
            String profession =  cursor.getString(cursor.getColumnIndex("profession"));
            patient.setProfession(profession);
            patient.setAddress(address);
            patient.setId(id);
            patient.setName(name);
            patient.setSex(sex);
            patient.setSize(shoeSize);
            patient.setDate(date);
            patient.setHeight(statuer);
            patient.setWeight(weight);
            patient.setEmail(email);
            patient.setPhone(phone);
            patient.setComment(comment);
            list.add(patient);
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * Returns null when no row has this id. A null ID is bound as the text null.
     */
    public PatientInfo getPatients4id(String ID){
        PatientInfo patient = null;
        SQLiteDatabase  db = mDBHelper.getReadableDatabase();
        String sql = " select * from planter_patients where id =? ";
        Cursor cursor  = db.rawQuery(sql,new String[]{ID+""});
        // Each match replaces patient, so if several rows shared an id the last one would be
        // returned.
        while (cursor.moveToNext()){
            patient = new PatientInfo();
            String id =  cursor.getString(cursor.getColumnIndex("id"));
            String name =  cursor.getString(cursor.getColumnIndex("name"));
            String sex =  cursor.getString(cursor.getColumnIndex("sex"));
            long  shoeSize =  cursor.getLong(cursor.getColumnIndex("shoe_size"));
            Date date = Date.valueOf( cursor.getString
                    (cursor.getColumnIndex("date")));
            float statuer =  cursor.getFloat(cursor.getColumnIndex("height"));
            float weight =  cursor.getFloat(cursor.getColumnIndex("weight"));
            String email =  cursor.getString(cursor.getColumnIndex("e_mail"));
            String phone =  cursor.getString(cursor.getColumnIndex("phone"));
            String address =  cursor.getString(cursor.getColumnIndex("address"));
            String comment =  cursor.getString(cursor.getColumnIndex("comment"));
            String profession =  cursor.getString(cursor.getColumnIndex("profession"));
            patient.setProfession(profession);
            patient.setAddress(address);
            patient.setId(id);
            patient.setName(name);
            patient.setSex(sex);
            patient.setSize(shoeSize);
            patient.setDate(date);
            patient.setHeight(statuer);
            patient.setWeight(weight);
            patient.setEmail(email);
            patient.setPhone(phone);
            patient.setComment(comment);
        }
        cursor.close();
        db.close();
        return patient;
    }
    /**
     * Removes the row with this id; an unknown id changes nothing.
     */
    public void deletePatient4id(String id){
        SQLiteDatabase db = mDBHelper.getWritableDatabase() ;
        String sql = " delete from planter_patients where id =? ";
        db.execSQL(sql,new String[]{id});
        db.close();
    }
    /**
     * The values must follow the same order as the column list. A null id or date becomes the text
     * null through the +"" concatenation, and a float height such as 1.75f is stored as "1.75".
     */
    public void insertPatient(PatientInfo patient) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase() ;
        String sql = "insert into planter_patients(id,name,sex,shoe_size,date,height,weight," +
                "e_mail,phone,address,profession,comment) values(?,?,?,?,?,?,?,?,?,?,?,?)";
        String[] patientInfo_Arr = new String[]{patient.getId()+""
                ,patient.getName(),patient.getSex(),patient.getSize()+"",patient.getDate()+"",
                patient.getHeight()+"",patient.getWeight()+"",patient.getEmail(),patient.getPhone(),
                patient.getAddress(),patient.getProfession(),patient.getComment()};
        db.execSQL(sql,patientInfo_Arr);
    }

    /**
     * db中涵数
     * @param id
     * @return boolean hasPatient
     * 描述：如果有该病人返回true；否则返回false
     */
    public boolean hasThisPatient(String id){
        // Decides existence by doing a full read of the row and checking whether one was found.
        PatientInfo patient = this.getPatients4id(id);
        return (patient!=null);
    }

    /**
     * 通过update语句提交更改
     * @param patient
     * 描述：patient对象，依照其ID进行修改
     */
    public void updatePatient(PatientInfo patient) {

        // Rewrites every column except id on the row whose id matches the patient's, so fields
        // left null on the object are written as null. When the id is absent, no row changes.
        SQLiteDatabase db = mDBHelper.getWritableDatabase() ;

        String sql = " update planter_patients set " +
                "name=?, " +
                "sex=?, " +
                "shoe_size=?, " +
                "date=?, " +
                "height=?, " +
                "weight=?, " +
                "e_mail=?, " +
                "phone=?, " +
                "address=?, " +
                "profession=?, " +
                "comment=? " +
                "where id=?";

        // The id comes last because it fills the where placeholder; the other eleven values follow
        // the order of the set clause.
        Object[] patientInfo_Arr = new Object[]{patient.getName(),patient.getSex(),
                patient.getSize()+"",
                patient.getDate()+"",
                patient.getHeight()+"",
                patient.getWeight()+"",
                patient.getEmail(),
                patient.getPhone(),
                patient.getAddress(),
                patient.getProfession(),
                patient.getComment(),
                patient.getId()+""};

        db.execSQL(sql,patientInfo_Arr);
    }
}
