package comp.warickmedia.plantar.analyze.dynamicAnalyze.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import comp.warickmedia.plantar.R;

/**
 * Needed because the four-argument View constructor that the other constructors call exists only
 * from API 21.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DottedLine extends View {

  private final Context _context;
  private float   mLineSize;
  private float   mSpace;
  private int      mScreenWidth;//屏幕宽度
  private int      mLineColor;
  private Paint    mPaint;
  /**
   * Value of the fourth styled attribute, compared with "right" in onDraw, and null when the
   * attribute is not set.
   */
  private String mType;
  private int      mParentWidth;
  private int      mParentHeight;

  public DottedLine(Context context) {
    this(context, null);
  }

  public DottedLine(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DottedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public DottedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this._context = context;
    getAttrs(attrs);
    init();
  }

  /**
   * 获取一些自定义属性
   * @param attrs
   */
  private void getAttrs(AttributeSet attrs) {
    // Reads the styleable entries by index 0 to 3 (colour, stroke width, gap, type), so these
    // indices depend on the attribute order in the dotted_line declaration. The defaults are
    // white, 1 px and 3 px.
    TypedArray typedArray = _context.obtainStyledAttributes(attrs, R.styleable.dotted_line);
    mLineColor = typedArray.getColor(0,getResources().getColor(R.color.white));
    mLineSize = typedArray.getDimension(1, 1);
    mSpace = typedArray.getDimension(2, 3f);
    mType = typedArray.getString(3);
    typedArray.recycle();
  }

  /**
   * 初始化画笔相关属性
   */
  private void init() {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(mLineColor);
    mPaint.setStrokeWidth(mLineSize);
    // Dash pattern of a 3 px stroke followed by an mSpace gap, repeating from phase 0.
    mPaint.setPathEffect(new DashPathEffect(new float[]{3, mSpace}, 0));

    //获取屏幕宽度
    getScreenWidth(_context);

  }

  private void getScreenWidth(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(metrics);
    // Uses the full display width in pixels, not this view's own width.
    mScreenWidth = metrics.widthPixels;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    ViewGroup viewGroup = (ViewGroup) getParent();
    if (viewGroup != null) {
      mParentWidth = viewGroup.getWidth();
      // The parent's measured height is used because its laid-out height may not be set yet during
      // measurement.
      mParentHeight = viewGroup.getMeasuredHeight();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int top = getTop();
    // Horizontal inset of 10 dp, for example 20 px on a density-2.0 screen.
    int left = dp2px(_context,10);
    // 开启硬件加速必须关闭
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    if ("right".equals(mType)) {
      // Runs from y=0 down to mParentHeight-top-100; with a parent height of 800 and top of 50 it
      // ends at y=650, leaning right by mLineSize.
      canvas.drawLine(left, 0, left + mLineSize, mParentHeight-top-100, mPaint);
    } else {
      canvas.drawLine(left + 0, 0, left + mLineSize, mParentHeight-top-100, mPaint);
    }
  }

  /**
   * Dp to px int. 转换dp
   *
   * @param context  the context
   * @param dipValue the dip value
   * @return the int
   */
  public int dp2px(Context context, float dipValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
    // density 1.5 gives 15.5, which becomes 15.
    return (int) (dipValue * scale + 0.5f);
  }

}
