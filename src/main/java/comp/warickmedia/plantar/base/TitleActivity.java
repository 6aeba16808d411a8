/*
 * Base for screens with a title bar. setContentView wraps every layout in R.layout.layout_title,
 * places it inside fl_title_content and looks up the title views. Subclasses must therefore call
 * setContentView before touching mTvTitle or mTvRightTitle.
 */
package comp.warickmedia.plantar.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comp.warickmedia.plantar.R;

/**
 * 带标题栏的Activity: setContentView时在内容上方加上标题栏
 */
public class TitleActivity extends Activity {
    protected TextView mTvTitle;
    protected TextView mTvRightTitle;
    protected Activity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the int overload is replaced, so the other setContentView overloads give no title
        // bar.
        super.setContentView(R.layout.layout_title);
        ViewGroup flContainer = (ViewGroup) findViewById(R.id.fl_title_content);
        getLayoutInflater().inflate(layoutResID, flContainer, true);
        mTvTitle = (TextView) findViewById(R.id.tv_Title);
        mTvRightTitle = (TextView) findViewById(R.id.tv_RightTitle);
        // The right-hand title starts hidden; a subclass has to show it itself.
        mTvRightTitle.setVisibility(View.GONE);
    }
}
