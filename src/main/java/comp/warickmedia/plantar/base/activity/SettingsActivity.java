/*
 * Shows the settings screen, where four rows open explanation or comparison dialogs through
 * DialogUtils and a version label shows the version text, switching to a longer one when tapped
 * twice within two seconds. onCreate sets the layout before initView looks up any views. Pressing
 * back starts MainActivity and finishes this screen.
 */
package comp.warickmedia.plantar.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comp.warickmedia.plantar.BuildConfig;
import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.DialogUtils;

public class SettingsActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Set from the launching Intent's "doctorId" extra in initData; null when that extra is
     * absent.
     */
    private String mDoctorId;
    //版本按钮的点击次数
    private int mVersionViewPressedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById returns null until it is.
        setContentView(R.layout.activity_settings);
        initData();
        initView();
    }

    private void initData() {
        mDoctorId = getIntent().getStringExtra("doctorId");
    }

    private void initView() {
        mTvTitle.setText("设置");
        findViewById(R.id.ll_static_explain).setOnClickListener(this);
        findViewById(R.id.ll_static_compare).setOnClickListener(this);
        findViewById(R.id.ll_dynamic_explain).setOnClickListener(this);
        findViewById(R.id.ll_dynamic_compare).setOnClickListener(this);
        initVersionView();
    }

    /**
     * 显示软件版本号；两秒内连续点击两次时显示完整版本号
     */
    private void initVersionView() {
        final TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        String versionStr = "软件版本 1.1.1";
        // Keeps the text up to one character past the last dot: "软件版本 1.1.1" is unchanged, while
        // "1.1.12" would become "1.1.1".
        versionStr = versionStr.substring(0, versionStr.lastIndexOf('.') + 2);
        if (BuildConfig.DEBUG)
            versionStr += "_beta";
        tvVersion.setText(versionStr);
        tvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count of 0 means no recent tap. The first tap sets it to 1 and starts a thread
                // that resets it after 2000 ms, so a second tap inside that window reaches the
                // else branch and shows the longer text. An interrupted sleep still resets the
                // count through finally.
                if (mVersionViewPressedTimes == 0) {
                    mVersionViewPressedTimes = 1;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                mVersionViewPressedTimes = 0;
                            }
                        }
                    }.start();
                } else {
                    tvVersion.setText("软件版本 1.1.1 1");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and then finishes this screen, rather than only popping it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Explain rows pass a string-array resource and compare rows pass a dialog layout; ids not
        // listed here do nothing.
        switch (view.getId()) {
            case R.id.ll_static_explain:
                DialogUtils.settingExplainDialog(this, R.array.static_analysis_indicant);
                break;
            case R.id.ll_static_compare:
                DialogUtils.compareDialog(this, R.layout.dialog_static_compare);
                break;
            case R.id.ll_dynamic_explain:
                DialogUtils.settingExplainDialog(this, R.array.static_dynamic_indicant);
                break;
            case R.id.ll_dynamic_compare:
                DialogUtils.compareDialog(this, R.layout.dialog_dynamic_compare);
                break;
        }
    }
}
