/*
 * Builds three dialogs backed by the private SharedPreferences file "data", where each value is
 * keyed by a label's text. labelExplainDialog shows the stored text for one label.
 * settingExplainDialog lets the user pick an entry from a string-array resource, view its stored
 * text and switch between editing and saving it. compareDialog inflates a caller-chosen layout and
 * hands loading and storing to ConstantUtil. The static pressedTimes flag is shared by every
 * compareDialog instance to detect a double tap.
 */
package comp.warickmedia.plantar.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import comp.warickmedia.plantar.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用途: 工具类,生成各种dialog<br/>
 * 说明文字与参考值保存在SharedPreferences中
 */
public class DialogUtils {
    // 用于参考值的按钮双击事件; volatile, since a background thread clears it
    private static volatile int pressedTimes = 0;
    /**
     * 数据项标签解说
     * @param viewContext 上下文
     * @param text 数据项标签
     */
    public static void labelExplainDialog(Context viewContext, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(viewContext, R.style.CommentAlertDialog);
        final View commentView = LayoutInflater.from(viewContext).inflate(R.layout.dialog_lable_explain, null);
        TextView tvExplain = (TextView) commentView.findViewById(R.id.etExplain);
        SharedPreferences sp = viewContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The loop removes every full-width colon "：", wherever it sits, so "A：B：" becomes the key
        // "AB"; an ASCII ":" is kept and stays part of the key.
        StringBuffer stringBuffer = new StringBuffer(text);
        int iFlag;
        do{
            iFlag = stringBuffer.indexOf("：");
            if(iFlag != -1){
                stringBuffer.deleteCharAt(iFlag);
            }
        }while(iFlag != -1);//清除字符串中的冒号
        String str = stringBuffer.toString();
        // A label with no stored entry yields "", so the dialog opens with an empty text box
        // rather than failing.
        String explain = sp.getString(str,"");
        tvExplain.setText(explain);

        builder.setTitle("解说");
        builder.setView(commentView);
        builder.setNegativeButton("关闭", null);

        final AlertDialog commentDialog = builder.create();
        commentDialog.show();

        // The width is set after show(): lp.width is 0.9 of the display width, truncated by the
        // int cast, so a 1080 px display gives 972 px.
        Window win = commentDialog.getWindow();
        WindowManager winManager = (WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int)(display.getWidth()*0.9);
        commentDialog.getWindow().setAttributes(lp);
    }




    /**
     * app内指标说明
     * @param viewContext 上下文
     * @param IndicantArrayID 数据集合id
     */
    public static void settingExplainDialog(final Context viewContext, int IndicantArrayID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(viewContext, R.style.CommentAlertDialog);
        final View commentView = LayoutInflater.from(viewContext).inflate(R.layout.dialog_setting_explain, null);
        //获取外部数据，存入String数组中
        String indicant[] = viewContext.getResources().getStringArray(IndicantArrayID);
        //将数组转换为集合
        ArrayList<String> data = new ArrayList<>(Arrays.asList(indicant));
        //基本的适配器，设置为1行1列的模板
        SpinnerAdapter adapter = new ArrayAdapter<>(viewContext, android.R.layout.simple_list_item_1, data);
        // Each entry's text doubles as its preference key; the read in onItemSelected and the
        // write in the save branch use the same key.
        final Spinner spinner = (Spinner) commentView.findViewById(R.id.spExplainList);
        spinner.setAdapter(adapter);
        // Once the adapter is set and the array is non-empty, the spinner selects position 0 and
        // this listener loads that entry's text.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences sp = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                String key = adapterView.getItemAtPosition(i).toString();
                String explain = sp.getString(key,"");

                // Every selection reloads the stored text and makes the box read-only again.
                EditText etExplain = (EditText) commentView.findViewById(R.id.etExplain);
                etExplain.setText(explain);
                etExplain.setFocusable(false);//设置输入框初始为不可编辑状态
                etExplain.setFocusableInTouchMode(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Button btEdit = (Button) commentView.findViewById(R.id.btEdit);
        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Button btEdit = (Button) view;
                EditText editText = (EditText) commentView.findViewById(R.id.etExplain);

                // The button's own label is the state flag: "编辑" means the box is read-only, and
                // "保存" means it is being edited and the next tap stores it.
                if(btEdit.getText().toString().equals("编辑")){
                    btEdit.setText("保存");
                    editText.setFocusableInTouchMode(true);//设置输入框可编辑
                    editText.setFocusable(true);
                    editText.requestFocus();
                }else if(btEdit.getText().equals("保存")){
                    SharedPreferences sp = view.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    // The value is saved under whichever entry the spinner shows at the moment of
                    // the tap.
                    String keyStr = spinner.getSelectedItem().toString();//得到key
                    String explainStr = editText.getText().toString();//得到key对应的value
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(keyStr, explainStr);
                    // commit() writes synchronously, so the new text is on disk before the box is
                    // locked again.
                    editor.commit();
                    btEdit.setText("编辑");

                    editText.setFocusable(false);//设置输入框初始为不可编辑状态
                    editText.setFocusableInTouchMode(false);
                }

            }
        });

        builder.setTitle("解说");
        builder.setView(commentView);
        builder.setNegativeButton("关闭", null);

        final AlertDialog commentDialog = builder.create();
        commentDialog.show();

        // Uses the same 90%-of-display-width sizing as labelExplainDialog, applied after show().
        Window win = commentDialog.getWindow();
        WindowManager winManager = (WindowManager) viewContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int)(display.getWidth()*0.9);
        commentDialog.getWindow().setAttributes(lp);

    }
    /**
     * 指标参考值设置
     * @param viewContext 上下文
     * @param layoutID 布局id
     */
    public static void compareDialog(final Context viewContext, final int layoutID) {
        // This dialog uses the R.style.AlertDialog theme, while both explanation dialogs use
        // CommentAlertDialog.
        AlertDialog.Builder compareDialog = new AlertDialog.Builder(viewContext, R.style.AlertDialog);
        final View compareView = LayoutInflater.from(viewContext).inflate(layoutID, null);
        // dialog中相关操作
        final LinearLayout llCompare = (LinearLayout) compareView.findViewById(R.id.llCompare);
        // ConstantUtil receives the container and the layout id; the layout id later picks which
        // default setter the double tap calls.
        final ConstantUtil util = new ConstantUtil(viewContext, llCompare, layoutID);

        // 默认参考值，双击范围文本框
        final TextView tv = (TextView) compareView.findViewById(R.id.tv_range);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap sets the flag and starts a thread that clears it after 2000 ms. A
                // second tap inside that window reaches the else branch. Because the flag is
                // static, taps in any open compare dialog count toward the same window.
                if (pressedTimes == 0) {
                    pressedTimes = 1;

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                // Clearing happens in finally, so the flag is reset even if the
                                // sleep is interrupted.
                                pressedTimes = 0;
                            }
                        }
                    }.start();
                } else {
                    // Only the two known layout ids have a default; any other layoutID makes the
                    // double tap do nothing.
                    if (layoutID == R.layout.dialog_dynamic_compare)
                        util.setDynamicDefault();
                    else if (layoutID == R.layout.dialog_static_compare)
                        util.setStaticDefault();
                }
            }
        });

        // Values are read before the dialog is shown, so the fields are filled when it appears.
        util.getSharedPreferences();

        compareDialog
                .setView(compareView)
                .setTitle("参考值设置")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are written back only on the positive button; the "取消" button
                        // closes the dialog without storing anything.
                        util.putSharedPreferences();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
