/*
 * Fixed external-storage paths for the app's files and a request code, computed once when the
 * class loads.
 */
package comp.warickmedia.plantar.pdfTest.util;

import android.os.Environment;

import java.io.File;

public class PdfUtils {
    public static final String ADDRESS = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NorthwindLabs" + File.separator + "Plantar";
    /**
     * Ends with a separator, so a file name can be appended directly; DATA_EXPORT_ADDRESS does
     * not.
     */
    public static final String TMP_PATH = ADDRESS + File.separator + "tmp" + File.separator;
    public static final String DATA_EXPORT_ADDRESS = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "NorthwindLabs" + File.separator + "Plantar" + File.separator + "export";
    public static int OPEN_FIEL_REQUEST_CODE = 100001;
}
