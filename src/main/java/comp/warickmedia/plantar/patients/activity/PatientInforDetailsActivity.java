/*
 * Screen that shows one stored patient, looked up by the id in the starting intent, and lets the
 * user edit measurements and contact fields. The right title button toggles between viewing and
 * editing. Entering edit mode makes the editable fields focusable; leaving it copies their text
 * into the loaded PatientInfo and writes that back through the DAO. Name, sex and birth date are
 * shown but are outside the editable set. Back goes to the patient menu with the same intent
 * extras.
 */
package comp.warickmedia.plantar.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.ToastUtil;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;

import java.text.DecimalFormat;

public class PatientInforDetailsActivity extends TitleActivity implements View.OnClickListener {
    private PatientsDao mInfoDao;
    private EditText mEtHeight;
    private EditText mEtWeight;
    private EditText mEtShoeSize;
    private EditText mEtPhone;
    private EditText mEtProfession;
    private EditText mEtAddress;
    private EditText mEtEmail;
    private EditText mEtComment;
    /**
     * Fields switched together between read-only and editable; initView fills this array.
     */
    private EditText[] mEts=null;
    private PatientInfo mPatient;
    /**
     * False while viewing; each tap on the right title button flips it.
     */
    private boolean isEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientinformationdetails);
        // initData must run first, because initView fills every view from mPatient.
        initData();
        initView();
    }

    private void initData() {
        String id = getIntent().getStringExtra("id");
        mInfoDao = new PatientsDao(getBaseContext());
        // initView reads this record directly for every displayed field.
        mPatient = mInfoDao.getPatients4id(id);
    }

    /**
     * 初始化view
     */
    public void initView() {
        // The "0.####" pattern shows whole numbers without decimals and keeps the decimals a user
        // typed, e.g. 170.6 shows as "170.6", so saving writes the same value back.
        DecimalFormat decimalFormat = new DecimalFormat("0.####");
        mTvTitle.setText("病人信息详情");
        mTvRightTitle.setText("编辑");
        mTvRightTitle.setVisibility(View.VISIBLE);

        EditText etName = (EditText) findViewById(R.id.details_PatieNtname);
        etName.setText(mPatient.getName());
        EditText etSex = (EditText) findViewById(R.id.details_PatientSex);
        etSex.setText(mPatient.getSex());
        EditText etBirthDate = (EditText) findViewById(R.id.details_BirthData);
        // java.sql.Date's toString gives yyyy-mm-dd, e.g. 1985-03-07.
        etBirthDate.setText(mPatient.getDate().toString());
        mEtHeight = (EditText) findViewById(R.id.details_Height);
        mEtHeight.setText(decimalFormat.format(mPatient.getHeight()));
        mEtWeight=(EditText) findViewById(R.id.details_Weight);
        mEtWeight.setText(decimalFormat.format(mPatient.getWeight()));
        mEtShoeSize = (EditText) findViewById(R.id.details_ShoesSize);
        mEtShoeSize.setText(decimalFormat.format(mPatient.getSize()));
        mEtPhone=(EditText) findViewById(R.id.details_Phone);
        mEtPhone.setText(mPatient.getPhone());
        mEtProfession=(EditText) findViewById(R.id.details_Profession);
        mEtProfession.setText(mPatient.getProfession());
        mEtAddress=(EditText) findViewById(R.id.details_Address);
        mEtAddress.setText(mPatient.getAddress());
        mEtEmail=(EditText) findViewById(R.id.details_Email);
        mEtEmail.setText(mPatient.getEmail());
        mEtComment=(EditText) findViewById(R.id.details_Remark);
        mEtComment.setText(mPatient.getComment());

        // Name, sex and birth date are left out of this array, so the edit toggle in this class
        // never makes them focusable.
        mEts = new EditText[]{mEtHeight,mEtWeight,mEtShoeSize,mEtPhone,mEtProfession,mEtAddress,mEtEmail,mEtComment};

        mTvRightTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_RightTitle:
                //编辑或保存
                isEdit=!isEdit;
                // Both focus flags are set, so the fields accept typing in edit mode and stop
                // taking focus when editing ends.
                for (EditText et:mEts) {
                    et.setFocusableInTouchMode(isEdit);
                    et.setFocusable(isEdit);
                }
                if(isEdit){
                    mTvRightTitle.setText("保存");
                }else{
                    // A blank numeric field keeps the previously stored value. Other non-numeric
                    // text, e.g. ".", is shown in a toast, and that field and the numeric ones
                    // after it keep their stored values too.
                    try {
                        if(!mEtHeight.getText().toString().isEmpty())
                            mPatient.setHeight(Float.valueOf(mEtHeight.getText().toString()));
                        if(!mEtWeight.getText().toString().isEmpty())
                            mPatient.setWeight(Float.valueOf(mEtWeight.getText().toString()));
                        if(!mEtShoeSize.getText().toString().isEmpty())
                            mPatient.setSize(Long.valueOf(mEtShoeSize.getText().toString()));
                    } catch (NumberFormatException e) {
                        ToastUtil.shortShow(this, "身高、体重或鞋码不是数字，未保存");
                    }

                    // The text fields are copied as typed, even when the numeric block above
                    // stopped early.
                    mPatient.setPhone(mEtPhone.getText().toString());
                    mPatient.setProfession(mEtProfession.getText().toString());
                    mPatient.setAddress(mEtAddress.getText().toString());
                    mPatient.setEmail(mEtEmail.getText().toString());
                    mPatient.setComment(mEtComment.getText().toString());

                    mTvRightTitle.setText("编辑");
                    // The whole in-memory record is written back, unchanged fields included.
                    mInfoDao.updatePatient(mPatient);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the starting intent so its extras, such as the patient id, reach the menu; finish
        // then removes this screen from the back stack.
        Intent intent = getIntent();
        intent.setClass(this, PatientMenuActivity.class);
        startActivity(intent);
        finish();
    }
}
