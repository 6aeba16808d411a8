/*
 * Draws a foot-pressure map with OpenGL ES 1.x, and the view is its own renderer, so the GL thread
 * calls onSurfaceCreated, onSurfaceChanged and then onDrawFrame for each requested frame. Callers
 * pass measured points to setDataPoint, which sizes the native buffers, and add overlay shapes
 * through the add and set methods. onDrawFrame colours each point by its value divided by the
 * maximum, plots the points, then draws the overlays in white or red on top. A single scale, taken
 * from the view width and mXLength, turns data units into screen coordinates, and the y axis is
 * flipped so y grows downward. After every frame the viewport goes to GLSurfacePick, and the
 * resulting bitmap is kept for getBitmap.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.utils.GLSurfacePick;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.collection.utils.colorPick.IColorPick;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 通过openGL ES来绘制足压图
 */
public class PlantarGlAnalyseView extends GLSurfaceView implements GLSurfaceView.Renderer{
    /**
     * Closed outlines, each array drawn as one white GL_LINE_LOOP of width 2.
     */
    private List<Point[]> mBoundQuadrangles;
    public boolean isDraw;

    /**
     * Polylines, each drawn as an open GL_LINE_STRIP from vertices with two components.
     */
    private List<Point[]> mAngles;
    /**
     * Each array is drawn with GL_LINES, so points pair up as separate segments (0-1, 2-3 and so
     * on); an odd last point draws nothing.
     */
    private List<Point[]> mQuadrants;
    /**
     * Surface size in pixels from onSurfaceChanged; it feeds the scale factors and the bitmap
     * capture area.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Segment arrays drawn with GL_LINES at width 1, thinner than every other line overlay.
     */
    private ArrayList<Point[]> mCentreLines;

    /**
     * Sets the divisor that turns a point's value into the ratio given to the colour pick;
     * createColorAndPoint reads it on every frame, so the change shows on the next one.
     */
    public void setMaxValue(float maxIntensity) {
        mMaxIntensity = maxIntensity;
    }

    /**
     * Divisor used when setMaxValue is never called; a point whose value equals it gets ratio 1,
     * and larger values give ratios above 1.
     */
    private float mMaxIntensity = 4095.0f;
    private List<Point> mDataPoint;
    /**
     * Normalized-device units per data unit on x and y. Only createColorAndPoint sets them, and
     * every overlay in that frame and in later frames reuses them.
     */
    private float mXsplit;
    private float mYsplit;
    private Bitmap mBmp;                        //获取画好的图片
    private boolean mNeedChangeBg = false;
    /**
     * Maps a value ratio to a colour; only the first three entries of its result are read, and
     * alpha is fixed at 1.
     */
    private IColorPick mColorPick = new ColorPickV1();
    /**
     * Number of points written into the buffers by the last createColorAndPoint, used as the draw
     * count.
     */
    private int mPointSum;
    /**
     * Pixel size of the heat-map points; the overlay markers use fixed sizes instead.
     */
    private float mPointSize;
    private List<Point> mLeftCentreLine;
    private List<Point> mRightCentreLine;
    private List<Point> mLeftMaxLine;
    /**
     * Each inner list is one group of segment arrays, and each array is drawn as GL_LINES.
     */
    private List<List<Point[]>> mMiddleRatios;
    /**
     * A second set of closed outlines, drawn the same way as mBoundQuadrangles.
     */
    private List<Point[]> mEchelonBoundQuadrangles;
    private List<Point> mRightMaxLine;
    /**
     * Drawn as 15-pixel points, the largest of the three point markers.
     */
    private Point[] mMaxPoints;
    /**
     * Width of the view in data units: x values from 0 to this value span the full surface width.
     */
    private double mXLength;
    private Point[] mCentreOfPlanePoint;
    private Point[] mCentrePoint;
    /**
     * Native-order direct buffers sized in setDataPoint, with 3 floats per vertex and 4 per colour
     * (RGBA).
     */
    private FloatBuffer mVertexBuff;
    private FloatBuffer mColorBuff;

    private boolean is3d;

    public PlantarGlAnalyseView(Context context) {
        this(context, null);
    }

    /**
     * Registers the view as its own renderer and draws only on demand. Nothing is redrawn until
     * requestRender is called or the surface changes, and none of the setters here request a frame
     * themselves.
     */
    public PlantarGlAnalyseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPointSize = 5f;
        mLeftCentreLine = new ArrayList<>();
        mRightCentreLine = new ArrayList<>();
        mLeftMaxLine = new ArrayList<>();
        mMiddleRatios = new ArrayList<>();
        mEchelonBoundQuadrangles = new ArrayList<>();
        mRightMaxLine = new ArrayList<>();
        mBoundQuadrangles = new ArrayList<>();
        mAngles = new ArrayList<>();
        mQuadrants = new ArrayList<>();
        mCentreLines = new ArrayList<>();
        mXLength = 60.0;
        is3d = false;
        isDraw = false;
        // setRenderMode works through the GL thread that setRenderer creates, so these two calls
        // must stay in this order.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Clears to transparent black, so areas without points stay empty. All vertices sit at z
        // 0, so the LEQUAL depth test lets later draws pass at equal depth and the overlays land
        // on top of the points.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // The projection matrix is left as identity and only the model-view matrix is set, so
        // vertex coordinates act directly as normalized device coordinates from -1 to 1.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        mViewWidth = width;
        mViewHeight = height;
        gl.glLoadIdentity();
        // A 180-degree turn about x negates y, so data y 0 ends at the top edge and y grows
        // downward like screen coordinates.
        gl.glRotatef(-180, 1, 0, 0);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // isDraw is true only while a frame is being rendered, so other threads can tell when
        // rendering is in progress. The frame holds the view's lock, which the setters and add
        // calls share, so the lists and buffers are not changed while it is drawn.
        isDraw = true;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // The matrix is reset before flipping again, so the rotation never compounds across frames
        // and stays one fixed reflection.
        gl.glRotatef(-180, 1, 0, 0);
        if(mDataPoint != null && mDataPoint.size() != 0) {
            // This call also sets mXsplit and mYsplit. When no data points are set, the overlays
            // below use the scale from the last frame that had points, or 0 before any such frame.
            createColorAndPoint(mDataPoint);            //创建绘制点需要的颜色和点阵
            draw(gl);
            // clear() only rewinds position and limit without erasing data, so the next
            // createColorAndPoint can refill both buffers from index 0.
            if(mVertexBuff != null){
                mVertexBuff.clear();
            }
            if(mColorBuff != null){
                mColorBuff.clear();
            }
        }

        //绘制外包络线
        if(mBoundQuadrangles.size() != 0){
            // The flat glColor4f colour applies because draw disabled the colour array. Each
            // polygon gets a fresh direct buffer of x, y, z floats.
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2);
            for (Point[] p : mBoundQuadrangles) {
                float[] ver = new float[p.length * 3];
                int i = 0;
                for (Point p1 : p) {
                    ver[i++] = -1f + (float) p1.getX() * mXsplit;
                    ver[i++] = -1f + (float) p1.getY() * mYsplit;
                    ver[i++] = 0f;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                vertBuff.put(ver);
                vertBuff.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
                // LINE_LOOP joins the last point back to the first, closing the outline.
                gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, p.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        if(mEchelonBoundQuadrangles.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2);
            for (Point[] p : mEchelonBoundQuadrangles) {
                float[] ver = new float[p.length * 3];
                int i = 0;
                for (Point p1 : p) {
                    ver[i++] = -1f + (float) p1.getX() * mXsplit;
                    ver[i++] = -1f + (float) p1.getY() * mYsplit;
                    ver[i++] = 0f;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                vertBuff.put(ver);
                vertBuff.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
                gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, p.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }

        //绘制角度线
        if(mAngles.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2);
            for (Point[] p : mAngles) {
                // Only x and y are stored, so the vertex pointer below gets size 2 and z takes its
                // default of 0.
                float[] ver = new float[p.length * 2];
                int i = 0;
                for (Point p1 : p) {
                    ver[i++] = -1f + (float) p1.getX() * mXsplit;
                    ver[i++] = -1f + (float) p1.getY() * mYsplit;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                vertBuff.put(ver);
                vertBuff.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertBuff);
                // LINE_STRIP leaves the shape open: n points give n-1 joined segments.
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, p.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }

        //绘制象限线
        if(mQuadrants.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2);
            for (Point[] p : mQuadrants) {
                float[] ver = new float[p.length * 3];
                int i = 0;
                for (Point p1 : p) {
                    ver[i++] = -1f + (float) p1.getX() * mXsplit;
                    ver[i++] = -1f + (float) p1.getY() * mYsplit;
                    ver[i++] = 0f;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                vertBuff.put(ver);
                vertBuff.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
                // Example: 4 points give two unconnected segments, point 0 to 1 and point 2 to 3.
                gl.glDrawArrays(GL10.GL_LINES, 0, p.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }

        //画好点之后再画中轴线
        if(mCentreLines.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            // Width 1 here, while the surrounding overlays use 2.
            gl.glLineWidth(1);
            for (Point[] p : mCentreLines) {
                float[] ver = new float[p.length * 3];
                int i = 0;
                for (Point p1 : p) {
                    ver[i++] = -1f + (float) p1.getX() * mXsplit;
                    ver[i++] = -1f + (float) p1.getY() * mYsplit;
                    ver[i++] = 0f;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                vertBuff.put(ver);
                vertBuff.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
                gl.glDrawArrays(GL10.GL_LINES, 0, p.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }

        //画出最大值点
        if(mMaxPoints != null){
            gl.glColor4f(1f, 1f, 1f, 1f);
            // Size 15 here, then 10 for centre points and 5 for centre-of-plane points. They draw
            // in that order, so a smaller marker at the same spot stays visible on a larger one.
            gl.glPointSize(15);
            int i = 0;
            float[] ver = new float[mMaxPoints.length * 3];
            for(Point point : mMaxPoints){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
                ver[i++] = 0f;
            }
            // Byte count is points × 3 floats × 4 bytes; for example, 2 points need 24 bytes.
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mMaxPoints.length*3*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mMaxPoints.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        //画出中点
        if(mCentrePoint != null){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glPointSize(10);
            int i = 0;
            float[] ver = new float[mCentrePoint.length * 3];
            for(Point point : mCentrePoint){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
                ver[i++] = 0f;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mCentrePoint.length*3*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mCentrePoint.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        }

        //画出重心点
        if(mCentreOfPlanePoint != null){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glPointSize(5);
            int i = 0;
            float[] ver = new float[mCentreOfPlanePoint.length * 3];
            for(Point point : mCentreOfPlanePoint){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
                ver[i++] = 0f;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mCentreOfPlanePoint.length*3*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mCentreOfPlanePoint.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }


        //画左侧中轴线
        if(mLeftCentreLine != null && mLeftCentreLine.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2f);
            int i = 0;
            float[] ver = new float[mLeftCentreLine.size() * 2];
            for(Point point : mLeftCentreLine){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mLeftCentreLine.size());
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        //画出中间比例线
        if(mMiddleRatios.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2f);
            // The outer loop walks the groups and the inner loop walks the segment arrays of each
            // group.
            int len = mMiddleRatios.size();
            for(int line = 0; line < len; line ++) {
                for (Point[] p : mMiddleRatios.get(line)) {
                    float[] ver = new float[p.length * 3];
                    int i = 0;
                    for (Point p1 : p) {
                        ver[i++] = -1f + (float) p1.getX() * mXsplit;
                        ver[i++] = -1f + (float) p1.getY() * mYsplit;
                        ver[i++] = 0f;
                    }
                    ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                    quateTmp.order(ByteOrder.nativeOrder());
                    FloatBuffer vertBuff = quateTmp.asFloatBuffer();
                    vertBuff.put(ver);
                    vertBuff.position(0);
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
                    gl.glDrawArrays(GL10.GL_LINES, 0, p.length);
                    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                }
            }
        }

        //画右侧中轴线
        if(mRightCentreLine != null && mRightCentreLine.size() != 0){
            gl.glColor4f(1f, 1f, 1f, 1f);
            gl.glLineWidth(2f);
            int i = 0;
            float[] ver = new float[mRightCentreLine.size() * 2];
            for(Point point : mRightCentreLine){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mRightCentreLine.size());
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        //画左侧最大值线
        if(mLeftMaxLine != null && mLeftMaxLine.size() != 0){
            // The two max lines are the only red overlays; everything else is white.
            gl.glColor4f(1f, 0f, 0f, 1f);
            gl.glLineWidth(2f);
            int i = 0;
            float[] ver = new float[mLeftMaxLine.size() * 2];
            for(Point point : mLeftMaxLine){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mLeftMaxLine.size());
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        //画右侧最大值线
        if(mRightMaxLine != null && mRightMaxLine.size() != 0){
            gl.glColor4f(1f, 0f, 0f, 1f);
            gl.glLineWidth(2f);
            int i = 0;
            float[] ver = new float[mRightMaxLine.size() * 2];
            for(Point point : mRightMaxLine){
                ver[i++] = -1f + (float) point.getX() * mXsplit;
                ver[i++] = -1f + (float) point.getY() * mYsplit;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length*4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer vBuff = quateTmp.asFloatBuffer();
            vBuff.put(ver);
            vBuff.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vBuff);
            gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, mRightMaxLine.size());
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        // Taken after all drawing, so the capture covers the whole frame over the viewport size
        // from onSurfaceChanged.
        mBmp = GLSurfacePick.createBitmapFromGLSurface(0, 0, mViewWidth, mViewHeight, gl);
        isDraw = false;
    }

    /**
     * Returns the bitmap from the last finished frame, or null before the first frame. It is not
     * synchronized with onDrawFrame, so while a frame is drawing it returns the previous one.
     */
    public Bitmap getBitmap(){
        return mBmp;
    }

    /**
     * 计算点阵的颜色和点阵，并存在缓冲区
     * @param mDataPoint 数据点
     */
    private void createColorAndPoint(List<Point> mDataPoint){
        // The arrays hold 3 floats per vertex and 4 per colour, matching the sizes from
        // setDataPoint. The list must not have grown since setDataPoint, or the puts below throw
        // BufferOverflowException.
        float[] ver = new float[mDataPoint.size() * 3];
        float[] colorDBuff = new float[mDataPoint.size() * 4];
        // Example: width 1080, height 1920 and mXLength 60 give z = 18 pixels per data unit,
        // mXsplit = 2/1080×18 ≈ 0.0333 and mYsplit = 2/1920×18 = 0.01875. So x 60 maps to -1 + 2 =
        // 1, the right edge, and one unit of y spans the same 18 pixels, which keeps proportions.
        float z = mViewWidth / (float) mXLength;
        mYsplit = 2.0f/mViewHeight * z;
        mXsplit = 2.0f/mViewWidth * z;
        int i = 0, j = 0;
        mPointSum = mDataPoint.size();
        for (Point p : mDataPoint) {
            float val = (float) p.getF();
            // Example: a value of 2047.5 with the default maximum gives ratio 0.5 for the colour
            // pick.
            float colorVal =  val / mMaxIntensity;
            float[] colorArr = mColorPick.pick(colorVal);
            colorDBuff[j++] = colorArr[0];
            colorDBuff[j++] = colorArr[1];
            colorDBuff[j++] = colorArr[2];
            colorDBuff[j++] = 1f;

            ver[i++] = (float)(-1. + p.getX() * mXsplit);
            ver[i++] = (float)(-1. + p.getY() * mYsplit);
            ver[i++] = 0f;
        }

        // Both buffers start at position 0 because onDrawFrame cleared them after the previous
        // frame; position(0) then rewinds them for the pointers set in draw.
        mColorBuff.put(colorDBuff);
        mColorBuff.position(0);
        mVertexBuff.put(ver);
        mVertexBuff.position(0);
    }

    /**
     * Plots mPointSum points with per-vertex colours from the two buffers. Both client states are
     * disabled afterwards, so the overlays that follow take the flat glColor4f colour.
     */
    private void draw(GL10 gl){
        gl.glPointSize(mPointSize);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuff);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuff);
        gl.glDrawArrays(GL10.GL_POINTS, 0, mPointSum);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Replaces the colour mapping; it applies from the next frame because colours are rebuilt on
     * every frame.
     */
    public void setDrawColor(IColorPick colorPick) {
        mColorPick = colorPick;
    }

    public void setPointSize(float pointSize) {
        mPointSize = pointSize;
    }

    /**
     * Null or empty input is ignored, so the previous points stay on screen. The list is kept by
     * reference and read again each frame. New direct buffers are sized to its current length; for
     * example, 100 points give 1600 bytes of colour and 1200 bytes of vertices.
     */
    public synchronized void setDataPoint(List<Point> dataPoint) {
        if(dataPoint == null || dataPoint.size() == 0){
            return;
        }
        mDataPoint = dataPoint;
        ByteBuffer colorTmp = ByteBuffer.allocateDirect(mDataPoint.size() * 4 * 4);
        colorTmp.order(ByteOrder.nativeOrder());
        mColorBuff = colorTmp.asFloatBuffer();

        ByteBuffer quateTmp = ByteBuffer.allocateDirect(mDataPoint.size() * 3 * 4);
        quateTmp.order(ByteOrder.nativeOrder());
        mVertexBuff = quateTmp.asFloatBuffer();
    }

    /**
     * 清除分析的数据
     */
    public synchronized void clearAnalyzeData(){
        // Removes every overlay but keeps the data points and their buffers; the emptied lists
        // stay allocated for reuse.
        if(mBoundQuadrangles != null) mBoundQuadrangles.clear();
        if(mAngles != null)mAngles.clear();
        if(mQuadrants != null)mQuadrants.clear();
        if(mCentreLines != null)mCentreLines.clear();
        if(mRightMaxLine!=null) mRightMaxLine.clear();
        if(mLeftMaxLine!=null) mLeftMaxLine.clear();
        if(mLeftCentreLine!=null) mLeftCentreLine.clear();
        if(mRightCentreLine!=null) mRightCentreLine.clear();
        if(mEchelonBoundQuadrangles!=null) mEchelonBoundQuadrangles.clear();
        if(mMiddleRatios!=null) mMiddleRatios.clear();
        mMaxPoints = null;
        mCentrePoint = null;
        mCentreOfPlanePoint = null;
    }

    /**
     * Arrays are stored by reference, so any later change the caller makes to one shows on the
     * next frame.
     */
    public synchronized void addBoundQuadrangle(Point[] p){
        mBoundQuadrangles.add(p);
    }

    public synchronized void addAngle(Point[] p){
        mAngles.add(p);
    }

    public synchronized void addQuadrant(Point[] p){
        mQuadrants.add(p);
    }

    /**
     * createColorAndPoint reads this value, so a change takes effect only on a frame that has data
     * points. Halving it doubles the pixels per data unit.
     */
    public void setXLength(double xLength) {
        mXLength = xLength;
    }

    public synchronized void addCentreLine(Point[] centreLine) {
        mCentreLines.add(centreLine);
    }

    /**
     * Appends instead of replacing: a second call without clearAnalyzeData extends the same strip,
     * joining the old last point to the new first one. A null list throws from addAll.
     */
    public synchronized void setRightCentreLine(List<Point> rightCentreLine) {
        mRightCentreLine.addAll(rightCentreLine);
    }

    public synchronized void setLeftCentreLine(List<Point> leftCentreLine) {
        mLeftCentreLine.addAll(leftCentreLine);
    }

    public synchronized void setLeftMaxLine(List<Point> leftMaxLine) {
        mLeftMaxLine.addAll(leftMaxLine);
    }

    public synchronized void addEchelonBoundQuadrangle(Point[] p){
        mEchelonBoundQuadrangles.add(p);
    }
    /**
     * The group list itself is stored, not copied, and each array in it is drawn as GL_LINES
     * segments.
     */
    public synchronized void addMiddleRatios(ArrayList<Point[]> p){
        mMiddleRatios.add(p);
    }

    /**
     * Appends to the red right-side strip in the same way as the other line setters, so
     * clearAnalyzeData must come first to replace it.
     */
    public synchronized void setRightMaxLine(List<Point> rightMaxLine) {
        mRightMaxLine.addAll(rightMaxLine);
    }
}
