/*
 * Checks that tapping start on RecordActivity loads the file path of the chosen dynamic record. A
 * one-frame record is saved, the screen opens with the patient extras plus that record's dataId,
 * and the private field mPath is read by reflection.
 */
package comp.warickmedia.plantar.analyze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void startLoadsTheRecordsFilePath() throws Exception {
        int dataId = AnalysisRecords.dynamicRecord(1);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                AnalysisRecords.patient().putExtra("dataId", dataId)).setup().get();
        activity.findViewById(R.id.bt_start).performClick();
        // The dynamic row's data bytes hold the frame file's path in UTF-8, and mPath must equal
        // that path.
        String path = new String(new DynamicCollectDao(activity).getData4Id(dataId).getData(), "UTF-8");
        assertEquals(path, ReflectionHelpers.getField(activity, "mPath"));
    }
}
