/*
 * Lists, appends to and replays record files by name, and sends playback results to a registered
 * callback.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

import java.util.ArrayList;

public interface IFileDataPresenter {
    ArrayList<String> getRecord();

    void recordData(String fileName, byte[] data);

    void echoRecordData(String fileName);

    void stopEcho();

    void setFileDataCallback(IFileDataCallback fileDataCallback);

}
