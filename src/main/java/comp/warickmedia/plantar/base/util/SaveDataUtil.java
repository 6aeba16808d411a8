/*
 * Writes plantar pressure data and related output to files, and builds a combined peak-pressure
 * matrix from recorded dynamic frames. A static capture is parsed, cropped to a square around its
 * loaded cells and rotated about the matrix centre. It is then written as INI-style text with
 * General, Customer, Technical and Data sections. Dynamic analysis runs on a new thread: it keeps
 * each cell's peak over a range of frames for two foot rectangles, crops and rotates each foot,
 * and places them side by side before handing the result to the registered callback. Point and
 * bitmap exports go to an ExampleCorp folder in external storage, and every save method returns 0
 * on success and 1 on failure.
 */
package comp.warickmedia.plantar.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import comp.warickmedia.plantar.analyze.DataUtil;
import comp.warickmedia.plantar.analyze.matrix.MathUtils;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.usb.PlantarAttribute;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SaveDataUtil {

    /**
     * Lazily creates the shared instance on first call; the second null check inside the lock
     * stops two threads that both passed the first check from each creating an object.
     */
    public static SaveDataUtil getInstance() {
        if (instance == null)
            synchronized (SaveDataUtil.class) {
                if (instance == null)
                    instance = new SaveDataUtil();
            }
        return instance;
    }

    private static SaveDataUtil instance;

    private SaveDataUtil() {
    }

    /**
     * Passes angle minus 90 to the rotation, about the matrix centre, into a new matrix of the
     * same shape. For a 5x5 input the centre is (2, 2), and an angle of 90 becomes a rotation of
     * 0.
     */
    private float[][] rotateToAPDAngle(float[][] data, double angle) {
        angle = angle - 90;
        float[][] rotateMatrix = new float[data.length][data[0].length];
        MathUtils.rotateMatrix(data, rotateMatrix, angle, new Point((data.length - 1) / 2.0, (data[0].length - 1) / 2.0));
        return rotateMatrix;
    }

    /**
     * Builds the whole text in memory. Date and Time both come from the capture date, formatted as
     * day/month/year and hour.minute.second. Sensor counts come from the matrix shape, so the
     * matrix needs at least one row.
     */
    private String data2String(PatientInfo patientInfo, staticCollectData staticCollectData, float[][] data) {
        StringBuilder apdContent = new StringBuilder();

        apdContent.append("[General]\n");
        apdContent.append("Description=Examplecorp\n");
        apdContent.append("Source=<<plantar>>\n");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        apdContent.append("Date=" + sdf.format(staticCollectData.getDate()) + "\n");
        sdf = new SimpleDateFormat("HH.mm.ss");
        apdContent.append("Time=" + sdf.format(staticCollectData.getDate()) + "\n");
        apdContent.append("UnitDistance=mm\n");
        apdContent.append("UnitPressure=N/cm2 \n");
        apdContent.append("\n");
        apdContent.append("[Customer]\n");
        apdContent.append("FirstName=" + patientInfo.getName() + "\n");
        apdContent.append("LastName=" + patientInfo.getName() + "\n");
        apdContent.append("Sex=" + patientInfo.getSex() + "\n");
        apdContent.append("\n");
        apdContent.append("[Technical]\n");
        apdContent.append("MaxSensorsX=" + data.length + "\n");
        apdContent.append("MaxSensorsY=" + data[0].length + "\n");
        apdContent.append("StartSensX=0\n");
        apdContent.append("StartSensY=0\n");
        apdContent.append("SensCountX=" + data.length + "\n");
        apdContent.append("SensCountY=" + data[0].length + "\n");
        apdContent.append("LDistX=10\n");
        apdContent.append("LDistY=10\n");
        apdContent.append("\n");
        apdContent.append("[Data]");
        for (int i = 0; i < data.length; i++) {
            apdContent.append("\n");
            // Columns are written from last to first, so each output line is one row in reversed
            // column order; tabs go only between cells, leaving no trailing tab.
            for (int j = data[i].length - 1; j >= 0; j--) {
                // A zero cell is written as -1.
                if (data[i][j] == 0)
                    apdContent.append(-1);
                else {
                    // Other cells are divided by 40.95 and truncated toward zero, so 100.0 gives
                    // 2.44 and is written as 2.
                    double transPa = (data[i][j] / 40.95);
                    apdContent.append((int) transPa);
                }
                if (j > 0)
                    apdContent.append("\t");
            }
        }
        return apdContent.toString();
    }


    /**
     * Parses the raw capture with a low cut, crops it to a square around the loaded cells, then
     * rotates it by angle minus 90 before writing; the result code is the one SaveDataToApd
     * returns.
     */
    public int SaveStaticDataToApd(Context context, File saveDir, PatientInfo patientInfo, staticCollectData staticCollectData, double angle) {

        float[][] data = PlantarMatrix.plantarDataParseLowCut(staticCollectData.getData());
        data = pickFoot(data);
        data = rotateToAPDAngle(data, angle);
        return SaveDataToApd(context, saveDir, patientInfo, staticCollectData, data);
    }

    /**
     * Writes prepared data to saveDir under a name built from the patient and the capture date.
     * Returns 0 once the text is written and flushed, or 1 on an IOException; the writer is closed
     * in finally either way.
     */
    public int SaveDataToApd(Context context, File saveDir, PatientInfo patientInfo, staticCollectData staticCollectData, float[][] data) {

        File apd;
        FileWriter fw = null;
        try {
            apd = new File(saveDir.getAbsolutePath() + File.separator + getFileName(patientInfo, staticCollectData));
            // The media store update is requested with the path before any content is written to
            // the file.
            DataUtil.upDateToMediaStore(context, apd.getAbsolutePath());
            fw = new FileWriter(apd);
            String save = data2String(patientInfo, staticCollectData, data);
            fw.write(save);
            fw.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null)
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return 1;
    }


    /**
     * Writes the lists as x and y row vectors inside an Octave-style function file named by the
     * current time in milliseconds. Values are space separated, and the closing bracket follows
     * the last element.
     */
    public int SavePoints(ArrayList<Integer> x, ArrayList<Integer> y) {
        FileWriter fw = null;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleCorp" + File.separator + System.currentTimeMillis() + "-getPoints.m");
            fw = new FileWriter(f);
            StringBuilder content = new StringBuilder();

            content.append("function [x,y] = getpoints()\n");

            content.append("x = [");
            for (int i = 0; i < x.size(); i++) {
                if (i == x.size() - 1)
                    content.append(x.get(i) + "];\n");
                else
                    content.append(x.get(i) + " ");
            }
            content.append("y = [");
            for (int i = 0; i < y.size(); i++) {
                if (i == y.size() - 1)
                    content.append(y.get(i) + "];\n");
                else
                    content.append(y.get(i) + " ");
            }
            content.append("endfunction");
            fw.write(content.toString());
            fw.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null)
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return 1;
    }

    /**
     * Exports the index of every cell above 80. Row indices go to x and column indices to y in
     * row-major order, so the nth x pairs with the nth y. A single cell [1][2] equal to 90 yields
     * "x = [1 ];" and "y = [2 ];".
     */
    public int SavePoints(float[][] dmatrix) {
        int xlength = dmatrix.length;
        int ylength = dmatrix[0].length;
        FileWriter fw = null;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleCorp" + File.separator + System.currentTimeMillis() + "-getpoints.m");
            fw = new FileWriter(f);
            StringBuilder xs = new StringBuilder(), ys = new StringBuilder();
            xs.append("function [x,y] = getpoints()\n");
            xs.append("x = [");
            ys.append("y = [");
            for (int i = 0; i < xlength; i++) {
                for (int j = 0; j < ylength; j++) {
                    if (dmatrix[i][j] > 80) {
                        xs.append(i + " ");
                        ys.append(j + " ");
                    }
                    // Both vectors are closed once, at the matrix's last cell, after that cell's
                    // own index has been appended.
                    if (i == xlength - 1 && j == ylength - 1) {
                        xs.append("];\n");
                        ys.append("];\n");
                    }
                }
            }
            ys.append("endfunction");
            // The y text, which ends with endfunction, follows the x text so the file holds one
            // function.
            xs.append(ys.toString());
            fw.write(xs.toString());
            fw.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null)
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return 1;
    }

    /**
     * Only the last path segment of the patient name is kept, so a name of a/b contributes b. The
     * capture date is appended in its string form, followed by the .APD extension.
     */
    private String getFileName(PatientInfo patientInfo, staticCollectData staticCollectData) {
        return new File(patientInfo.getName()).getName() + "_" + staticCollectData.getDate() + ".APD";
    }

    /**
     * Compresses the bitmap as JPEG at quality 90 into a file named by the current time. Returns 0
     * after compressing, and 1 if the bitmap is null or the file cannot be opened.
     */
    public int saveBitmap(Bitmap bitmap) {
        FileOutputStream fw = null;
        try {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ExampleCorp" + File.separator + getScreenshotsName());
            fw = new FileOutputStream(f);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fw);
                return 0;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 1;
    }

    private String getScreenshotsName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Receives analyzeDynamicData results; it is invoked on the worker thread, not on the caller's
     * thread.
     */
    private AnalyzeCallback mAnalyzeCallback;

    public interface AnalyzeCallback {
        void callback(float[][] sizematrix);
    }

    public void setAnalyzeCallback(AnalyzeCallback callback) {
        this.mAnalyzeCallback = callback;
    }

    /**
     * Each point array holds a start and an end corner, and effectiveFrameIDs holds the first
     * frame and the frame where reading stops. If the file does not exist, the callback is not
     * called at all.
     */
    public void analyzeDynamicData(final File dynamicdatafile, final int[] effectiveFrameIDs,
                                   final Point[] leftPoint, final Point[] rightPoint,
                                   final int collect_frame_length) {

        // The file is read off the caller's thread. The result is delivered only through the
        // callback, null on a read error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dynamicdatafile.exists()) {
                    // Each coordinate is cast to int before the integer division by 5, so an x of
                    // 123.7 becomes 123 and then 24. End indices are exclusive, so each rectangle
                    // spans end minus start cells.
                    int leftStartx = (int) leftPoint[0].getX() / 5,
                            leftStarty = (int) leftPoint[0].getY() / 5,
                            leftEndx = (int) leftPoint[1].getX() / 5,
                            leftEndy = (int) leftPoint[1].getY() / 5,
                            leftlengthx = leftEndx - leftStartx,
                            leftlengthy = leftEndy - leftStarty,
                            rightStartx = (int) rightPoint[0].getX() / 5,
                            rightStarty = (int) rightPoint[0].getY() / 5,
                            rightEndx = (int) rightPoint[1].getX() / 5,
                            rightEndy = (int) rightPoint[1].getY() / 5,
                            rightxlength = rightEndx - rightStartx,
                            rightylength = rightEndy - rightStarty;
                    float[][] LeftFoot = new float[leftlengthx][leftlengthy];
                    float[][] RightFoot = new float[rightxlength][rightylength];
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(dynamicdatafile);
                        // Skips whole frames: with a frame length of 1000 bytes and a first frame
                        // ID of 10, reading starts at byte 10000.
                        inputStream.skip(effectiveFrameIDs[0] * collect_frame_length);
                        byte[] buffer = new byte[collect_frame_length];
                        float[][] datas;
                        // Number of frames to process; for IDs 10 and 15 that is 5 frames,
                        // starting at frame 10.
                        int progress = effectiveFrameIDs[1] - effectiveFrameIDs[0];
                        // A frame is read before progress is tested, so the loop ends at end of
                        // file or once the count reaches zero.
                        while (inputStream.read(buffer) != -1 && progress > 0) {
                            progress--;
                            datas = PlantarMatrix.plantarDataParseLowCutCount(buffer,collect_frame_length/PlantarAttribute.PACKAGE_SIZE);
                            for (int i = leftStartx; i < leftEndx; i++) {
                                for (int j = leftStarty; j < leftEndy; j++) {
                                    // Each cell keeps its maximum over all processed frames,
                                    // giving a peak image per foot; the arrays start at zero, so
                                    // values at or below zero are never copied in.
                                    if (datas[i][j] > LeftFoot[i - leftStartx][j - leftStarty])
                                        LeftFoot[i - leftStartx][j - leftStarty] = datas[i][j];
                                }
                            }
                            for (int i = rightStartx; i < rightEndx; i++) {
                                for (int j = rightStarty; j < rightEndy; j++) {
                                    if (datas[i][j] > RightFoot[i - rightStartx][j - rightStarty])
                                        RightFoot[i - rightStartx][j - rightStarty] = datas[i][j];

                                }
                            }
                        }
                        // Each foot is cropped to a square and then rotated, which can change its
                        // size.
                        LeftFoot = rotateFoot(LeftFoot);
                        RightFoot = rotateFoot(RightFoot);

                        // The right foot fills the first columns and the left foot the next ones.
                        // Rows run to the taller foot, and the shorter foot's extra rows stay
                        // zero. A 20x20 right foot and an 18x18 left foot give a 20x38 result,
                        // with left data in rows 0 to 17 and columns 20 to 37.
                        int xs = Math.max(LeftFoot.length, RightFoot.length);
                        int ys = LeftFoot[0].length + RightFoot[0].length;
                        float[][] result = new float[xs][ys];
                        for (int j = 0; j < ys; j++) {
                            for (int i = 0; i < xs; i++) {
                                if (j < RightFoot[0].length) {
                                    if (i < RightFoot.length)
                                        result[i][j] = RightFoot[i][j];
                                } else {
                                    if (i < LeftFoot.length)
                                        result[i][j] = LeftFoot[i][j - RightFoot[0].length];
                                }
                            }
                        }
                        mAnalyzeCallback.callback(result);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        mAnalyzeCallback.callback(null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mAnalyzeCallback.callback(null);
                    } finally {
                        if (inputStream != null)
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                }

            }
        }).start();

    }

    /**
     * Returns a new square matrix holding the positive cells of pre, shifted so that the loaded
     * bounding box starts at [0][0].
     */
    private float[][] pickFoot(float[][] pre) {
        int xlength, ylength;
        // The crop is square, with a side equal to the larger of the foot's width and height; right
        // and bottom are the last loaded indices, so both ends count. The shorter direction stays
        // zero-padded.
        xlength = ylength = Math.max(right(pre) - left(pre), bottom(pre) - top(pre)) + 1;
        // Example: left 2, right 5, top 1 and bottom 10 give a side of max(3, 9) + 1 = 10, so only
        // rows 0 to 3 receive data.
        float data[][] = new float[xlength][ylength];
        int l = left(pre), r = right(pre), t = top(pre), b = bottom(pre);
        // With no loaded cell all four are -1: the crop is one empty cell.
        if (l < 0)
            return data;
        for (int i = l; i <= r; i++) {
            for (int j = t; j <= b; j++) {
                // The new matrix starts at zero, so only positive values are copied; negative
                // cells stay zero.
                if (pre[i][j] > data[i - l][j - t])
                    data[i - l][j - t] = pre[i][j];
            }
        }
        return data;
    }

    /**
     * Crops the foot, then chooses the rotation by comparing how many positive cells lie in the
     * first and second halves of the rows.
     */
    private float[][] rotateFoot(float[][] Foot) {
        float[][] t = pickFoot(Foot);

        // Count loaded cells in each half to choose the rotation direction.
        int firstHalfCount = 0;
        int start = 0;
        int len = t.length / 2;
        for (int j = start; j < start + len; j++) {
            for (int k = 0; k < t[0].length; k++) {
                if (t[j][k] > 0)
                    firstHalfCount++;
            }
        }
        // The second half starts where the first ends and takes the rest, so with 5 rows the first
        // half is rows 0 and 1 and the second is rows 2 to 4.
        start = len;
        len = t.length - start;
        int secondHalfCount = 0;
        for (int j = start; j < start + len; j++) {
            for (int k = 0; k < t[0].length; k++) {
                if (t[j][k] > 0)
                    secondHalfCount++;
            }
        }
        double angle;
        // A larger first half passes 90, which rotateToAPDAngle turns into 0. A tie or a larger
        // second half passes -90, which becomes -180.
        if (firstHalfCount > secondHalfCount) {
            angle = 90;
        } else {
            angle = -90;
        }
        t = rotateToAPDAngle(t, angle);
        return t;
    }

    /**
     * Returns the first row index, scanning from row 0, that has any positive cell, or -1 when
     * there is none.
     */
    private int left(float[][] data) {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[0].length; j++) {
                if (data[i][j] > 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first column index, scanning from column 0, that has a positive cell in any row,
     * or -1 when there is none.
     */
    private int top(float[][] data) {
        for (int j = 0; j < data[0].length; j++) {
            for (int i = 0; i < data.length; i++) {
                if (data[i][j] > 0) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Scans from the last row down to index 0, and returns -1 if nothing is found.
     */
    private int right(float[][] data) {
        for (int i = data.length - 1; i >= 0; i--) {
            for (int j = data[0].length - 1; j >= 0; j--) {
                if (data[i][j] > 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans from the last column down to index 0, and returns -1 if nothing is found.
     */
    private int bottom(float[][] data) {
        for (int j = data[0].length - 1; j >= 0; j--) {
            for (int i = data.length - 1; i >= 0; i--) {
                if (data[i][j] > 0) {
                    return j;
                }
            }
        }
        return -1;
    }
}
