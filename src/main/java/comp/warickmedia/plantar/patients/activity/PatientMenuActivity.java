/*
 * Shows one patient's details and the combined list of that patient's static and dynamic
 * collection records, and opens the matching analysis screen when a record is tapped. A long press
 * switches the list into delete mode, tracked by isSign and by the adapter's position-to-checked
 * map. In that mode taps toggle selection, and the delete button removes the checked records from
 * their stores and reloads the list. Leaving delete mode goes through hideDelete, which clears the
 * map, the highlights and the title and restores the long-press listener. Vertical drags on the
 * list slide the patient header out of view or back, and outside delete mode they move the bottom
 * layout too.
 */
package comp.warickmedia.plantar.patients.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import comp.warickmedia.plantar.analyze.DataUtil;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.activity.DynamicAnalysisActivity;
import comp.warickmedia.plantar.analyze.staticAnalyze.activity.StaticAnalysisActivity;
import comp.warickmedia.plantar.base.activity.MainActivity;
import comp.warickmedia.plantar.collection.activity.CollectionMenuActivity;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.patients.adapter.CollectRecordsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatientMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private String mId;
    private String mDoctorId;
    private RelativeLayout mPatientInfo;
    private ListView mLvCollectRecord;
    private PatientInfo mPatient;
    private Button mBtnNewAcq;
    private CollectRecordsAdapter mCollectRecordsAdapter;
    private StaticCollectDao mStaticDataDao;
    private DynamicCollectDao mDynamicDao;
    /**
     * Records shown by the list. The adapter is given this same list object, so it is refilled in
     * place rather than replaced, with static records first and then dynamic ones; list positions
     * index into it.
     */
    private List<staticCollectData> mDatas;
    /**
     * True while delete mode is active; showDelete sets it and hideDelete clears it.
     */
    private boolean isSign;
    private TextView mTvTitle;
    /**
     * Smallest drag distance, in pixels, that counts as a swipe for showing or hiding the header.
     */
    private int mSlop;
    /**
     * Raw screen Y where the current swipe measurement began; it is set on touch down and moved
     * each time the header toggles.
     */
    private float mFirstY;
    /**
     * Whether the patient header is currently in place; it starts true because the layout shows
     * it.
     */
    private boolean mIsShow = true;
    private RelativeLayout mRlTitle;
    private LinearLayout mLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientmenu);

        // initView reads mPatient, and initListView needs the list view found by initView, so
        // these three calls must run in this order.
        initData();
        initView();
        initListView();
    }

    private void initData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mDoctorId = intent.getStringExtra("doctorId");
        PatientsDao infoDao = new PatientsDao(getBaseContext());
        mPatient = infoDao.getPatients4id(mId);
        mStaticDataDao = new StaticCollectDao(this);
        mDynamicDao = new DynamicCollectDao(this);

        mDatas = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the screen, so records added or removed elsewhere show up.
        // The adapter exists by now because onCreate always runs initListView first.
        mDatas.clear();
        mDatas.addAll(mStaticDataDao.getData4patientId(mId));
        mDatas.addAll(mDynamicDao.getData4patientId(mId));
        mCollectRecordsAdapter.notifyDataSetChanged();
        super.onResume();
    }

    public void initView() {
        mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mLvCollectRecord = (ListView) findViewById(R.id.lv_CHRecord);
        mPatientInfo = (RelativeLayout) findViewById(R.id.patient_Information);
        mTvTitle = (TextView) findViewById(R.id.tb_title);
        mRlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mLL = (LinearLayout) findViewById(R.id.linearLayout);
        findViewById(R.id.iv_PatientMenuReturn).setOnClickListener(this);
        findViewById(R.id.iv_details).setOnClickListener(this);
        mBtnNewAcq = (Button) findViewById(R.id.btn_NewAcquisition);
        mBtnNewAcq.setOnClickListener(this);
        findViewById(R.id.btn_DeleteRecord).setOnClickListener(this);

        // 病人信息
        ((TextView) findViewById(R.id.tv_Name)).setText(mPatient.getName());
        ((TextView) findViewById(R.id.tv_Sex)).setText(mPatient.getSex());
        ((TextView) findViewById(R.id.tv_BirthDate)).setText(mPatient.getDate().toString());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListView() {
        mCollectRecordsAdapter = new CollectRecordsAdapter(this, mDatas);
        mLvCollectRecord.setAdapter(mCollectRecordsAdapter);

        mCollectRecordsAdapter.setOnBtnClickListener(new CollectRecordsAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(int position, int id) {
                // The adapter's row button exports that record together with the loaded patient.
                DataUtil.exportData(PatientMenuActivity.this, mPatient, mDatas.get(position));
            }
        });

        mLvCollectRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // item的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap flips the position's checked flag, where a missing entry
                // counts as unchecked, and colours the row to match.
                if (isSign) {
                    mCollectRecordsAdapter.getItem(position);
                    HashMap<Integer, Boolean> isChecked = mCollectRecordsAdapter.getItemIsChecked();
                    boolean ischeck;
                    if (isChecked.containsKey(position)) {
                        ischeck = isChecked.get(position);
                    } else {
                        ischeck = false;
                    }
                    ischeck = !ischeck;
                    isChecked.put(position, ischeck);
                    if (ischeck) {
                        view.findViewById(R.id.llContent).setBackgroundColor(Color.rgb(100, 149, 237));
                    } else {
                        view.findViewById(R.id.llContent).setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    // The intent that started this screen is reused and changed in place. It still
                    // carries its own extras, and the dataId added here also stays on it for later
                    // navigation from onClick.
                    Intent intent = getIntent();
                    intent.putExtra("id", mId);
                    // The adapter's row id, narrowed to int.
                    intent.putExtra("dataId", (int) id);
                    intent.putExtra("doctorId", mDoctorId);

                    // Type 0 marks a static record; any other type opens the dynamic analysis
                    // screen.
                    if (mDatas.get(position).getType() == 0) {
                        intent.setClass(PatientMenuActivity.this, StaticAnalysisActivity.class);
                    } else {
                        intent.setClass(PatientMenuActivity.this, DynamicAnalysisActivity.class);
                    }

                    startActivity(intent);
                }
            }
        });

        // 判断上滑下滑，以及显示隐藏mPatientInfo
        mLvCollectRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 当前在ll当前显示在最上面参数
                        int visiblePosition = mLvCollectRecord.getFirstVisiblePosition();

                        float lastY = event.getRawY();
                        // Positive when the finger moved down since mFirstY. With a slop of 16, a
                        // move from 300 to 320 gives 20, which shows a hidden header and makes 320
                        // the new start. Until a toggle happens, mFirstY stays at the touch-down
                        // point.
                        float offestY = lastY - mFirstY;

                        // 下滑显示
                        if (offestY > 0 && offestY > mSlop) {
                            if (!mIsShow) {
                                showView();
                                mFirstY = lastY;
                            }
                        }
                        //上滑隐藏
                        else if (offestY < 0 && offestY < -mSlop && mIsShow && visiblePosition >= 1) {
                            hideView();
                            mFirstY = lastY;
                        }
                        break;
                }

                // Returning false leaves the event to the ListView, so scrolling, clicks and long
                // presses still work.
                return false;
            }
        });

        // isSign starts false, so the long-press listener is registered on creation.
        if (!isSign) {
            mLvCollectRecord.setOnItemLongClickListener(this);
        }
    }

    private void hideView() {
        mIsShow = false;
        // In delete mode only the patient header slides up, and the bottom layout stays where it
        // is.
        if (isSign) {
            mPatientInfo.animate().translationY(-mPatientInfo.getHeight()).
                    setInterpolator(new AccelerateInterpolator(2)).start();
        } else {
            // Each view moves by its own height: the header up past the top and the bottom layout
            // down past the bottom.
            mPatientInfo.animate().translationY(-mPatientInfo.getHeight()).
                    setInterpolator(new AccelerateInterpolator(2));
            mLL.animate().translationY(mLL.getHeight()).
                    setInterpolator(new AccelerateInterpolator(2)).start();
        }
    }

    private void showView() {
        mIsShow = true;
        // Both views return to their laid-out place.
        mPatientInfo.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));
        mLL.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    @Override
    public void onClick(View v) {
        // The starting intent, with its id and doctorId extras, is forwarded to the details and
        // collection screens.
        Intent intent = getIntent();

        switch (v.getId()) {
            case R.id.iv_PatientMenuReturn:
                onBackPressed();
                break;
            case R.id.iv_details: { // 病人信息界面
                if (isSign) {
                    // Delete mode is left before the details screen opens, so the list is back to
                    // normal on return.
                    hideDelete();
                    Toast.makeText(this, "已退出删除状态", Toast.LENGTH_SHORT).show();
                }
                intent.setClass(this, PatientInforDetailsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_NewAcquisition: // 新数据采集界面
                if (isSign) {
                    Toast.makeText(this, "请按返回键退出删除状态", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent.setClass(this, CollectionMenuActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_DeleteRecord: // 删除按键
                if (!isSign) {
                    Toast.makeText(this, "请长按要删除的数据,进入删除状态", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only entries whose flag is true are deleted, and the store is picked by type,
                // with 0 meaning static. Positions are looked up in mDatas before it is reloaded,
                // so each one still points at the record that was selected.
                HashMap<Integer, Boolean> itemIsChecked = mCollectRecordsAdapter.getItemIsChecked();
                Set<Integer> keySet = itemIsChecked.keySet();

                for (Integer position : keySet) {
                    if (itemIsChecked.containsKey(position) && itemIsChecked.get(position)) {
                        if (mDatas.get(position).getType() == 0) { // 静态数据
                            mStaticDataDao.deleteData4ID(mDatas.get(position).getID());
                        } else { // 动态数据
                            mDynamicDao.deleteData4ID(mDatas.get(position).getID());
                        }
                        // Replacing the value of an existing key does not change the map's
                        // structure, so it is allowed during the loop over its key set.
                        itemIsChecked.put(position, false);
                    }
                }
                // Reloads from both stores in the same order as onResume, so positions match the
                // adapter again.
                mDatas.clear();
                mDatas.addAll(mStaticDataDao.getData4patientId(mId));
                mDatas.addAll(mDynamicDao.getData4patientId(mId));
                hideDelete();
                mCollectRecordsAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void hideDelete() {
        // 清除所有选中item的背景
        HashMap<Integer, Boolean> isChecked = mCollectRecordsAdapter.getItemIsChecked();
        Set<Map.Entry<Integer, Boolean>> set = isChecked.entrySet();

        for (Map.Entry<Integer, Boolean> entry : set) {
            Integer position = entry.getKey();
            Boolean value = entry.getValue();

            // Only rows that were checked need their flag and background reset; entries already
            // false are left as they are.
            if (value) {
                isChecked.put(position, false);

                // getChildAt takes an index among the visible rows, so the adapter position is
                // counted from the first visible one. Rows that are scrolled off return null and
                // are skipped.
                View childView = mLvCollectRecord.getChildAt(position - mLvCollectRecord.getFirstVisiblePosition());
                if (childView != null) {
                    View view = childView.findViewById(R.id.llContent);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        // Delete mode ends, and the long-press listener that showDelete removed comes back.
        isSign = false;
        mTvTitle.setText("病人主页");
        mLvCollectRecord.setOnItemLongClickListener(this);
    }

    private void showDelete(View view, int position) {
        HashMap<Integer, Boolean> isChecked = mCollectRecordsAdapter.getItemIsChecked();
        // The long-pressed row becomes the first selection of the new delete mode.
        isChecked.put(position, true);
        isSign = true;
        mTvTitle.setText("删除采集记录");
        // 显示选中效果
        view.findViewById(R.id.llContent).setBackgroundColor(Color.rgb(100, 149, 237));
        // The long-press listener stays removed while in delete mode, and hideDelete puts it back.
        mLvCollectRecord.setOnItemLongClickListener(null);
    }

    @Override
    public void onBackPressed() {
        if (isSign) {
            // In delete mode, back only leaves delete mode and redraws the list; otherwise it
            // opens the main screen and closes this one.
            hideDelete();
            mCollectRecordsAdapter.notifyDataSetChanged();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    // 长按进入删除状态
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press.
        showDelete(view, position);

        // The header is brought back if a swipe had hidden it.
        if (!mIsShow) {
            showView();
        }
        return true;
    }
}
