/*
 * Exports one patient record and one static collection to an XML file, and reads such files back.
 * exportData builds a path under PdfUtils.DATA_EXPORT_ADDRESS, checks external storage, skips type
 * 1 and calls createXML. createXML writes the patient fields, then the collection fields, then the
 * byte data as comma-joined frame elements, each through createElement. parseFile walks the same
 * tag names with a pull parser and fills the caller's PatientInfo and staticCollectData objects in
 * place. readFiles lists files in the MediaStore whose title contains "plantar_warick",
 * splitFileName reduces those paths to distinct base names, and upDateToMediaStore asks the system
 * to index a path.
 */
package comp.warickmedia.plantar.analyze;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DataUtil {

    public static void exportData(Context context, PatientInfo mPatientInfo, staticCollectData collectData){
        // The patient name is passed through File.getName, so only the text after its last
        // separator is used; a name containing "/" contributes only its last segment. The
        // ".plantar_warick" suffix is the text that readFiles filters titles on.
        String path = PdfUtils.DATA_EXPORT_ADDRESS + File.separator
                + "病人:" + new File(mPatientInfo.getName()).getName() + " 时间" + collectData.getDate()
                + ".plantar_warick_Medical_export.xml";
        // With no mounted storage the export is only logged: no file is written and the user sees
        // no toast.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Log.i("TAG","没有存储卡");
        }else{
            int type = collectData.getType();
            // Type 1 collections are not exported at all; parseFile also decodes frames only for
            // type 0.
            if(type == 1){
                Toast.makeText(context, "正在开发", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                // Any failure inside createXML arrives here as a TransformerException and is only
                // printed, so the user gets no toast on failure.
                createXML(mPatientInfo,collectData,path);
                Toast.makeText(context,"数据导出成功", Toast.LENGTH_SHORT).show();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * On KitKat and later the single path is scanned with no MIME types and no callback; older
     * versions instead broadcast ACTION_MEDIA_MOUNTED with the file's Uri.
     */
    public static void upDateToMediaStore(Context context,String path){
        //这里根据Android版本分别更新图库
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            MediaScannerConnection.scanFile(context,new String[]{path},null,null);
        }else{
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.fromFile(new File(path))));
        }
    }


    /**
     * 生成xml文件
     * @param mPatientInfo
     * @param collectData
     * @param path
     * @throws ParserConfigurationException
     * @throws TransformerException
     */
    private static void createXML(PatientInfo mPatientInfo, staticCollectData collectData,String path) throws ParserConfigurationException, TransformerException {
        //文件不存在就创建
        File pathF = new File(path);
        // Only the parent directories are created here; an existing file at the path is
        // overwritten when the output stream opens it.
        if(!pathF.exists()){
            pathF.getParentFile().mkdirs();
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            FileOutputStream fos = new FileOutputStream(pathF);
            serializer.setOutput(fos,"utf-8");
            //开头
            serializer.startDocument("utf-8",true);
            // parseFile matches elements by tag name alone, ignoring nesting, so every tag name
            // written here must match the name it checks, including the spelling "PatintID".
            serializer.startTag(null,"plantar");

            //病人信息
            serializer.startTag(null,"patient");
            createElement(serializer,null,"name",mPatientInfo.getName());
            createElement(serializer,null,"id",mPatientInfo.getId());
            createElement(serializer,null,"sex",mPatientInfo.getSex());
            // parseFile splits this text on "-" into year, month and day, so the written form must
            // keep that layout.
            createElement(serializer,null,"date",mPatientInfo.getDate().toString());
            // Height and weight are written as decimal text and read back with Float.valueOf.
            createElement(serializer,null,"height",mPatientInfo.getHeight()+"");
            createElement(serializer,null,"weight",mPatientInfo.getWeight()+"");
            createElement(serializer,null,"email",mPatientInfo.getEmail());
            createElement(serializer,null,"phone",mPatientInfo.getPhone());
            createElement(serializer,null,"address",mPatientInfo.getAddress());
            createElement(serializer,null,"comment",mPatientInfo.getComment());
            createElement(serializer,null,"profession",mPatientInfo.getProfession());
            serializer.endTag(null,"patient");

            serializer.startTag(null,"collectData");
            createElement(serializer,null,"PatintID",collectData.getPatintID());
            // Read back with Timestamp.valueOf, which accepts the "yyyy-mm-dd hh:mm:ss.f" form
            // that Timestamp.toString produces.
            createElement(serializer,null,"Timestamp",collectData.getDate().toString());
            // type is written before the data section, so parseFile has already set it when it
            // reaches the frames.
            createElement(serializer,null,"type",collectData.getType()+"");
            createElement(serializer,null,"xSize",collectData.getxSize()+"");
            createElement(serializer,null,"ySize",collectData.getySize()+"");

            //data
            serializer.startTag(null,"data");
            // Each byte is written as signed decimal text from -128 to 127; for example, 0xFF
            // becomes "-1", which Byte.valueOf in parseFile turns back into the same byte.
            byte[]data = collectData.getData();
            int i = 0;
            StringBuffer frame = new StringBuffer();
            // Bytes are grouped into frames of 6212 values. On the 6212th byte the frame is closed
            // without a trailing comma and emitted, and the next byte starts a new frame. A tail
            // shorter than 6212 bytes is emitted as a last, shorter frame.
            for (byte d : data){
                // Example: with 12424 bytes, the first frame holds bytes 0 to 6211 and the second
                // bytes 6212 to 12423.
                if(i == 6211){
                    frame.append(d);
                    createElement(serializer,null,"frame",frame.toString());
                    frame = new StringBuffer();
                    i = 0;
                    continue;
                }

                // Every byte except the last of a full frame is followed by a comma.
                frame.append(d).append(",");
                i++;
            }
            // A tail is left only when the length is not a multiple of 6212; its trailing comma is
            // cut. For example, with 6215 bytes a tail "a,b,c," becomes "a,b,c". Empty data writes
            // no frame element.
            if(frame.length() > 0){
                createElement(serializer,null,"frame",frame.substring(0, frame.length() - 1));
            }

            //data
            serializer.endTag(null,"data");
            serializer.endTag(null,"collectData");
            serializer.endTag(null,"plantar");
            serializer.endDocument();
        } catch (FileNotFoundException e) {
            // Passed on so that exportData shows no success toast for a file that was not written.
            throw new TransformerException(e);
        } catch (IOException e) {
            throw new TransformerException(e);
        }



    }


    /**
     * A null or empty value still produces the element, with no text in it.
     */
    private static void createElement(XmlSerializer serializer,String namesapce,String name,String value) throws IOException {
        serializer.startTag(namesapce,name);
        if(!TextUtils.isEmpty(value)){
            serializer.text(value);
        }
        serializer.endTag(namesapce,name);
    }



    /**
     * The query covers only the external files collection. Rows are walked from last to first, so
     * the list is in reverse of the provider's default order. The method returns null when the
     * resolver gives no cursor, and an empty list when nothing matches.
     */
    public static ArrayList<String> readFiles(Context context) {

        ArrayList<String> readPaths = new ArrayList<>();
        Uri[]uris = {MediaStore.Files.getContentUri("external")};
        String[]projections = new String[]{MediaStore.Files.FileColumns.DATA
                ,MediaStore.Files.FileColumns.SIZE};

        String selection = MediaStore.Files.FileColumns.TITLE + " LIKE '%plantar_warick%'";

        ContentResolver resolver = context.getContentResolver();

        for(int i = 0;i<uris.length;i++){
            Cursor cursor = resolver.query(uris[i],projections,selection,null,null);
            if(cursor == null){
                return null;
            }

            // moveToLast is false for an empty cursor, so the loop is skipped.
            if(cursor.moveToLast()){
                do {
                    // Column 0 is DATA, the file path, because of the order of the projection.
                    String path = cursor.getString(0);
                    readPaths.add(path);
                }while (cursor.moveToPrevious());
            }

            cursor.close();
        }
        return readPaths;
    }



    /**
     * Strips the directory part and everything from the first "." of the file name; for example,
     * "/sdcard/a/b.plantar_warick_Medical_export.xml" gives "b". Each file name must contain a "."
     * after its last "/". Duplicates keep their first position.
     */
    public static String[]splitFileName(ArrayList<String>paths){

        ArrayList<String>fileNames = new ArrayList<>();
        for(int i =0;i<paths.size();i++){
            String str = paths.get(i);
            
            //分割字符串名字
            str = str.substring(str.lastIndexOf("/")+1);  //最后一个/后面的数据
            str = str.substring(0,str.indexOf("."));  //.前面的数据
            if(!fileNames.contains(str)){
                fileNames.add(str);
            }
        }

        String[]names = new String[fileNames.size()];
        for(int i = 0;i< names.length;i++){
            names[i] = fileNames.get(i);
        }

        return names;
    }


    /**
     * 解析文件
     * @param path
     */
    public static void parseFile(String path,PatientInfo mPatientInfo,staticCollectData collectData) {
        // The caller's objects are filled in place, and any parse or I/O error is only printed, so
        // after a failure they hold the fields set before it. A NumberFormatException from the
        // numeric fields is not caught here.
        try {
            FileInputStream fis = new FileInputStream(path);
            //生成解析器
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis,"utf-8");
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT){
                // getName is null for non-tag events, but only START_TAG uses it.
                String name = parser.getName();
                switch (type){
                    case XmlPullParser.START_TAG:
                        // nextText leaves the parser on the matching END_TAG, so the parser.next()
                        // at the end of the loop moves past that element.
                        if("name".equals(name)){
                            mPatientInfo.setName(parser.nextText());
                        }else if("id".equals(name)){
                            mPatientInfo.setId(parser.nextText());
                        }else if("sex".equals(name)){
                            mPatientInfo.setSex(parser.nextText());
                        }else if("size".equals(name)){
                            mPatientInfo.setSize(Long.valueOf(parser.nextText()));
                        }else if("date".equals(name)){
                            String dateStr = parser.nextText();
                            String[]ds = dateStr.split("-");
                            // java.sql.Date's year-month-day constructor takes the year minus 1900
                            // and a zero-based month, so the parsed parts are adjusted to it.
                            Date date = new Date(Integer.parseInt(ds[0]) - 1900,Integer.parseInt(ds[1]) - 1,Integer.parseInt(ds[2]));
                            mPatientInfo.setDate(date);
                        }else if("height".equals(name)){
                            mPatientInfo.setHeight(Float.valueOf(parser.nextText()));
                        }else if("weight".equals(name)){
                            mPatientInfo.setWeight(Float.valueOf(parser.nextText()));
                        }else if("email".equals(name)){
                            mPatientInfo.setEmail(parser.nextText());
                        }else if("phone".equals(name)){
                            mPatientInfo.setPhone(parser.nextText());
                        }else if("address".equals(name)){
                            mPatientInfo.setAddress(parser.nextText());
                        }else if("comment".equals(name)){
                            mPatientInfo.setComment(parser.nextText());
                        }else if("profession".equals(name)){
                            mPatientInfo.setProfession(parser.nextText());
                        }

                        //collectData
                        if("PatintID".equals(name)){
                            collectData.setPatintID(parser.nextText());
                        }else if("type".equals(name)){
                            collectData.setType(Integer.valueOf(parser.nextText()));
                        }else if("ID".equals(name)) {
                            collectData.setID(Integer.valueOf(parser.nextText()));
                        }else if("xSize".equals(name)){
                            collectData.setxSize(Integer.valueOf(parser.nextText()));
                        }else if("ySize".equals(name)){
                            collectData.setySize(Integer.valueOf(parser.nextText()));
                        }else if("Timestamp".equals(name)){
                            collectData.setDate(Timestamp.valueOf(parser.nextText()));
                        }
                        else if("data".equals(name)){

                        }else if("frame".equals(name)){
                            // Frames are only decoded when "type" was read before them and is 0.
                            // Each frame is appended to the bytes of the frames before it.
                            if(collectData.getType() == 0){
                                String str = parser.nextText();
                                String[]dataStr = str.split(",");
                                // The existing data is not cleared at the start of parsing, so
                                // frames are appended to any bytes the passed object already held.
                                // For example, two frames of 6212 values grow the array from 0 to
                                // 6212 and then to 12424.
                                byte[]old = collectData.getData() == null ? new byte[0] : collectData.getData();
                                byte[]data = Arrays.copyOf(old, old.length + dataStr.length);
                                for(int i =0;i<dataStr.length;i++){
                                    // Byte.valueOf throws NumberFormatException for text outside
                                    // -128 to 127, and that exception is not among those caught
                                    // below.
                                    data[old.length + i] = Byte.valueOf(dataStr[i]);
                                }
                                collectData.setData(data);
                            }
                        }

                        break;
                }

                type = parser.next();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }


}
