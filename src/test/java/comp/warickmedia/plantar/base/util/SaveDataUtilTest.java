/*
 * Exports a static collection record to an APD file through SaveDataUtil. It then counts the cells
 * after the [Data] marker that are not -1 and compares that with the loaded cells of the input
 * grid. The cases are a two-foot frame with one row cleared, an empty board, and load only in
 * column 0.
 */
package comp.warickmedia.plantar.base.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;

import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.host.TwoFeet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SaveDataUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void apdExportKeepsEveryLoadedCell() throws Exception {
        // the right foot's outer edge unloaded: the square crop has an even side (34)
        float[][] pressure = TwoFeet.pressure();
        pressure[47] = new float[50];
        int loaded = 0;
        // A cell counts as loaded when its pressure is above zero.
        for (float[] row : pressure) for (float f : row) if (f > 0) loaded++;
        assertEquals(loaded, exported(pressure));
    }

    @Test
    public void apdExportOfAnEmptyBoardOrOfLoadOnlyAlongItsFirstColumn() throws Exception {
        // An all-zero board must write no loaded cell at all.
        assertEquals(0, exported(new float[60][50]));
        float[][] pressure = new float[60][50];
        // Rows 10 to 14 of column 0 carry load, so five exported cells are expected.
        for (int x = 10; x < 15; x++) pressure[x][0] = 2000;
        assertEquals(5, exported(pressure));
    }

    /** Exports the picture as APD and counts the loaded cells written. */
    private int exported(float[][] pressure) throws Exception {
        PatientInfo patient = new PatientInfo();
        patient.setName("张三");
        patient.setSex("男");
        staticCollectData data = new staticCollectData("1", new Timestamp(0), TwoFeet.toPackage(pressure));

        // angle 0, as StaticAnalysisActivity passes it for upright feet: the picture is turned by -90
        assertEquals(0, SaveDataUtil.getInstance().SaveStaticDataToApd(RuntimeEnvironment.getApplication(),
                mFolder.getRoot(), patient, data, 0));

        // The temporary folder is new for each test and holds only this export, so the first
        // listing entry is the APD file.
        File apd = mFolder.getRoot().listFiles()[0];
        String text = new String(Files.readAllBytes(apd.toPath()), StandardCharsets.UTF_8);
        int exported = 0;
        // "[Data]" is 6 characters long, so adding 6 starts reading right after it. The cells are
        // split on whitespace, and any value other than -1 counts as loaded.
        for (String cell : text.substring(text.indexOf("[Data]") + 6).trim().split("\\s+")) {
            if (!cell.equals("-1")) exported++;
        }
        return exported;
    }
}
