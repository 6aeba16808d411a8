/*
 * Feeds a ListView one row per PatientInfo, showing name, sex and birth date. A row is inflated
 * from listview_patientrecord only when the list offers no recycled view, and its three TextViews
 * are found through BaseViewHolder.get.
 */
package comp.warickmedia.plantar.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.util.BaseViewHolder;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;

import java.util.List;

/**
 * 病人病历列表的适配器: 姓名、性别、出生日期
 */
public class PatientRecordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PatientInfo> mPatients;

    public PatientRecordAdapter(Context context, List<PatientInfo> patients) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so rows follow later changes to it once the
        // adapter is told to redraw.
        mPatients = patients;
    }

    @Override
    public int getCount() {
        return mPatients.size();
    }

    @Override
    public PatientInfo getItem(int position) {
        return mPatients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID follows a row's place in the list, not the
        // patient.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_patientrecord, parent, false);
        }
        PatientInfo patient = mPatients.get(position);
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_Name)).setText(patient.getName());
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_Sex)).setText(patient.getSex());
        ((TextView) BaseViewHolder.get(convertView, R.id.tv_BirthDate)).setText(patient.getDate().toString());
        return convertView;
    }
}
