/*
 * Draws a plantar pressure map with OpenGL ES 1.x, using the view itself as its renderer. Each
 * frame maps a list of points from data units to screen coordinates and draws them as coloured GL
 * points, with the colour picked from each value divided by the maximum intensity. It then draws
 * the line overlays and marker points held in the fields, always in the same fixed order, and
 * copies the finished frame into a Bitmap that getBitmap returns. Setters only store data, and the
 * render mode is when-dirty, so a caller sets data, overlays or options and then calls refresh()
 * to get a new frame. The overlays reuse the scales computed from the data points, so until one
 * frame with data points has run those scales are zero and every overlay vertex lands at (-1,-1).
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.utils.GLSurfacePick;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.collection.utils.colorPick.IColorPick;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlantarGlAnalyseView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * RGBA colours, four floats per data point, in a direct native-order buffer that setDataPoint
     * allocates and createColorAndPoint refills every frame.
     */
    private FloatBuffer mColorBuff;
    /**
     * Number of points draw() sends to glDrawArrays, taken from the list in createColorAndPoint.
     */
    private int mPointSum;
    private FloatBuffer mVertexBuff;
    /**
     * Divisor that turns a point value into a 0..1 colour fraction and a 3D height; with the
     * default, F = 2048 gives about 0.5.
     */
    private float mMaxIntensity = 4095;
    private float mBgR, mBgG, mBgB;
    /**
     * Set by setBackgroundRGB on the caller's thread and consumed and reset by onDrawFrame on the
     * GL thread.
     */
    private boolean mNeedChangeBg = false;
    private IColorPick mColorPick = new ColorPickV1();
    /**
     * Size for the data points only; the marker overlays set their own sizes of 15, 10 and 5.
     */
    private float mPointSize = 5;
    private List<Point> mDataPoint;
    /**
     * Normalised device units per data unit on each axis, recomputed in createColorAndPoint from
     * the view size and mXLength.
     */
    private float mXsplit, mYsplit;
    /**
     * Surface size from onSurfaceChanged, used both for the scales and for the bitmap capture
     * area.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Overlay shapes in data units; each array is drawn as its own primitive, and the lists only
     * grow until clearAnalyzeData.
     */
    private List<Point[]> mBoundQuadrangles = new ArrayList<>();
    private List<List<Point[]>> mMiddleRatios = new ArrayList<>();
    private List<Point[]> mEchelonBoundQuadrangles = new ArrayList<>();
    private List<Point[]> mAngles = new ArrayList<>();
    private List<Point[]> mQuadrants = new ArrayList<>();
    private Bitmap mBmp;
    /**
     * Number of data units that span the full view width.
     */
    private double mXLength = 60;
    private Point[] mMaxPoints;
    private Point[] mCentrePoint;
    private Point[] mCentreOfPlanePoint;
    private ArrayList<Point[]> mCentreLines = new ArrayList<>();
    private ArrayList<ArrayList<Point[]>> mAxis = new ArrayList<>();
    /**
     * Contour points drawn as points whose depth follows each value; it starts empty, and
     * setContourLine can replace or null it.
     */
    private List<Point> mContour = new ArrayList<>();
    private boolean is3d = false;
    /**
     * Rotation in degrees about the (1,1,0) axis, applied only when is3d is true.
     */
    private float mAngle;

    public PlantarGlAnalyseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With RENDERMODE_WHEN_DIRTY, frames are drawn only on surface events or on requestRender,
        // which refresh() calls.
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    public PlantarGlAnalyseView(Context context) {
        // Delegates with null attributes, so the same renderer setup runs.
        this(context, null);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Transparent black stays the clear colour until setBackgroundRGB raises mNeedChangeBg.
        gl.glClearColor(0, 0, 0, 0);//设置背景色
        gl.glClearDepthf(1.0F);//设置清除
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets fragments at equal depth pass, so overlays at z = 0 drawn after the flat
        // data points still show on top of them.
        gl.glDepthFunc(GL10.GL_LEQUAL);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);//投影矩阵
        // The second call leaves MODELVIEW current, so the identity and the rotation below go to
        // the modelview matrix; no projection transform is loaded here.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        mViewWidth = width;
        mViewHeight = height;

        gl.glLoadIdentity();
        // A 180 degree turn about x negates y and z, so data y = 0 maps to -1 and then to +1, the
        // top edge, and larger y values are drawn lower.
        gl.glRotatef(-180F, 1, 0, 0);

    }

    /**
     * True only while onDrawFrame runs; volatile so other threads see the current value.
     */
    public volatile boolean isDraw = false;

    /**
     * Synchronized with the setters that change the data and the overlays, which other threads
     * call, so a frame drawn on the GL thread sees them either before or after a change.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        isDraw = true;
        if (mNeedChangeBg) {
            // This runs before glClear, so a new background colour shows in this frame.
            gl.glClearColor(mBgR, mBgG, mBgB, 0);
            mNeedChangeBg = false;
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // The modelview is reset every frame so the 3D rotations below do not add up from frame to
        // frame.
        gl.glLoadIdentity();
        gl.glRotatef(-180F, 1, 0, 0);
        if (mDataPoint != null && mDataPoint.size() != 0) {
            // The rotations stay on the modelview for the rest of the frame, so in 3D mode every
            // overlay below is tilted and turned with the data points.
            if (is3d) {
                gl.glRotatef(45F, 1, 0, 0);
                gl.glRotatef(mAngle, 1, 1, 0);
            }
            // Recomputes mXsplit and mYsplit before any overlay uses them, so a new width, height
            // or mXLength takes effect within this frame.
            createColorAndPoint(mDataPoint);

            draw(gl);
            // clear() resets position and limit, so the next frame's put writes from index 0 over
            // the full capacity.
            if (mVertexBuff != null) {
                mVertexBuff.clear();
            }
            if (mColorBuff != null)
                mColorBuff.clear();

        }
        // Each bound shape gets a fresh direct buffer every frame; LINE_LOOP joins the last point
        // back to the first, closing the outline. No colour is set, so the current GL colour is
        // used.
        if (mBoundQuadrangles.size() != 0) {
            for (Point[] boundQuadrangle : mBoundQuadrangles) {
                float[] ver = new float[boundQuadrangle.length * 3];
                int k = 0;
                for (Point point : boundQuadrangle) {
                    ver[k++] = -1 + (float) point.getX() * mXsplit;
                    ver[k++] = -1 + (float) point.getY() * mYsplit;
                    ver[k++] = 0;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                floatBuffer.put(ver);
                floatBuffer.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, boundQuadrangle.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        //足弓
        if (mEchelonBoundQuadrangles.size() != 0) {
            for (Point[] boundQuadrangle : mEchelonBoundQuadrangles) {
                float[] ver = new float[boundQuadrangle.length * 3];
                int k = 0;
                for (Point point : boundQuadrangle) {
                    ver[k++] = -1 + (float) point.getX() * mXsplit;
                    ver[k++] = -1 + (float) point.getY() * mYsplit;
                    ver[k++] = 0;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                floatBuffer.put(ver);
                floatBuffer.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, boundQuadrangle.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
//角度
        if (mAngles.size() != 0) {
            for (Point[] boundQuadrangle : mAngles) {
                // Only x and y are stored, two floats per vertex, and glVertexPointer below uses
                // size 2 to match, so z is taken as 0.
                float[] ver = new float[boundQuadrangle.length * 2];
                int k = 0;
                for (Point point : boundQuadrangle) {
                    ver[k++] = -1 + (float) point.getX() * mXsplit;
                    ver[k++] = -1 + (float) point.getY() * mYsplit;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                floatBuffer.put(ver);
                floatBuffer.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatBuffer);
                // LINE_STRIP leaves the polyline open, so three points give two joined segments
                // forming the angle.
                gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, boundQuadrangle.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        //象限
        if (mQuadrants.size() != 0) {
            for (Point[] boundQuadrangle : mQuadrants) {
                float[] ver = new float[boundQuadrangle.length * 3];
                int k = 0;
                for (Point point : boundQuadrangle) {
                    ver[k++] = -1 + (float) point.getX() * mXsplit;
                    ver[k++] = -1 + (float) point.getY() * mYsplit;
                    ver[k++] = 0;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                floatBuffer.put(ver);
                floatBuffer.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                gl.glDrawArrays(GL10.GL_LINES, 0, boundQuadrangle.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        //中轴线
        if (mCentreLines.size() != 0) {
            for (Point[] boundQuadrangle : mCentreLines) {
                float[] ver = new float[boundQuadrangle.length * 3];
                int k = 0;
                for (Point point : boundQuadrangle) {
                    ver[k++] = -1 + (float) point.getX() * mXsplit;
                    ver[k++] = -1 + (float) point.getY() * mYsplit;
                    ver[k++] = 0;
                }
                ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                quateTmp.order(ByteOrder.nativeOrder());
                FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                floatBuffer.put(ver);
                floatBuffer.position(0);
                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                gl.glDrawArrays(GL10.GL_LINES, 0, boundQuadrangle.length);
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            }
        }
        //坐标轴
        if (mAxis.size() != 0) {
            // Each addAxis call adds one group, and every array in every group is drawn as
            // GL_LINES segments.
            int len = mAxis.size();
            for (int j = 0; j < len; j++) {
                for (Point[] boundQuadrangle : mAxis.get(j)) {
                    float[] ver = new float[boundQuadrangle.length * 3];
                    int k = 0;
                    for (Point point : boundQuadrangle) {
                        ver[k++] = -1 + (float) point.getX() * mXsplit;
                        ver[k++] = -1 + (float) point.getY() * mYsplit;
                        ver[k++] = 0;
                    }
                    ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                    quateTmp.order(ByteOrder.nativeOrder());
                    FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                    floatBuffer.put(ver);
                    floatBuffer.position(0);
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                    gl.glDrawArrays(GL10.GL_LINES, 0, boundQuadrangle.length);
                    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                }
            }
        }
        //中分比
        if (mMiddleRatios.size() != 0) {
            // Drawn the same way as the axis groups, one nested list per addMiddleRatios call.
            int len = mMiddleRatios.size();
            for (int j = 0; j < len; j++) {
                for (Point[] boundQuadrangle : mMiddleRatios.get(j)) {
                    float[] ver = new float[boundQuadrangle.length * 3];
                    int k = 0;
                    for (Point point : boundQuadrangle) {
                        ver[k++] = -1 + (float) point.getX() * mXsplit;
                        ver[k++] = -1 + (float) point.getY() * mYsplit;
                        ver[k++] = 0;
                    }
                    ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
                    quateTmp.order(ByteOrder.nativeOrder());
                    FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
                    floatBuffer.put(ver);
                    floatBuffer.position(0);
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
                    gl.glDrawArrays(GL10.GL_LINES, 0, boundQuadrangle.length);
                    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                }
            }
        }

        if (mMaxPoints != null) {
            // The largest markers are 15 px; the centre points below use 10 and the plane centre
            // points 5, so the three sets can be told apart when they overlap.
            gl.glPointSize(15f);
            float[] ver = new float[mMaxPoints.length * 3];
            int k = 0;
            for (Point point : mMaxPoints) {
                ver[k++] = -1 + (float) point.getX() * mXsplit;
                ver[k++] = -1 + (float) point.getY() * mYsplit;
                ver[k++] = 0;
            }
            // Three floats of four bytes per point, the same size as ver.
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mMaxPoints.length * 3 * 4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
            floatBuffer.put(ver);
            floatBuffer.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mMaxPoints.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        if (mCentrePoint != null) {
            gl.glPointSize(10f);
            float[] ver = new float[mCentrePoint.length * 3];
            int k = 0;
            for (Point point : mCentrePoint) {
                ver[k++] = -1 + (float) point.getX() * mXsplit;
                ver[k++] = -1 + (float) point.getY() * mYsplit;
                ver[k++] = 0;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mCentrePoint.length * 3 * 4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
            floatBuffer.put(ver);
            floatBuffer.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mCentrePoint.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
        if (mCentreOfPlanePoint != null) {
            gl.glPointSize(5f);
            float[] ver = new float[mCentreOfPlanePoint.length * 3];
            int k = 0;
            for (Point point : mCentreOfPlanePoint) {
                ver[k++] = -1 + (float) point.getX() * mXsplit;
                ver[k++] = -1 + (float) point.getY() * mYsplit;
                ver[k++] = 0;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mCentreOfPlanePoint.length * 3 * 4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
            floatBuffer.put(ver);
            floatBuffer.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mCentreOfPlanePoint.length);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        if (mContour != null) {
            gl.glPointSize(5f);
            // Sets a white current colour with zero alpha for the contour points; it stays the
            // current colour after this call.
            gl.glColor4f(1, 1, 1, 0);
            float[] ver = new float[mContour.size() * 3];
            int k = 0;
            for (Point point : mContour) {
                ver[k++] = -1 + (float) point.getX() * mXsplit;
                ver[k++] = -1 + (float) point.getY() * mYsplit;
                // Depth follows the value even in 2D mode, e.g. F = 4095 with the default maximum
                // gives 0.2, while F = 0 gives 0.
                ver[k++] = (float) (1.0 * point.getF() / mMaxIntensity) / 5;
            }
            ByteBuffer quateTmp = ByteBuffer.allocateDirect(mContour.size() * 3 * 4);
            quateTmp.order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = quateTmp.asFloatBuffer();
            floatBuffer.put(ver);
            floatBuffer.position(0);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
            gl.glDrawArrays(GL10.GL_POINTS, 0, mContour.size());
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
        // Reads back the whole view after every layer has been drawn, so the bitmap holds exactly
        // this frame; getBitmap returns whichever frame was captured last.
        mBmp = GLSurfacePick.createBitmapFromGLSurface(0, 0, mViewWidth, mViewHeight, gl);
        isDraw = false;
    }

    public Bitmap getBitmap() {
        return mBmp;
    }

    /**
     * Arrays are sized from mDataPoint while the loop walks points; onDrawFrame passes mDataPoint
     * itself, so the two always match there.
     */
    private void createColorAndPoint(List<Point> points) {
        float[] ver = new float[mDataPoint.size() * 3];
        float[] colorDBuff = new float[mDataPoint.size() * 4];
        // pixelsPerUnit is pixels per data unit across the width. For example, width 1080 and
        // mXLength 60 give pixelsPerUnit = 18, so mXsplit = 2/1080*18 ≈ 0.0333 and x = 60 maps
        // to -1 + 2 = 1, the right edge. With height 1920, mYsplit = 2/1920*18 = 0.01875, so one
        // unit covers the same number of pixels on both axes and the shape is not stretched.
        float pixelsPerUnit = mViewWidth / (float)mXLength;
        mYsplit = (2f / mViewHeight) * pixelsPerUnit;
        mXsplit = (2f / mViewWidth) * pixelsPerUnit;

        int k = 0;
        float colorVal;
        float val;
        float[] colorArr;
        int c = 0;
        mPointSum = points.size();
        for (Point point : points) {
            val = (float) point.getF();
            // The value is scaled to the colour picker's input range, e.g. 1024 / 4095 ≈ 0.25;
            // only the first three returned components are used and alpha is fixed at 1.
            colorVal = val / mMaxIntensity;
            colorArr = mColorPick.pick(colorVal);
            colorDBuff[c++] = colorArr[0];
            colorDBuff[c++] = colorArr[1];
            colorDBuff[c++] = colorArr[2];
            colorDBuff[c++] = 1;
            ver[k++] = (float) (-1 + point.getX() * mXsplit);
            ver[k++] = (float) (-1 + point.getY() * mYsplit);
            if (is3d) {
                // In 3D mode the height is value / max / 5, so a point at full intensity rises 0.2
                // units above the flat points at 0.
                ver[k++] = (float) (1.0 * point.getF() / mMaxIntensity) / 5;
            } else {
                ver[k++] = 0;
            }
        }
        // Both buffers were sized by setDataPoint for this same list, so each put fills its buffer
        // exactly; position(0) makes GL read it from the start.
        mColorBuff.put(colorDBuff);
        mColorBuff.position(0);
        mVertexBuff.put(ver);
        mVertexBuff.position(0);
    }

    private void draw(GL10 gl) {
        gl.glPointSize(mPointSize);
        // The colour array is enabled only for this draw and disabled afterwards; the overlays
        // enable only the vertex array, and if the colour array stayed on they would read colours
        // from mColorBuff.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuff);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuff);
        gl.glDrawArrays(GL10.GL_POINTS, 0, mPointSum);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * set max intensity
     *
     * @param maxValue
     */
    public void setMaxValue(float maxValue) {
        // Not synchronized; it changes colours and 3D heights from the next frame drawn.
        mMaxIntensity = maxValue;
    }

    public void setDrawColor(IColorPick colorPick) {
        // The picker gets the 0..1 fraction per point and must return at least three components,
        // read as RGB.
        mColorPick = colorPick;
    }

    public void setPointSize(float pointSize) {
        mPointSize = pointSize;
    }

    /**
     * set new data
     */
    public synchronized void setDataPoint(List<Point> dataPoint) {
        // A null or empty list is ignored, so the previous points and buffers stay and keep being
        // drawn.
        if (dataPoint == null || dataPoint.size() == 0) {
            return;
        }
        mDataPoint = dataPoint;
        // Four floats of four bytes per point for RGBA and three floats per point for xyz; new
        // buffers replace the old ones under the same lock the renderer holds.
        ByteBuffer buff = ByteBuffer.allocateDirect(mDataPoint.size() * 4 * 4);
        buff.order(ByteOrder.nativeOrder());
        mColorBuff = buff.asFloatBuffer();
        ByteBuffer quateTmp = ByteBuffer.allocateDirect(mDataPoint.size() * 3 * 4);
        quateTmp.order(ByteOrder.nativeOrder());
        mVertexBuff = quateTmp.asFloatBuffer();

    }

    public void setBackgroundRGB(float r, float g, float b) {
        mBgR = r;
        mBgG = g;
        mBgB = b;
        // The colour is applied on the GL thread at the start of the next frame, with alpha fixed
        // at 0.
        mNeedChangeBg = true;
    }

    public void setCentrePoints(Point[] points) {

        // The array is kept by reference and read on the next frame; passing null stops these
        // markers being drawn.
        mCentrePoint = points;
    }

    public void setCentreOfPlanePoints(Point[] points) {
        // Kept by reference like the centre points; null hides them.
        mCentreOfPlanePoint = points;
    }

    public void setMaxPoints(Point[] points) {
        // Kept by reference; null hides the 15 px markers.
        mMaxPoints = points;
    }

    /**
     * Empties every overlay list and drops the three marker arrays, but leaves the data points and
     * the contour; a refresh() is still needed for the screen to change.
     */
    public synchronized void clearAnalyzeData() {
        if (mBoundQuadrangles != null) {
            mBoundQuadrangles.clear();
        }
        if (mAngles != null) {
            mAngles.clear();
        }
        if (mQuadrants != null) {
            mQuadrants.clear();
        }
        if (mCentreLines != null) {
            mCentreLines.clear();
        }
        if (mEchelonBoundQuadrangles != null) {
            mEchelonBoundQuadrangles.clear();
        }
        if (mAxis != null) {
            mAxis.clear();
        }
        // Checking the size first has the same effect as clearing unconditionally, since clearing
        // an empty list does nothing.
        if (mMiddleRatios.size() > 0) {
            mMiddleRatios.clear();
        }
        mMaxPoints = null;
        mCentrePoint = null;
        mCentreOfPlanePoint = null;
    }

    public synchronized void addBoundQuadrangle(Point[] boundQuadrangle) {
        // Each call adds one more outline, so adding the same shape twice draws it twice until
        // clearAnalyzeData.
        mBoundQuadrangles.add(boundQuadrangle);
    }

    public synchronized void addEchelonBoundQuadrangle(Point[] boundQuadrangle) {
        mEchelonBoundQuadrangles.add(boundQuadrangle);
    }

    public synchronized void addMiddleRatios(ArrayList<Point[]> boundQuadrangle) {
        // One call adds a whole group of segment arrays, drawn as GL_LINES.
        mMiddleRatios.add(boundQuadrangle);
    }

    public synchronized void addAngle(Point[] vectors) {
        // Each array is drawn as an open polyline of two-component vertices.
        mAngles.add(vectors);
    }

    public synchronized void addQuadrant(Point[] quadrants) {
        // Each array is read as pairs of points, one segment per pair.
        mQuadrants.add(quadrants);
    }

    public void setXLength(double XLength) {
        // Used by createColorAndPoint on the next frame, and it rescales the overlays as well as
        // the data points.
        mXLength = XLength;
    }

    public synchronized void addCentreLine(Point[] centreLines) {
        // Each array is read as pairs of points, one segment per pair.
        mCentreLines.add(centreLines);
    }

    public synchronized void addAxis(ArrayList<Point[]> axis) {
        // One call adds a whole group of segment arrays, drawn as GL_LINES.
        mAxis.add(axis);
    }

    public void setContourLine(List<Point> contour) {
        // Kept by reference; null skips the contour layer, and an empty list draws nothing.
        mContour = contour;
    }

    public void setAngle(float angle) {
        // Has no effect while is3d is false.
        mAngle = angle;
    }

    public void refresh() {
        // Needed after any setter, because the when-dirty render mode never redraws on its own.
        requestRender();
    }

    public void setIs3d(boolean b) {
        // Switches both the modelview tilt and rotation and the value-based z of the data points.
        is3d = b;
    }
}
