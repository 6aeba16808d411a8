/*
 * Reads and writes collected plantar records in the planter_data table of the database served by
 * the shared staticCollectDBHelper. Each method gets a database from the helper and runs one
 * parameterised SQL statement. The readers turn each row into a staticCollectData, converting the
 * stored date text into a Timestamp and copying the BLOB payload and the comment.
 * getData4patientId, insertPatient and deleteData4ID close the database when they finish; the
 * other methods leave it open.
 */
package comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dbHelper.staticCollectDBHelper;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StaticCollectDao {
    private staticCollectDBHelper mDBHelper;
    public StaticCollectDao(Context context) {
        mDBHelper = staticCollectDBHelper.getInstance(context);

    }
    /**
     * Returns every row whose patient_id equals ID, in cursor order, or an empty list when none
     * match. Each record's patient id is taken from the argument rather than from the column.
     */
    public List<staticCollectData> getData4patientId(String ID){
        //定义获取符合条件的某个user所有测试数据方法，参数ID为该人独有的id号
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from " + staticCollectDBHelper.TABLE_NAME +
                " where patient_id=?" ;
        //创建db,并完成sql语句的编写，staticCollectDBHelper.TABLE_NAME为staticCollectDBHelper中定义的常量，内容为 "planter_data"
        //   代表该条语句命令为在表格planter_data中获取
        //   where 寻找符合条件的，patient_id：表格内定义的格式,?:待填充的内容
        Cursor cursor = db.rawQuery(sql,new String[]{ID + "" });
        //创建cursor,并使用rawQuery执行数据库查询(cursor游标，作用可以移动查询结果集)
        ArrayList<staticCollectData> datas = new ArrayList<>();

        while (cursor.moveToNext()){
            //当cursor有下一行数据时执行,moveToNext:如果结果集刚开始get数据时，默认在第几行之前(即行-1)
            staticCollectData data = new staticCollectData();
            // 定义一个新的对象data，用于存放该行测试数据
            String dataTime =  cursor.getString(cursor.getColumnIndex(staticCollectDBHelper.DATE));
            Timestamp date = null;
            // Text longer than 10 characters is read as a full yyyy-mm-dd hh:mm:ss[.f] timestamp.
            // Text of 10 characters or fewer, such as a bare yyyy-MM-dd value, goes to the
            // date-only parser and becomes midnight local time. A null date column makes length()
            // throw NullPointerException.
            if(dataTime.length()>10){
                date = Timestamp.valueOf(dataTime);
            }else{
                // 只有日期部分时按 yyyy-MM-dd 解析
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date cDate = df.parse(dataTime);
                    date = new Timestamp(cDate.getTime());
                    df.parse(dataTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //cursor.getColumnIndex:获取在column中符合参数的某数据列
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex(staticCollectDBHelper.DATA));

            data.setData(bytes);
            data.setDate(date);
            data.setPatintID(ID);
            data.setID(cursor.getInt(cursor.getColumnIndex(staticCollectDBHelper.ID)));
            data.setComment(cursor.getString(cursor.getColumnIndex(staticCollectDBHelper.COMMENT)));
            datas.add(data);
        }
        cursor.close();
        db.close();
        return datas;
    }

    /**
     * Adds one row and leaves id to autoincrement. execSQL binds the byte array as a BLOB and
     * binds other non-numeric objects, such as the date, by their toString text.
     */
    public void insertPatient(staticCollectData data) {
        Log.i("TAG",""+data.getDate());
        SQLiteDatabase db = mDBHelper.getWritableDatabase() ;
        String sql = "insert into planter_data(patient_id,date,data,comment) values(?,?,?,?)";
        db.execSQL(sql,new Object[]{data.getPatintID(),data.getDate(),data.getData(),data.getComment()});
        db.close();
    }

    public void deleteData4ID(int id){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        //注意sql语句中的?  ? ,  来进行待定的替换
        String sql = "delete from planter_data where id = ?";
        db.execSQL(sql,new Object[]{id});
        db.close();
    }


    /**
     * Always returns a non-null object: when no row has this id, the caller gets the freshly
     * constructed staticCollectData with nothing set. id is the primary key, so at most one row
     * matches. Only the cursor is closed here.
     */
    public staticCollectData getData4Id(int id){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        staticCollectData data = new staticCollectData();
        String sql = "select * from "+staticCollectDBHelper.TABLE_NAME+
                " where id=?";
        Cursor cursor = db.rawQuery(sql,new String[]{id + ""});
        while(cursor.moveToNext()){
            String dataTime =  cursor.getString(cursor.getColumnIndex(staticCollectDBHelper.DATE));
            Timestamp date = null;
            if(dataTime.length()>10){
                date = Timestamp.valueOf(dataTime);
            }else{
                // 只有日期部分时按 yyyy-MM-dd 解析
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date cDate = df.parse(dataTime);
                    date = new Timestamp(cDate.getTime());
                    df.parse(dataTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex(staticCollectDBHelper.DATA));
            data.setData(bytes);
            data.setDate(date);
            data.setPatintID(cursor.getString(cursor.getColumnIndex(staticCollectDBHelper.PATIENT_ID)));
            data.setID(id);
            data.setComment(cursor.getString(cursor.getColumnIndex(staticCollectDBHelper.COMMENT)));

        }
        cursor.close();
        return data;
    }

    /**
     * Replaces the comment on the row with this id, which is bound as text; nothing changes when
     * the id is absent. getReadableDatabase normally hands back the same writable database as
     * getWritableDatabase, which lets the update run.
     */
    public void updateData4DoctorComment(int id,String comment){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = " update planter_data set comment =? where id =? ";
        db.execSQL(sql,new String[]{comment,id+""});
    }
    /**
     * Queries rows whose date equals the argument's string form, then closes the cursor at once
     * without reading it, so nothing comes back. A null argument is bound as the text null.
     */
    public  void getData4Timestamp(Timestamp date){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from "+ staticCollectDBHelper.TABLE_NAME +
                " where date=?" ;
        db.rawQuery(sql,new String[]{""+date}).close();
    }

}
