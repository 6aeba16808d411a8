package comp.warickmedia.plantar.patients.activity;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import java.sql.Date;
import java.sql.Timestamp;

import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.db.patientDB.utils.MD;
import comp.warickmedia.plantar.host.PlantarHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Seeding for the patient screens' tests. The DB helpers are singletons that outlive Robolectric's
 * reset between tests, so clear() empties plantar.db and the patients' records first.
 */
class PatientSeed {
    static Context clear() {
        Context app = PlantarHost.prepare();
        PatientsDao patients = new PatientsDao(app);
        for (PatientInfo p : patients.getPatientsAll()) {
            // Records are reached only through a listed patient, so they go before that patient's
            // row.
            for (staticCollectData d : new StaticCollectDao(app).getData4patientId(p.getId())) {
                new StaticCollectDao(app).deleteData4ID(d.getID());
            }
            for (staticCollectData d : new DynamicCollectDao(app).getData4patientId(p.getId())) {
                new DynamicCollectDao(app).deleteData4ID(d.getID());
            }
            patients.deletePatient4id(p.getId());
        }
        return app;
    }

    static String patient(Context app, String name, String sex, String birthDate) {
        PatientInfo p = new PatientInfo();
        // The returned id is what the tests pass to the screens as the "id" extra.
        p.setId(MD.generateID(birthDate, name, sex));
        p.setName(name);
        p.setSex(sex);
        p.setDate(Date.valueOf(birthDate));
        p.setHeight(170f);
        new PatientsDao(app).insertPatient(p);
        return p.getId();
    }

    /** Inserts a static (dynamic = false) or dynamic record taken at the given time. */
    static void record(Context app, String id, boolean dynamic, String time) {
        // Every seeded record holds the bytes {1, 2, 3}, which the export test expects back.
        staticCollectData d = new staticCollectData(id, Timestamp.valueOf(time), new byte[]{1, 2, 3}, 60, 50);
        if (dynamic) {
            new DynamicCollectDao(app).insertPatient(d);
        } else {
            new StaticCollectDao(app).insertPatient(d);
        }
    }

    /** Lays the list's rows out, as a layout pass on screen would. */
    static ListView rows(ListView list) {
        // Posted list updates land first, so the rows match the current data.
        shadowOf(Looper.getMainLooper()).idle();
        // Makes a child view for each adapter item; call again after the data changes, as the
        // tests do.
        shadowOf(list).populateItems();
        return list;
    }
}
