/*
 * Draws a 2-D grid of values as colored GL points on a GLSurfaceView that is its own renderer and
 * redraws only on request. setData, on the caller's thread, keeps the grid by reference, sizes two
 * direct float buffers to it, sets mNeedRefresh and requests a render. onDrawFrame, on the GL
 * thread, filters and colors the cells into those buffers and draws them, and on request reads the
 * frame back into a bitmap for the IScreenShut callback. mIsDrawing is set and cleared under the
 * object's lock, so setData drops grids while a frame is built and mData and the buffers change
 * only between frames.
 */
package comp.warickmedia.plantar.collection.static_collection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import comp.warickmedia.plantar.collection.static_collection.callback.IScreenShut;
import comp.warickmedia.plantar.collection.utils.GLSurfacePick;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.collection.utils.colorPick.IColorPick;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plantar Collection OpenGl es
 * 鞋印采集OpenGl
 */
public class PlantarGlCollectView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Two floats (x, y) per point, sized by setData for every cell, so it holds the grid even when
     * every cell passes the filter.
     */
    private FloatBuffer mVertexBuff;//顶点数据缓冲
    private FloatBuffer mColorBuff;//颜色数据缓冲
    private int mViewWidth;//view宽度
    private int mViewHeight;//view高度
    private boolean mIsDrawing = false;//是否在渲染
    /**
     * Divisor that maps a cell value to 0..1 for the color picker: 4095 gives 1.0 and 2047.5 gives
     * 0.5.
     */
    private float mMaxIntensity = 4095;//最高灰度值，默认为4095
    private float mPointSize;//点大小
    private IColorPick mColorPick;

    private float mBgR;//背景red
    private float mBgG;//背景g
    private float mBgB;//背景b
    private boolean mNeedChangeBg = false;//是否需要改变背景

    /**
     * Set by screenShtuPick and cleared by onDrawFrame once the bitmap has been handed on.
     */
    private boolean mIsPickPicture = false;//是否需要截屏
    private IScreenShut mIScreenShutBack;//截屏的返回

    /**
     * Kept by reference from setData, so later writes into the caller's array show up in the next
     * redraw, including one made for a screenshot.
     */
    private float[][] mData;//数据,用于判断处理结束后渲染结束
    private int mDataXLength;//x 数据大小
    private int mDataYLength;//y 数据大小

    private int mPoints;//点的数量
    private boolean mNeedRefresh;//是否需要刷新，如果没有true则不获取数据，没有新数据
    private int frame;

    public PlantarGlCollectView(Context context) {
        this(context, null);
    }

    public PlantarGlCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mColorPick = new ColorPickV1();
        mPointSize = 5.0f;

        setRenderer(this);
        // onDrawFrame then runs only after requestRender, which setData and screenShtuPick call,
        // or when the system itself redraws the surface.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    /****************************************
     * 重载函数初始化相关
     *******************************************/
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);        //设置清空后的颜色
        gl.glClearDepthf(1);                //设置清除后的深度
        gl.glEnable(GL10.GL_DEPTH_TEST);    //启用深度测试
        gl.glDepthFunc(GL10.GL_LEQUAL);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        mViewWidth = width;
        mViewHeight = height;

        //旋转到自然状态
        gl.glLoadIdentity();
        // A half turn about the x axis maps y to -y, so a vertex at y = -1, where data row 0 is
        // placed, shows at the top edge.
        gl.glRotatef(-180, 1, 0, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Set for the whole frame so setData() refuses new data while createColorAndPoint() reads
        // mData and refills the shared buffers; the lock lets a setData() under way finish first.
        synchronized (this) {
            mIsDrawing = true;
        }
        // The clear uses the color set before this frame; a color applied just below shows from
        // the next cleared frame.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        //设置背景改变
        if (mNeedChangeBg) {
            gl.glClearColor(mBgR, mBgG, mBgB, 0);
            mNeedChangeBg = false;
        }

        //如果需要刷新，则生成点并绘制
        // A screenshot request redraws the last data, so the bitmap is not blank.
        if (mNeedRefresh || mIsPickPicture && mData != null) {
            // Reached when new data arrived or, since && binds tighter than ||, when a screenshot
            // is pending and mData is non-null.
            frame++;
            createColorAndPoint(mData);
            draw(gl);
            // clear() resets position and limit so the next fill starts at index 0.
            mVertexBuff.clear();
            mColorBuff.clear();
        }
        //处理截屏事件
        if (mIsPickPicture) {
            // Read after draw and before the buffer swap, so the bitmap holds this frame's points;
            // the callback runs on the GL thread.
            Bitmap bmp = GLSurfacePick.createBitmapFromGLSurface(0, 0, mViewWidth, mViewHeight, gl);
            if (mIScreenShutBack != null) {
                mIScreenShutBack.onScreenShut(bmp);
            }
            mIsPickPicture = false;
        }
        // Reset after drawing, so a frame rendered for any other reason redraws nothing until
        // setData() runs again; both under the lock, so a setData() comes before or after them.
        synchronized (this) {
            mIsDrawing = false;
            mNeedRefresh = false;
        }
    }

    /**
     * 产生点的坐标与颜色
     */
    private void createColorAndPoint(float[][] data) {
        // Assumes a non-empty grid whose columns all have data[0].length rows, the sizes setData
        // used for the buffers.
        int dimw = data.length;
        int dimh = data[0].length;
        float[] ver = new float[dimw * dimh * 2];           //位置坐标
        float[] colorDBuff = new float[dimw * dimh * 4];    //颜色数据  RGBA
        // Width-to-height ratios: a 60x50 grid gives 1.2 and a 1080x1920 view gives 0.5625.
        float dataWh = (float) dimw / dimh;
        float viewWh = (float) mViewWidth / mViewHeight;
        float cellSize;
        // The side that runs out first sets the cell size. For a 60x50 grid in a 1080x1920 view,
        // 0.5625 < 1.2, so cellSize = 1080 / 60 = 18 px, xsplit ≈ 0.0333 and ysplit = 2 / 1920 *
        // 18 = 0.01875, a 1080x900 px grid.
        if (viewWh > dataWh) {
            //使用高为标准
            cellSize = (float) mViewHeight / dimh;
        } else {
            cellSize = (float) mViewWidth / dimw;
        }
        // Each cell is cellSize pixels wide, which is 2*cellSize/size in clip space because clip
        // space runs from -1 to 1.
        float ysplit = 2.0f / mViewHeight * cellSize;
        float xsplit = 2.0f / mViewWidth * cellSize;
        float[] colorArr;
        //初始化index
        int k = 0, c = 0;
        mPoints = 0;
        for (int i = 0; i < dimw; i++) {
            for (int j = 0; j < dimh; j++) {
                float val = data[i][j];
                //过滤掉小于等于80的值
                int filt = 80;
                // Cells at 80 or below draw nothing and are not counted; this cut is separate from
                // PlantarMatrix's thresholds.
                if (val <= filt)
                    continue;
                float colorVal = val / mMaxIntensity;
                if (mColorPick != null) {
                    colorArr = mColorPick.pick(colorVal);
                } else {
                    // Without a color picker the points are black at full alpha.
                    colorArr = new float[3];
                }
                //这里需要考虑比例的问题
                ver[k++] = -1.0f + i * xsplit;
                // Cell (i, j) goes to (-1 + i * xsplit, -1 + j * ysplit); with the 18 px cells
                // above, cell (30, 10) lands at (0.0, -0.8125).
                ver[k++] = -1.0f + j * ysplit;
                colorDBuff[c++] = colorArr[0];  //R
                colorDBuff[c++] = colorArr[1];  //G
                colorDBuff[c++] = colorArr[2];  //B
                colorDBuff[c++] = 1.0f;         //透明度始终为1,避免透明
                mPoints++;
            }
        }

        // The arrays exactly fill the buffers, as both were sized from the same grid dimensions;
        // position(0) lets GL read from the start.
        mColorBuff.put(colorDBuff);
        mColorBuff.position(0);
        mVertexBuff.put(ver);
        mVertexBuff.position(0);
    }

    private void draw(GL10 gl) {
        // The size is in pixels and does not follow cellSize, so 5 px points on 18 px cells leave
        // gaps between them.
        gl.glPointSize(mPointSize);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuff);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuff);
        // Only the first mPoints packed entries are drawn; the rest of each buffer is zero fill.
        gl.glDrawArrays(GL10.GL_POINTS, 0, mPoints);

        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /********************************************
     * 外部配置相关
     *******************************************/

    /**
     * 设置最大值
     *
     * @param maxValue
     */
    public void setMaxValue(float maxValue) {
        this.mMaxIntensity = maxValue;
    }

    public void setDrawColor(IColorPick iColorPick) {
        this.mColorPick = iColorPick;
    }

    public void setPointSize(float size) {
        this.mPointSize = size;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public synchronized void setData(float[][] data) {
        // A grid passed while a frame is being built is dropped without notice; callers can poll
        // isDrawing. A zero-length outer array fails on data[0].
        if (data != null && !mIsDrawing) {
            mData = data;
            int width = data.length;
            int height = data[0].length;
            //数据尺寸变化时重新分配缓冲
            if (width != mDataXLength || height != mDataYLength) {
                // 4 floats of 4 bytes per cell: a 60x50 grid takes 48000 bytes here and 24000 for
                // the vertices. Same-sized grids reuse the old buffers.
                ByteBuffer colorTmp = ByteBuffer.allocateDirect(height * width * 4 * 4);
                colorTmp.order(ByteOrder.nativeOrder());
                mColorBuff = colorTmp.asFloatBuffer();

                ByteBuffer quateTmp = ByteBuffer.allocateDirect(height * width * 2 * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                mVertexBuff = quateTmp.asFloatBuffer();

                mDataXLength = width;
                mDataYLength = height;
            }
            mNeedRefresh = true;
            requestRender();
        }
    }

    public void setBackgroundRGB(float r, float g, float b) {
        this.mBgR = r;
        this.mBgG = g;
        this.mBgB = b;
        // Picked up by the next onDrawFrame; this does not request a render itself.
        this.mNeedChangeBg = true;
    }

    /**
     * 设置屏幕截图的返回
     *
     * @param screenShutBack
     */
    public void setScreenShutBack(IScreenShut screenShutBack) {
        this.mIScreenShutBack = screenShutBack;
    }

    /**
     * 屏幕快照
     */
    public void screenShtuPick() {
        // The requested frame redraws mData if there is one, so the bitmap is not just the cleared
        // background.
        this.mIsPickPicture = true;
        requestRender();
    }

    /**
     * 是否在渲染中
     *
     * @return
     */
    public boolean isDrawing() {
        return mIsDrawing;
    }

    /**
     * 获取上次调用以来的帧数并清零
     *
     * @return
     */
    public int getFrame() {
        // Read-and-reset: polled once a second, it yields redraws per second.
        int f = frame;
        frame = 0;
        return f;
    }
}
