/*
 * Main menu that forwards the doctor id received from LoginActivity to the create-patient,
 * patient-record or settings screen, whichever is chosen. All three buttons share onClick, which
 * only picks the target class and then adds the same "doctorId" extra.
 */
package comp.warickmedia.plantar.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.patients.activity.CreatPatientActivity;
import comp.warickmedia.plantar.patients.activity.PatientRecordActivity;

/**
 * 主菜单: 新建病人、病人病历、设置
 */
public class MainActivity extends TitleActivity implements View.OnClickListener {
    private String mDoctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null when this screen is started without the extra, and that null is passed on
        // unchanged.
        mDoctorId = getIntent().getStringExtra("doctorId");
        mTvTitle.setText("主菜单");
        findViewById(R.id.btn_CreatPatient).setOnClickListener(this);
        findViewById(R.id.btn_PatientRecord).setOnClickListener(this);
        findViewById(R.id.btn_Settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_CreatPatient:
                intent = new Intent(this, CreatPatientActivity.class);
                break;
            case R.id.btn_PatientRecord:
                intent = new Intent(this, PatientRecordActivity.class);
                break;
            case R.id.btn_Settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
        }
        // Stays null for any view id other than the three buttons, in which case nothing starts.
        if (intent != null) {
            intent.putExtra("doctorId", mDoctorId);
            // This menu stays on the back stack, so each screen returns here.
            startActivity(intent);
        }
    }
}
