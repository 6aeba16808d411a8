/*
 * Appends recorded bytes to a file and replays the file on a new thread, one PACKAGE_SIZE package
 * at a time, about 10 ms apart. Two volatile fields are shared between callers and playback
 * threads: mIsEcho and mEchoThread. A thread keeps delivering only while the flag is set and it is
 * still the named thread, so stopEcho or a newer playback ends it before its next package. On
 * exit, the named thread clears the flag under the instance lock, which echoPlantarData also
 * holds.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlantarEchoUtils {
    private volatile Thread mEchoThread;
    private volatile boolean mIsEcho;

    /**
     * Opens in append mode, so repeated calls add data at the end; the parent directory must
     * already exist.
     */
    public void recordPlantarData(File file, byte[] data) {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            outputStream = new FileOutputStream(file, true);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the lock during the 30 ms wait and the check, so only one start or thread finish
     * happens at a time. If a playback is still flagged, the call does nothing, which is why
     * callers call stopEcho first.
     */
    public synchronized void echoPlantarData(File file, IFileBinaryDataCallback binaryDataCallback) {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!mIsEcho) {
            mEchoThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long total = 0;
                    long progress = 0;
                    if (file.exists()) {
                        // Whole packages only; a partial package at the end is not counted and is
                        // never delivered.
                        total = file.length() / PlantarAttribute.PACKAGE_SIZE;
                    }
                    FileInputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                        // One buffer reused for every package; a callback that keeps data past its
                        // return must copy it.
                        byte[] bytes = new byte[PlantarAttribute.PACKAGE_SIZE];
                        // A short read (a partial last package) or -1 at the end of the file ends
                        // the loop.
                        while (bytes.length == inputStream.read(bytes)) {
                            // stopEcho takes effect before the next package, and there is about 10
                            // ms between packages; a newer playback ends this one too.
                            if (mIsEcho && mEchoThread == Thread.currentThread()) {
                                progress++;
                                if (binaryDataCallback != null){
                                    binaryDataCallback.fileBinaryDataCallback(bytes, progress, total);
                                }
                                Thread.sleep(10);
                            } else {
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Clearing the flag lets a later call start a new playback; an older playback
                    // leaves it to the newer one.
                    synchronized (PlantarEchoUtils.this) {
                        if (mEchoThread == Thread.currentThread()) {
                            mIsEcho = false;
                        }
                    }
                }
            });
            // The thread is named the current one before the flag is set, so an older thread never
            // sees the flag with itself still named.
            mIsEcho = true;
            mEchoThread.start();
        }
    }

    public void stopEcho() {
        mIsEcho = false;
    }
}
