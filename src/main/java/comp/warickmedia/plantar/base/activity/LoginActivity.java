/*
 * Logs a doctor in or registers one. Both buttons share onClick, which first needs a non-empty
 * trimmed name and a password. Login looks the pair up through DoctorDao and opens MainActivity
 * with the doctor's id. Registration builds an id from the name, refuses it if that id is already
 * stored, and otherwise inserts a new DoctorInfo. Storage permissions are requested at start
 * without waiting for the answer.
 */
package comp.warickmedia.plantar.base.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.ToastUtil;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.doctorDB.dao.DoctorDao;
import comp.warickmedia.plantar.db.patientDB.utils.MD;
import comp.warickmedia.plantar.pdfTest.util.PermissionsUtils;

/**
 * 医生登录与注册
 */
public class LoginActivity extends TitleActivity implements View.OnClickListener {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private EditText mEtName;
    private EditText mEtPassword;
    private DoctorDao mDoctorDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before mTvTitle is used, because TitleActivity finds the title views there.
        setContentView(R.layout.activity_login);
        mTvTitle.setText("医生登录");
        mDoctorDao = new DoctorDao(this);
        mEtName = (EditText) findViewById(R.id.et_DoctorName);
        mEtPassword = (EditText) findViewById(R.id.et_DoctorPassword);
        findViewById(R.id.btn_Login).setOnClickListener(this);
        findViewById(R.id.btn_Register).setOnClickListener(this);
        PermissionsUtils permissionsUtils = new PermissionsUtils(this);
        if (!permissionsUtils.checkPermissions(PERMISSIONS)) {
            // Request code 1 identifies this request in its result; the screen carries on without
            // waiting for the answer.
            permissionsUtils.requestPermissions(PERMISSIONS, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // The name is trimmed but the password is kept exactly as typed, so leading and trailing
        // spaces count in it.
        String name = mEtName.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // Checked before the switch, so the check guards registration as well as login.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            ToastUtil.shortShow(this, "请输入用户名和密码");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_Login:
                DoctorInfo doctor = mDoctorDao.getDoctors4NameAndPassword(name, password);
                if (doctor == null) {
                    ToastUtil.shortShow(this, "用户名或密码错误");
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("doctorId", doctor.getId());
                    // No finish() follows, so this screen stays on the back stack and Back returns
                    // to it.
                    startActivity(intent);
                }
                break;
            case R.id.btn_Register:
                // The other two arguments are empty strings, so the name is the only input that
                // varies; a second registration with the same name is rejected whatever its
                // password.
                String id = MD.generateID("", name, "");
                if (mDoctorDao.hasThisDoctor(id)) {
                    ToastUtil.shortShow(this, "该用户已存在");
                } else {
                    DoctorInfo info = new DoctorInfo();
                    info.setId(id);
                    info.setUser_name(name);
                    info.setUser_password(password);
                    mDoctorDao.insertDoctor(info);
                    // Registering does not log in; the user presses the login button afterwards.
                    ToastUtil.shortShow(this, "注册成功");
                }
                break;
        }
    }
}
