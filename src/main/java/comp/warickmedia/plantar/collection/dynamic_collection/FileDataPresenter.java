/*
 * Maps record file names to files in a "warickData" directory on external storage and passes
 * recording and playback to a PlantarEchoUtils instance. getRecord lists the record files there.
 * For each raw package from playback, the presenter parses it with PlantarMatrix, smooths it with
 * HeatMapMatrix.convolve and passes it with its progress to the IFileDataCallback. That callback
 * runs on the playback thread and must be set before playback starts.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

import android.os.Environment;

import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;

import java.io.File;
import java.util.ArrayList;

public class FileDataPresenter implements IFileDataPresenter, IFileBinaryDataCallback {

    private final PlantarEchoUtils mPlantarEchoUtils;
    private IFileDataCallback mFileDataCallback;

    public FileDataPresenter() {
        this.mPlantarEchoUtils = new PlantarEchoUtils();
    }

    @Override
    public ArrayList<String> getRecord() {
        ArrayList<String> recordList = new ArrayList<>();
        File recordDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "warickData");
        if (recordDir.isDirectory()) {
            File[] files = recordDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    // Matches ".pd" or ".PD" anywhere in the name, not only at the end; other
                    // mixes of case such as ".Pd" are not listed. A missing directory gives an
                    // empty list.
                    if (name.contains(".pd") || name.contains(".PD")) {
                        recordList.add(name);
                    }
                }
            }
        }
        return recordList;
    }

    @Override
    public void recordData(String fileName, byte[] data) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "warickData" + File.separator + fileName);
        // The directory is not created here; if it is missing, opening the file fails and the
        // exception is only printed.
        mPlantarEchoUtils.recordPlantarData(file, data);
    }

    @Override
    public void echoRecordData(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "warickData" + File.separator + fileName);
        // Clearing the flag first lets echoPlantarData start a new playback after its 30 ms wait,
        // and the older thread stops once it is no longer the current one.
        mPlantarEchoUtils.stopEcho();
        mPlantarEchoUtils.echoPlantarData(file, this);
    }

    @Override
    public void setFileDataCallback(IFileDataCallback fileDataCallback) {
        this.mFileDataCallback = fileDataCallback;
    }

    @Override
    public void stopEcho() {
        mPlantarEchoUtils.stopEcho();
    }

    @Override
    public void fileBinaryDataCallback(byte[] data, long progress, long total) {
        float[][] parseData = PlantarMatrix.plantarDataParse(data);
        float[][] convolve = HeatMapMatrix.convolve(parseData);
        // The matrix from convolve is smaller than the scaled grid by twice the heat map radius in
        // each dimension.
        mFileDataCallback.fileDataCallback(convolve,progress,total);
    }
}
