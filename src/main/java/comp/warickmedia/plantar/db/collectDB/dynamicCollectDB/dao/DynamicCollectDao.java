/*
 * Reads, inserts, deletes and updates rows of the planter_data table, mapping each row to a
 * staticCollectData object. Each method gets a database from DynamicCollectDBHelper and runs one
 * raw SQL statement with bound arguments. The readers turn the date text into a Timestamp: text
 * longer than ten characters goes through Timestamp.valueOf, shorter text is parsed as yyyy-MM-dd,
 * and a parse failure leaves the date null. Every object the readers build gets type 1.
 */
package comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dbHelper.DynamicCollectDBHelper;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DynamicCollectDao {
    /**
     * Helper from getInstance; each method asks it for a database on every call.
     */
    private DynamicCollectDBHelper mDBHelper;

    public DynamicCollectDao(Context context){
        mDBHelper = DynamicCollectDBHelper.getInstance(context);
    }


    // get all data for specific patient_id
    public List<staticCollectData> getData4patientId(String ID){

        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        String sql = "select * from planter_data where patient_id=?";

        // The id is bound as a selection argument; when no row matches, the loop never runs and an
        // empty list is returned.
        Cursor cursor = db.rawQuery(sql, new String[]{ID + ""});

        ArrayList<staticCollectData> datas = new ArrayList<>();

        while (cursor.moveToNext()){

            staticCollectData data = new staticCollectData();

            String dataTime = cursor.getString(cursor.getColumnIndex("date"));
            Timestamp date = null;
            // A ten-character yyyy-MM-dd string becomes midnight of that day in the default time
            // zone, while longer text must fit the yyyy-mm-dd hh:mm:ss[.f] form or
            // Timestamp.valueOf throws IllegalArgumentException.
            if (dataTime.length() > 10) {
                date = Timestamp.valueOf(dataTime);
            } else {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = new Timestamp(df.parse(dataTime).getTime());

                    df.parse(dataTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            data.setDate(date);

            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("data"));
            data.setData(bytes);

            // The patient id comes from the argument, not from the row.
            data.setPatintID(ID);
            data.setID(cursor.getInt(cursor.getColumnIndex("id")));
            data.setxSize(cursor.getInt(cursor.getColumnIndex("x_size")));
            data.setySize(cursor.getInt(cursor.getColumnIndex("y_size")));
            data.setComment(cursor.getString(cursor.getColumnIndex("comment")));

            data.setType(1);

            datas.add(data);

        }

        cursor.close();
        db.close();

        return datas;
    }

    // 保存原数据
    public void insertPatient(staticCollectData data){

        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        String sql = "insert into planter_data(patient_id,date,data,x_size,y_size,comment) values(?,?,?,?,?,?)";
        // A non-null Timestamp date is bound through its string form, which includes a time part
        // and so is longer than ten characters, sending it down the Timestamp.valueOf path when
        // read back.
        db.execSQL(sql, new Object[]{data.getPatintID(), data.getDate(), data.getData(), data.getxSize(), data.getySize(), data.getComment()});
        db.close();
    }


    public void deleteData4ID(int id){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Removes the row with this id; nothing changes when no row matches.
        String sql = "delete from planter_data where id = ?";
        db.execSQL(sql, new Object[]{id});
        db.close();
    }

    public staticCollectData getData4Id(int id){

        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        // The object is created before the query, so an id with no row still returns a non-null
        // object with its fields unset.
        staticCollectData data = new staticCollectData();

        String sql = "select * from planter_data where id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{id + ""});

        // If several rows matched, each pass overwrites the same object and the last row wins.
        while (cursor.moveToNext()) {

            String dataTime = cursor.getString(cursor.getColumnIndex("date"));
            Timestamp date = null;
            if (dataTime.length() > 10) {
                date = Timestamp.valueOf(dataTime);
            } else {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = new Timestamp(df.parse(dataTime).getTime());

                    df.parse(dataTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("data"));

            data.setData(bytes);
            data.setDate(date);
            data.setPatintID(cursor.getString(cursor.getColumnIndex("patient_id")));
            data.setID(id);
            data.setType(1);
            data.setxSize(cursor.getInt(cursor.getColumnIndex("x_size")));
            data.setySize(cursor.getInt(cursor.getColumnIndex("y_size")));
            data.setComment(cursor.getString(cursor.getColumnIndex("comment")));

        }
        cursor.close();

        return data;
    }

    public void updateData4DoctorComment(int id, String comment){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = " update planter_data set comment =? where id =? ";
        // Sets the comment on the row with this id, with the id bound as text; no row changes when
        // none matches.
        db.execSQL(sql, new String[]{comment, id + ""});
    }
}
