/*
 * Builds the rows of a list of collection records. Each row shows the record's time, its type
 * label and a background tint when its position is marked in the isChecked map. Only type 0
 * records show an export button. A section header sits above position 0 and above the first type 1
 * record that directly follows a type 0 one, so the list is expected to hold type 0 records first.
 * Export clicks go to the registered OnBtnClickListener with the row position and the record ID.
 */
package comp.warickmedia.plantar.patients.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.util.BaseViewHolder;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 历史记录页面的适配器
 */
public class CollectRecordsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private OnBtnClickListener listener;
    private List<staticCollectData> mDatas;
    /**
     * Keyed by list position, not record ID. A missing key counts as unchecked.
     */
    private HashMap<Integer, Boolean> isChecked;// 用来记录是否被选中

    /**
     * Returns the live map, so callers edit the selection in place. Edits show only when rows are
     * next drawn.
     */
    public HashMap<Integer, Boolean> getItemIsChecked() {
        return isChecked;
    }

    /**
     * 构造函数
     */
    public CollectRecordsAdapter(Context context, List<staticCollectData> list) {
        // Kept by reference, so getCount reflects later changes to the list.
        mDatas = list;
        isChecked = new HashMap<Integer, Boolean>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public staticCollectData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getID();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {//重写getView方法
        staticCollectData data=mDatas.get(position);
        boolean ischeck;
        if (convertView == null) {
            // Recycled rows keep their old state, which is why every branch below resets tint,
            // button visibility and header.
            convertView = inflater.inflate(R.layout.listview_colletionhistoryrecord, null);
        }
        // Checking containsKey first avoids unboxing a null for unmarked positions.
        if (isChecked.containsKey(position)) {
            ischeck = isChecked.get(position);
        } else {
            ischeck = false;
        }
        if (ischeck) {
            convertView.findViewById(R.id.llContent).setBackgroundColor(Color.rgb(100, 149, 237));
        } else {
            convertView.findViewById(R.id.llContent).setBackgroundColor(Color.TRANSPARENT);
        }
        if (data.getType() == 0) {
            BaseViewHolder.get(convertView, R.id.btn_export).setVisibility(View.VISIBLE);
            BaseViewHolder.get(convertView, R.id.btn_export).setFocusable(true);
        } else {
            BaseViewHolder.get(convertView, R.id.btn_export).setVisibility(View.GONE);
        }
        //获取该控件
        RelativeLayout llType = BaseViewHolder.get(convertView, R.id.ll_type);

        //第一项或第一条动态采集记录前显示分类标题，否则隐藏
        if (position == 0) {
            ((TextView) llType.getChildAt(1)).setText("静态采集");
            llType.setVisibility(View.VISIBLE);
        } else {
            // For types [0,0,1,1], headers show at positions 0 and 2 only.
            if ((data.getType() == 1) && (mDatas.get(position - 1).getType() == 0)) {
                ((TextView) llType.getChildAt(1)).setText("动态采集");
                llType.setVisibility(View.VISIBLE);
            } else {
                llType.setVisibility(View.GONE);
            }
        }

        //从convertView中获取控件并赋值
        TextView tv_CRTime = BaseViewHolder.get(convertView, R.id.tv_CRTime);
        TextView tv_CRType = BaseViewHolder.get(convertView, R.id.tv_CRType);
        //点击导出按钮
        BaseViewHolder.get(convertView, R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //点击按具体项
                    listener.onBtnClickListener(position, mDatas.get(position).getID());
                }
            }
        });
        Timestamp date = data.getDate();
        // Uses a 24-hour clock, down to seconds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        tv_CRTime.setText(df.format(date));
        // Any type other than 0 is labelled dynamic.
        tv_CRType.setText(data.getType()==0?"静态采集":"动态采集");
        return convertView;
    }

    //接口
    public interface OnBtnClickListener {
        public void onBtnClickListener(int position, int ID);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

}
