/*
 * Appends recorded bytes to a file and replays that file on a java.util.Timer, handing a callback
 * one group of packages per tick. All state is static and shared: echoData first calls endEcho to
 * cancel the previous timer and close its stream, then opens the file, skips to the start group
 * and schedules a task. Each tick checks the pause point and the slider flag, reads the next group
 * into one reused buffer and delivers it. When mIsEcho goes false, the task itself calls endEcho.
 * The speed methods change mSleepTime, which affects only playbacks scheduled afterwards.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicRecordEchoUtils {
    public static TimerTask task;
    public static boolean mIsSlider = false;

    public static Timer timer;
    public static boolean mIsEcho;
    private static Thread mEchoThread;
    private static long mSleepTime = 33;
    private static double mSpeed = 1;
    /**
     * Stream, buffer and counters of the one current playback; echoData replaces them and endEcho
     * closes the stream.
     */
    static FileInputStream inputStream = null;
    static byte[] bytes;
    static long total;
    static long progress;
    /**
     * Appends data to the end of the file, creating the parent directories and the file first if
     * they are missing; existing ones are left as they are.
     */
    public static void recordData(File file, byte[] data) {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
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
     * Waits 30 ms, then starts only when no playback is flagged as running, so a call made during
     * playback is ignored.
     */
    public static void echoRecordData(File file, int pos, int size, IFileBinaryDataCallback binaryDataCallback) {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!mIsEcho) {
            mIsEcho = true;
            echoData(file, pos, size, binaryDataCallback);
        }
    }

    /**
     * Starts a playback even if one is running; echoData ends the running one first.
     */
    public static void echoRecordData4index(File file, int pos, int size, IFileBinaryDataCallback binaryDataCallback) {
        mIsEcho = true;
        echoData(file, pos, size, binaryDataCallback);
    }

    /**
     * Replays the file from package group pos on a timer, one group of relSize packages per tick;
     * a playback still running ends first.
     */
    public static synchronized void echoData(File file, int pos, int size, IFileBinaryDataCallback binaryDataCallback) {
        endEcho();
        // number of packages read per timer tick
        int relSize=size/PlantarAttribute.AREA_WIDTH;
        // Byte offset of group pos: with size 120, relSize is 2 and a group is 2 × 6212 = 12424
        // bytes, so pos 3 skips 37272 bytes. A size that is not a multiple of 60 loses its
        // remainder, so 130 also gives 2.
        int index = pos * PlantarAttribute.PACKAGE_SIZE*relSize;

        // progress counts groups and starts at pos, so the first tick delivers progress pos + 1.
        progress = pos;
        total = 0;
        if (file.exists())
            total = file.length() / ((relSize) * PlantarAttribute.PACKAGE_SIZE);
        try {
            inputStream = new FileInputStream(file);
            inputStream.skip(index);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mIsEcho = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // One buffer serves every tick of this playback.
        bytes = new byte[relSize*PlantarAttribute.PACKAGE_SIZE];

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A nonzero pauseProgress makes the tick that reaches it the last one (its group is
                // still delivered) and resets the window to zero.
                if (pauseProgress!=0) {
                    if (progress + 1 >= pauseProgress) {
                        DynamicRecordEchoUtils.setEchoWindow(0, 0);

                        this.cancel();
                        mIsEcho = false;
                    }
                }
                if (mIsSlider){
                    this.cancel();
                    mIsEcho = false;
                }else {
                    progress++;
                    try {
                        // The callback receives the shared buffer, which the next tick overwrites;
                        // a short read (a partial group at the end) ends playback like the end.
                        if (inputStream.read(bytes) == bytes.length) {
                            if (binaryDataCallback != null) {
                                binaryDataCallback.fileBinaryDataCallback(bytes, progress, total);
                            }
                        } else {
                            this.cancel();
                            mIsEcho = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An ended playback lets go of its timer's thread and its file.
                synchronized (DynamicRecordEchoUtils.class) {
                    if (!mIsEcho) {
                        endEcho();
                    }
                }
            }
        };
        // First tick after 50 ms, then one every mSleepTime ms, a period fixed here when the timer
        // is scheduled.
        timer.schedule(task, 50, mSleepTime);
    }

    /**
     * Cancels the playback's timer, whose thread otherwise stays, and closes its file.
     */
    private static synchronized void endEcho() {
        if (timer != null) {
            timer.cancel();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 means no stop point; setEchoWindow sets it, and the task resets it to 0 when reached.
     */
    static public long pauseProgress = 0;

    /**
     * Playback stops at progress startProgress + window; passing (0, 0) disables the stop.
     */
    public static void setEchoWindow(long startProgress, long window) {
        pauseProgress = startProgress + window;
    }

   /**
    * Raises speed by 0.2 up to 2 and, while below 2, shortens the period by 5 ms down to 5. From
    * the defaults, one call gives speed 1.2 and a 28 ms period.
    */
   public static double addSpeed() {
        mSpeed += 0.2;
        mSpeed = mSpeed < 2 ? mSpeed : 2;
        if (mSpeed < 2) {
            mSleepTime = mSleepTime > 5 ? (mSleepTime - 5) : 5;
        }
        return mSpeed;
    }

   /**
    * Lowers speed by 0.2 down to 0 and, while above 0, lengthens the period by 5 ms up to 50. From
    * the defaults, one call gives speed 0.8 and a 38 ms period.
    */
   public static double reduceSpeed() {
        mSpeed -= 0.2;
        mSpeed = mSpeed > 0 ? mSpeed : 0;
        if (mSpeed > 0) {
            mSleepTime = mSleepTime < 50 ? (mSleepTime + 5) : 50;
        }
        return mSpeed;
    }
}
