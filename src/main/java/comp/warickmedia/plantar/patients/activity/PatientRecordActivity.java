/*
 * Lists all stored patients and lets the user open one in PatientMenuActivity, or delete one after
 * a confirmation dialog. Opening passes the patient id and the doctor id received from the caller.
 * The toolbar also carries an import action: a background thread finds files, and the UI thread
 * offers them in a single-choice dialog. The chosen file is parsed on another thread into a
 * patient and a static collection record, which are stored before the list is reloaded. The title
 * views and the self context come from TitleActivity.
 */
package comp.warickmedia.plantar.patients.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.DataUtil;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.activity.MainActivity;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.patients.adapter.PatientRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class PatientRecordActivity extends TitleActivity {
    private PatientRecordAdapter mPatientRecordAdapter;
    private String mDoctorId;
    private PatientsDao mDao;
    /**
     * Backing list handed to the adapter; removals from it appear after notifyDataSetChanged.
     */
    private List<PatientInfo> mPatientsAll;
    /**
     * Built on the first import and reused by later ones.
     */
    private AlertDialog.Builder mSingleChoiceDial;
    /**
     * Created lazily by importPlantarData and used from parseFile's worker thread, as is
     * mPatientsDao.
     */
    private StaticCollectDao mStaticCollectDao;
    private PatientsDao mPatientsDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientrecord);

        initData();
        initView();
    }

    private void initData() {
        mDoctorId = getIntent().getStringExtra("doctorId");
        mDao = new PatientsDao(this);
        mPatientsAll = mDao.getPatientsAll();
    }

    public void initView() {
        initToolbar();
        ListView lvPatientRecord = (ListView) findViewById(R.id.lv_PatientRecord);
        mPatientRecordAdapter = new PatientRecordAdapter(self, mPatientsAll);
        lvPatientRecord.setAdapter(mPatientRecordAdapter);
        mPatientRecordAdapter.notifyDataSetChanged();

        lvPatientRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PatientRecordActivity.this, PatientMenuActivity.class);
                intent.putExtra("id", mPatientRecordAdapter.getItem(position).getId());
                intent.putExtra("doctorId", mDoctorId);
                startActivity(intent);
            }
        });


        lvPatientRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PatientRecordActivity.this);
                builder.setTitle("提示");
                // The dialog callbacks capture position, so the patient deleted is whichever one
                // sits at that position when the button is pressed.
                builder.setMessage("是否删除 ：" + mPatientRecordAdapter.getItem(position).getName());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database delete and the list removal both read the item before it is
                        // removed; if the list entry went first, getItem(position) would give the
                        // next patient. The list removal is by object, not by index.
                        mDao.deletePatient4id(mPatientRecordAdapter.getItem(position).getId());
                        mPatientsAll.remove(mPatientRecordAdapter.getItem(position));
                        mPatientRecordAdapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("取消", null).show();
                return true;
            }
        });
        }

    // --------------------------------------标题Toolbar----------------------------------------

    private long lastTime = 0;

    private void initToolbar() {
        mTvTitle.setText("病人病历");
        mTvRightTitle.setText("导入数据");
        // The import action is hidden, so its click handler only runs if the view is made visible.
        mTvRightTitle.setVisibility(View.GONE);

        mTvRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1500 ms of the last accepted one are dropped, so after a tap at 0 ms
                // a tap at 1000 ms is ignored. lastTime starts at 0, so the first tap always
                // passes.
                if (System.currentTimeMillis() - lastTime > 1500) {
                    lastTime = System.currentTimeMillis();
                    Toast.makeText(self, "导入数据", Toast.LENGTH_SHORT).show();

                    importPlantarData();
                }
            }
        });
    }

    private void importPlantarData() {
        // Both DAOs are created before any worker thread starts, because parseFile uses them
        // without checking.
        if (mPatientsDao == null){
            mPatientsDao = new PatientsDao(getBaseContext());
        }
        if (mStaticCollectDao == null){
            mStaticCollectDao = new StaticCollectDao(getBaseContext());
        }

        // 读取数据
        new Thread(new Runnable() {
            @Override
            public void run() {

                // 读取文件
                final ArrayList<String> paths = DataUtil.readFiles(PatientRecordActivity.this);
                // When no files are found, whether the result is null or empty, no dialog is
                // shown.
                if (paths != null && paths.size() > 0){
                    final String[] items = DataUtil.splitFileName(paths);

                    // The dialog is built and shown on the UI thread; only the file reading
                    // happens on the worker.
                    self.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSingleChoiceDial == null) {
                                mSingleChoiceDial = new AlertDialog.Builder(PatientRecordActivity.this);
                                mSingleChoiceDial.setTitle("选择导入文件");
                                mSingleChoiceDial.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 解析文件
                                        parseFile(paths.get(which));
                                        dialog.dismiss();
                                    }
                                });
                            }
                            mSingleChoiceDial.show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PatientRecordActivity.this, MainActivity.class));
        finish();
    }

    private void parseFile(final String path) {
        // Empty objects that DataUtil.parseFile fills from the file.
        final PatientInfo patientInfo = new PatientInfo();
        final staticCollectData collectData = new staticCollectData();

        // 读取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataUtil.parseFile(path,patientInfo,collectData);
                // 判断是否存在
                PatientInfo patient = mPatientsDao.getPatients4id(patientInfo.getId());
                if (patient == null){
                    // 插入病人
                    mPatientsDao.insertPatient(patientInfo);
                }
                // 插入数据
                mStaticCollectDao.insertPatient(new staticCollectData(collectData.getPatintID(),
                        collectData.getDate(),
                        collectData.getData()));

                // The adapter is notified on the UI thread, so this work is posted back there.
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPatientsAll = mDao.getPatientsAll();
                        mPatientRecordAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
