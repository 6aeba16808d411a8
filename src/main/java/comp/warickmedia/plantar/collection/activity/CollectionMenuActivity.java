/*
 * Menu that sends the patient on to static or dynamic collection. onClick copies the intent that
 * started this screen, so its extras reach the next activity, and changes only the target class.
 */
package comp.warickmedia.plantar.collection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.collection.dynamic_collection.activity.DynamicCollectionActivity;
import comp.warickmedia.plantar.collection.static_collection.activity.StaticCollectionActivity;

/**
 * 采集菜单: 静态采集或动态采集, 病人主页的intent(含"id")原样传下去
 */
public class CollectionMenuActivity extends TitleActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_menu);
        mTvTitle.setText("数据采集");
        findViewById(R.id.btn_StaticCollection).setOnClickListener(this);
        findViewById(R.id.btn_DynamicCollection).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Working on a copy leaves getIntent() unchanged if the user comes back and picks again.
        Intent intent = new Intent(getIntent());
        switch (view.getId()) {
            case R.id.btn_StaticCollection:
                intent.setClass(this, StaticCollectionActivity.class);
                break;
            case R.id.btn_DynamicCollection:
                intent.setClass(this, DynamicCollectionActivity.class);
                break;
        }
        // This menu stays on the back stack, so leaving a collection screen returns here.
        startActivity(intent);
    }
}
