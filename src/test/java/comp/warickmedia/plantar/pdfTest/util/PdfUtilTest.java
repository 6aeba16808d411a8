/*
 * Checks that PdfUtil.printPdf writes a PDF file for a static report. It builds a patient, a
 * doctor, a record from TwoFeet's pressure package and a black 120x100 bitmap, then prints them
 * into a temporary folder. The file's first four bytes must be "%PDF", the header every PDF file
 * begins with.
 */
package comp.warickmedia.plantar.pdfTest.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Date;
import java.sql.Timestamp;

import comp.warickmedia.plantar.analyze.staticAnalyze.utils.staticAnalyzeUtilTest;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.host.TwoFeet;

import static org.junit.Assert.assertEquals;

/**
 * NATIVE mode gives Bitmap and Canvas real pixel drawing in place of Robolectric's legacy graphics
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfUtilTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void printPdfWritesTheStaticReport() throws Exception {
        PatientInfo patient = new PatientInfo();
        patient.setName("张三");
        patient.setSex("男");
        patient.setDate(Date.valueOf("1980-05-06"));
        patient.setHeight(175);
        patient.setWeight(70);
        patient.setSize(42);
        DoctorInfo doctor = new DoctorInfo();
        doctor.setUser_name("李医生");
        staticCollectData data = new staticCollectData("1", new Timestamp(0), TwoFeet.toPackage(TwoFeet.pressure()));
        data.setComment("足弓正常");
        Bitmap bitmap = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);

        // The report subfolder does not exist under the fresh temporary root, so the test passes
        // only if printPdf creates it before writing.
        File pdf = new File(mFolder.getRoot(), "report/static.pdf");
        new PdfUtil(RuntimeEnvironment.getApplication()).printPdf(pdf.getPath(), patient, doctor,
                staticAnalyzeUtilTest.analyzeTwoFeet(), data, bitmap, "静态分析");

        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(pdf)) {
            in.read(head);
        }
        // Decoding as US-ASCII keeps the check independent of the platform's default charset.
        assertEquals("%PDF", new String(head, "US-ASCII"));
    }
}
