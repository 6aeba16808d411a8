/*
 * Screen that collects a new patient's details and stores them as a patient record. Sex, birth
 * date, height and shoe size are chosen in picker dialogs that write their result into text views,
 * while the other fields are typed in. createPatient reads every field, requires name, sex and
 * birth date, and derives an id from those three. It inserts a record only when the DAO reports no
 * patient with that id, then opens the patient menu with the new id and the doctor id from the
 * starting intent.
 */
package comp.warickmedia.plantar.patients.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.NumberPicker;
import cn.qqtheme.framework.picker.OptionPicker;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.util.ToastUtil;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.db.patientDB.utils.MD;

import java.sql.Date;

public class CreatPatientActivity extends Activity implements View.OnClickListener {

    private EditText mEtName;
    private TextView mTvSex;
    private TextView mTvBirthDate;
    private TextView mTvHeight;
    private TextView mTvShoeSize;
    private EditText mEtWeight;
    private EditText mEtPhone;
    private EditText mEtProfession;
    private EditText mEtAddress;
    private EditText mEtEmail;
    private EditText mEtComment;
    private PatientsDao mPatientsDao;
    /**
     * Doctor id taken from the starting intent and forwarded unchanged to the patient menu;
     * getStringExtra gives null if the caller supplied none.
     */
    private String mDoctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creatpatient);
        mPatientsDao = new PatientsDao(getBaseContext());
        mDoctorId = getIntent().getStringExtra("doctorId");
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // The clickable views that open the pickers have different ids from the text views that
        // show the chosen values, which are looked up below.
        findViewById(R.id.iv_CreatPatientReturn).setOnClickListener(this);
        findViewById(R.id.createPatient).setOnClickListener(this);
        findViewById(R.id.patient_Sex).setOnClickListener(this);
        findViewById(R.id.patient_BirthDate).setOnClickListener(this);
        findViewById(R.id.patient_Height).setOnClickListener(this);
        findViewById(R.id.patient_ShoeSize).setOnClickListener(this);

        mTvSex = (TextView) findViewById(R.id.tv_PatientSex);
        mTvBirthDate = (TextView) findViewById(R.id.tv_PatientBirthDate);
        mTvHeight = (TextView) findViewById(R.id.tv_PatientHeigh);
        mTvShoeSize = (TextView) findViewById(R.id.tv_ShoeSize);
        mEtName = (EditText) findViewById(R.id.et_PatientName);
        mEtWeight = (EditText) findViewById(R.id.et_PatientWeight);
        mEtPhone = (EditText) findViewById(R.id.et_PatientPhone);
        mEtProfession = (EditText) findViewById(R.id.et_PatientProfession);
        mEtAddress = (EditText) findViewById(R.id.et_PatientAddress);
        mEtEmail = (EditText) findViewById(R.id.et_PatientEmail);
        mEtComment = (EditText) findViewById(R.id.et_PatientRemark);
    }

    @Override
    public void onClick(View v) {
        // Dispatches each registered view id to its handler; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_CreatPatientReturn:
                onBackPressed();
                break;
            case R.id.createPatient:
                createPatient();
                break;
            case R.id.patient_Sex:
                selectSexClick();
                break;
            case R.id.patient_BirthDate:
                selectBirthDateClick();
                break;
            case R.id.patient_Height:
                selectHeightClick();
                break;
            case R.id.patient_ShoeSize:
                selectShoeSizeClick();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a centimetre picker over 100 to 200, starting at 170 or at the value already shown. In
     * this class only the picker callback fills the height text, so that text parses as an
     * integer.
     */
    private void selectHeightClick() {
        int height = 170;
        if (!mTvHeight.getText().toString().equals("")) {
            height = Integer.parseInt(mTvHeight.getText().toString());
        }
        NumberPicker heightPicker = new NumberPicker(this);
        heightPicker.setRange(100, 200);
        heightPicker.setSelectedItem(height);
        heightPicker.setLabel("cm");
        heightPicker.setTextSize(18);
        heightPicker.setCancelTextSize(20);
        heightPicker.setSubmitTextSize(20);
        heightPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                // The picked option text becomes the displayed value, which createPatient reads
                // later and the next opening of this picker uses as its start.
                mTvHeight.setText(option);
                ToastUtil.shortShow(CreatPatientActivity.this, option);
            }
        });
        heightPicker.show();
    }

    /**
     * Follows the same flow as the height picker, over sizes 10 to 50 with a default of 40.
     */
    private void selectShoeSizeClick() {
        int shoeSize = 40;
        if (!mTvShoeSize.getText().toString().equals("")) {
            shoeSize = Integer.parseInt(mTvShoeSize.getText().toString());
        }
        NumberPicker shoeSizePicker = new NumberPicker(this);
        shoeSizePicker.setRange(10, 50);
        shoeSizePicker.setSelectedItem(shoeSize);
        shoeSizePicker.setLabel("码");
        shoeSizePicker.setTextSize(18);
        shoeSizePicker.setCancelTextSize(20);
        shoeSizePicker.setSubmitTextSize(20);
        shoeSizePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                mTvShoeSize.setText(option);
                ToastUtil.shortShow(CreatPatientActivity.this, option);
            }
        });
        shoeSizePicker.show();
    }

    /**
     * Pre-selects the date already shown, which onDatePicked wrote as year-month-day; for example
     * "1985-3-7" splits on '-' into 1985, 3 and 7. With no date shown, the picker starts at
     * 2011-1-1.
     */
    private void selectBirthDateClick() {

        String PatientBirthDate = mTvBirthDate.getText().toString();
        int year = 2011, month = 1, day = 1;  //默认的时间
        if (!PatientBirthDate.equals("")) {     // 已编辑，显示显示已填的时间
            String[] ageString = PatientBirthDate.split("-");
            int[] ints = new int[ageString.length];
            for (int i = 0; i < ageString.length; i++) {
                ints[i] = Integer.parseInt(ageString[i]);
            }
            year = ints[0];
            month = ints[1];
            day = ints[2];
        }
        DatePicker datePicker = new DatePicker(this);
        datePicker.setLabel(" ", " ", " ");
        datePicker.setRange(1920, 2100);//年份范围
        datePicker.setSelectedItem(year, month, day);

        datePicker.setTextSize(18);
        datePicker.setCancelTextSize(20);
        datePicker.setSubmitTextSize(20);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Joined with '-' so that both this method and createPatient can split it back
                // into three numbers.
                mTvBirthDate.setText(year + "-" + month + "-" + day);
            }
        });
        datePicker.show();
    }

    /**
     * Offers the two options and pre-selects the second whatever the current value is. The chosen
     * option text is what createPatient stores as the sex and passes into the id.
     */
    private void selectSexClick() {

        String sex = mTvSex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {

        }
        OptionPicker SexPicker = new OptionPicker(this, new String[]{"男", "女"});
        SexPicker.setSelectedItem("女");
        SexPicker.setTextSize(18);
        SexPicker.setCancelTextSize(20);
        SexPicker.setSubmitTextSize(20);

        SexPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                mTvSex.setText(option);
            }
        });
        SexPicker.show();
    }

    public void createPatient() {
        String patientName = mEtName.getText().toString().trim();
        String patientSex = mTvSex.getText().toString().trim();
        String patientBirthDate = mTvBirthDate.getText().toString().trim();
        String patientHeigh = mTvHeight.getText().toString().trim();
        String patientShoeSize = mTvShoeSize.getText().toString().trim();
        String patientWeight = mEtWeight.getText().toString().trim();
        String patientPhone = mEtPhone.getText().toString().trim();
        String patientProfession = mEtProfession.getText().toString().trim();
        String patientaAddress = mEtAddress.getText().toString().trim();
        String patientEmail = mEtEmail.getText().toString().trim();
        // Every other field is trimmed, but the remark keeps any surrounding whitespace.
        String patientRemark = mEtComment.getText().toString();


        // Name, sex and birth date are the inputs to the id, so a missing one stops here with a
        // warning toast and nothing is stored.
        if (TextUtils.isEmpty(patientName) || TextUtils.isEmpty(patientSex) || TextUtils.isEmpty(patientBirthDate)) {
            Toasty.warning(this, "前三项必填", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The birth date text is split back into year, month and day the same way
            // selectBirthDateClick does.
            String[] ageString = patientBirthDate.split("-");
            int[] ints = new int[ageString.length];
            for (int i = 0; i < ageString.length; i++) {
                ints[i] = Integer.parseInt(ageString[i]);
            }
            int year = ints[0];
            int monthOfYear = ints[1];
            int dayOfMonth = ints[2];
            // The duplicate check below uses this id alone; the other fields play no part in it.
            String id = MD.generateID(patientBirthDate, patientName, patientSex);
            boolean hasThisPatient = mPatientsDao.hasThisPatient(id);
            if (!hasThisPatient) {
                PatientInfo patient = new PatientInfo();
                patient.setName(patientName);
                patient.setId(id);
                // java.sql.Date's deprecated constructor takes years since 1900 and a zero-based
                // month, so 1985-3-7 becomes Date(85, 2, 7).
                patient.setDate(new Date(year - 1900, monthOfYear - 1, dayOfMonth));
                patient.setSex(patientSex);
                // Empty picker fields are skipped, which leaves size and height unset on the
                // PatientInfo.
                if (!"".equals(patientShoeSize))
                    patient.setSize(Long.valueOf(patientShoeSize));
                if (!"".equals(patientHeigh))
                    patient.setHeight(Float.valueOf(patientHeigh));
                // Weight is typed freely, so non-numeric text makes Float.valueOf throw a
                // NumberFormatException; the patient is then not stored and the form stays.
                if (!"".equals(patientWeight))
                    try {
                        patient.setWeight(Float.valueOf(patientWeight));
                    } catch (NumberFormatException e) {
                        Toasty.warning(this, "体重须为数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                // The optional text fields are stored as typed, empty strings included.
                patient.setProfession(patientProfession);
                patient.setAddress(patientaAddress);
                patient.setEmail(patientEmail);
                patient.setComment(patientRemark);
                patient.setPhone(patientPhone);
                // The screen switches to the menu right after the insert. This activity is not
                // finished, so backing out of the menu returns to the filled form.
                mPatientsDao.insertPatient(patient);
                Intent intent = new Intent(CreatPatientActivity.this, PatientMenuActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("doctorId", mDoctorId);
                startActivity(intent);
            } else {
                // An existing id leaves the database untouched and keeps the form open.
                ToastUtil.longShow(this, "患者信息已存在");
            }
        }
    }

}
