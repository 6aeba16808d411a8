/*
 * Displays each pressure frame as a grid of colored points in OpenGL, overlaid with the track of
 * pressure centres, the track of maximum points and two rectangles the user can drag. The view is
 * its own renderer and draws only on request. setData computes a frame's centre and maximum,
 * stores the frame, sizes the shared buffers and requests a render. onDrawFrame then fills those
 * buffers through createColorAndPoint, draws the points, then the tracks and the rectangles.
 * createColorAndPoint colors each cell by the highest value it has seen until clearData.
 * onTouchEvent edits the rectangles in cell coordinates using the scale from the last drawn frame.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import comp.warickmedia.plantar.analyze.matrix.MathUtils;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.static_collection.callback.IScreenShut;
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

/**
 * 对GLSurfaceView的封装 实时压强分布绘制机制的实现
 */
public class PlantarGlDynamicView extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Latest frame from setData, read on the GL thread; while it is null onDrawFrame draws no
	 * points.
	 */
	private float[][] mData;
	/**
	 * GL units per data cell, recomputed on every drawn frame; they are zero until then, and the
	 * touch handler divides by them.
	 */
	private float mYsplit;
	private float mXsplit;
	private int mDataXLength;
	private int mDataYLength;
	/**
	 * Surface size in pixels, set by onSurfaceChanged and used for the fit scale and the
	 * screenshot.
	 */
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Allocated in setData for a full grid; only the first mPoints vertices and colors are filled
	 * and drawn.
	 */
	private FloatBuffer mVertexBuff;
	private FloatBuffer mColorBuff;
	private boolean mIsDrawing = false;
	/**
	 * Divisor that maps a cell value into the color picker's input; setMaxValue can only raise it.
	 */
	private float mMaxIntensity = 4095;// 最大强度默认为4095
	private float mBgR;
	private float mBgG;
	private float mBgB;
	/**
	 * Set by setBackgroundRGB and consumed by the next onDrawFrame.
	 */
	private boolean mNeedChangeBg = false;
	private boolean mNeedRefresh;
	private IScreenShut mIScreenShutBack;
	private boolean mIsPickPicture = false;
	private IColorPick mColorPick = new ColorPickV1();
	/**
	 * Number of cells above the threshold in the frame being drawn, which is the count passed to
	 * glDrawArrays.
	 */
	private int mPoints;
	private float mPointSize = 5f;

	/**
	 * Tracks in cell coordinates, one point per accepted frame, kept until clearData.
	 */
	private List<Point> centrePoints = new ArrayList<>();
	private List<Point> maxPoints = new ArrayList<>();
	private int frame;//绘制帧计数

	public PlantarGlDynamicView(Context context) {
		this(context, null);
	}

	public PlantarGlDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both lengths are still 0 here, so this is a 0x0 grid that the first createColorAndPoint
		// replaces.
		data = new float[mDataXLength][mDataYLength];
		leftFoot = new Point[2];
		rightFoot = new Point[2];
		// setRenderer must come before setRenderMode, which GLSurfaceView rejects without a
		// renderer.
		setRenderer(this);
		// Frames are drawn only when requestRender is called, from setData or a drag.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // 置背景颜色
		gl.glClearDepthf(1.0f); // 设置深度缓存
		gl.glEnable(GL10.GL_DEPTH_TEST); // 启用深度测试
		gl.glDepthFunc(GL10.GL_LEQUAL); // 所作深度测试的类型
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height); // 重置当前的视口
		gl.glMatrixMode(GL10.GL_PROJECTION); // 选择投影矩阵
		// The model-view matrix is the one reset and rotated below.
		gl.glMatrixMode(GL10.GL_MODELVIEW); // 选择模型观察矩阵
		mViewWidth = width;
		mViewHeight = height;
		gl.glLoadIdentity(); // 重置模型观察矩阵
		// Flipping about the X axis puts GL y = -1 at the top, so cell rows grow downward like
		// touch coordinates.
		gl.glRotatef(-180, 1, 0, 0);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		mIsDrawing = true;
		// 清除屏幕和深度缓存
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// The new clear color is set after this frame's glClear, so it shows from the next frame.
		if (mNeedChangeBg) {
			gl.glClearColor(mBgR, mBgG, mBgB, 0.0f);
			mNeedChangeBg = false;
		}
		frame++;
		if (mData != null) {
			// 计算点的坐标 颜色
			createColorAndPoint(mData);
			draw(gl);
			// clear() only rewinds the buffers so the next createColorAndPoint writes from index
			// 0.
			mVertexBuff.clear();
			mColorBuff.clear();
		}
		if (centrePoints.size() > 0) {
			float[] ver = new float[centrePoints.size() * 3];
			int idx = 0;
			for (Point p : centrePoints) {
				// Same mapping as the grid: cell (10, 20) lands at (-1 + 10 * mXsplit, -1 + 20 *
				// mYsplit).
				ver[idx++] = -1f + (float) p.getX() * mXsplit;
				ver[idx++] = -1f + (float) p.getY() * mYsplit;
				ver[idx++] = 0f;
			}
			ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
			quateTmp.order(ByteOrder.nativeOrder());
			FloatBuffer buffer = quateTmp.asFloatBuffer();
			buffer.put(ver);
			buffer.position(0);
			gl.glLineWidth(2);
			// With the color array disabled, this current color applies to every vertex of the
			// strip.
			gl.glColor4f(1f, 1f, 1f, 0);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, centrePoints.size());
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		if (maxPoints.size() > 0) {
			float[] ver = new float[maxPoints.size() * 3];
			int idx = 0;
			for (Point p : maxPoints) {
				ver[idx++] = -1f + (float) p.getX() * mXsplit;
				ver[idx++] = -1f + (float) p.getY() * mYsplit;
				ver[idx++] = 0f;
			}
			ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
			quateTmp.order(ByteOrder.nativeOrder());
			FloatBuffer buffer = quateTmp.asFloatBuffer();
			buffer.put(ver);
			buffer.position(0);
			gl.glLineWidth(2);
			gl.glColor4f(1f, 0f, 0f, 0);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, maxPoints.size());
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		// The rectangles are drawn in 1-pixel lines; the left one sets no color and keeps the last
		// current color.
		gl.glLineWidth(1);
		// ACTION_DOWN fills both corners together, so a non-null second corner means the first is
		// set.
		if (leftFoot[1]!=null){
			// Four corners from two opposite points: (x0,y0), (x0,y1), (x1,y1), (x1,y0), closed by
			// GL_LINE_LOOP.
			float[] ver = new float[12];
			int idx = 0;
			ver[idx++] = -1f + (float) leftFoot[0].getX() * mXsplit;
			ver[idx++] = -1f + (float) leftFoot[0].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) leftFoot[0].getX() * mXsplit;
			ver[idx++] = -1f + (float) leftFoot[1].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) leftFoot[1].getX() * mXsplit;
			ver[idx++] = -1f + (float) leftFoot[1].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) leftFoot[1].getX() * mXsplit;
			ver[idx++] = -1f + (float) leftFoot[0].getY() * mYsplit;
			ver[idx++] = 0f;
			ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
			quateTmp.order(ByteOrder.nativeOrder());
			FloatBuffer buffer = quateTmp.asFloatBuffer();
			buffer.put(ver);
			buffer.position(0);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		if (rightFoot[1]!=null){
			float[] ver = new float[12];
			int idx = 0;
			ver[idx++] = -1f + (float) rightFoot[0].getX() * mXsplit;
			ver[idx++] = -1f + (float) rightFoot[0].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) rightFoot[0].getX() * mXsplit;
			ver[idx++] = -1f + (float) rightFoot[1].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) rightFoot[1].getX() * mXsplit;
			ver[idx++] = -1f + (float) rightFoot[1].getY() * mYsplit;
			ver[idx++] = 0f;
			ver[idx++] = -1f + (float) rightFoot[1].getX() * mXsplit;
			ver[idx++] = -1f + (float) rightFoot[0].getY() * mYsplit;
			ver[idx++] = 0f;
			ByteBuffer quateTmp = ByteBuffer.allocateDirect(ver.length * 4);
			quateTmp.order(ByteOrder.nativeOrder());
			FloatBuffer buffer = quateTmp.asFloatBuffer();
			buffer.put(ver);
			buffer.position(0);
			gl.glColor4f(1f, 1f, 1f, 0);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffer);
			gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		// The read-back happens after everything is drawn, so the bitmap holds the finished frame;
		// the callback runs on the GL thread.
		if (mIsPickPicture) {
			Bitmap bmp = GLSurfacePick.createBitmapFromGLSurface(0, 0, mViewWidth, mViewHeight, gl);
			if (mIScreenShutBack != null) {
				mIScreenShutBack.onScreenShut(bmp);
			}
			mIsPickPicture = false;
		}
		mIsDrawing = false;
	}

	/**
	 * Per-cell peak across frames, which is what gets colored; clearData resets it.
	 */
	float[][] data;


	private void createColorAndPoint(float[][] data) {
		int dimw = data.length;
		int dimh = data[0].length;
		// The || stops before this.data[0] when the row count differs, so the empty initial grid
		// is never indexed.
		if (dimw != this.data.length || dimh != this.data[0].length) {
			this.data = new float[dimw][dimh];
		}
		// Sized for every cell, though only cells above the threshold are written.
		float[] ver = new float[dimw * dimh * 2];
		float[] colorDBuff = new float[dimw * dimh * 4];
		int idx = 0, cIdx = 0;

		// When the view's width-to-height ratio is larger than the data's, the scale is fitted to
		// the height, otherwise to the width.
		float dataWh = (float) dimw / dimh;
		// Example: a 1080x1920 view (0.5625) and 32x64 data (0.5) fit the height, z = 1920 / 64 =
		// 30 pixels per cell.
		float viewWh = (float) mViewWidth / mViewHeight;
		float z;
		if (viewWh > dataWh) {
			z = ((float) mViewHeight) / ((dimh));
		} else {
			z = ((float) mViewWidth) / ((dimw)) ;
		}
		// With z = 30, mYsplit = 2 / 1920 * 30 = 0.03125, so row 63 sits at -1 + 63 * 0.03125 ≈
		// 0.97, inside the view.
		mYsplit = (2f / mViewHeight * z);
		mXsplit = (2f / mViewWidth * z);
		mPoints = 0;
		for (int i = 0; i < dimw; i++) {
			for (int j = 0; j < dimh; j++) {
				// Only raising the stored value makes each cell keep its highest reading since the
				// last clearData.
				if (data[i][j] > this.data[i][j]) {
					this.data[i][j] = data[i][j];
				}
				// Cells at or below 80 are skipped without advancing idx, so drawn points stay
				// packed at the front.
				if (this.data[i][j] <= 80) {
					continue;
				}
				// With the default divisor, a value of 2047.5 gives v = 0.5 for the picker.
				float v = this.data[i][j] / mMaxIntensity;
				float[] colorArr;
				if (mColorPick != null) {
					colorArr = mColorPick.pick(v);// 通过颜色选择器生成颜色RGBARange:[0,1]
				} else {
					// Without a picker, the point is drawn black.
					colorArr = new float[3];
				}
				ver[idx++] = -1f + i * mXsplit;
				ver[idx++] = -1f + j * mYsplit;

				// RGBA
				colorDBuff[cIdx++] = colorArr[0];
				colorDBuff[cIdx++] = colorArr[1];
				colorDBuff[cIdx++] = colorArr[2];
				colorDBuff[cIdx++] = 1f;
				mPoints++;
			}
		}
		// 设置给colorBurr和VertexBuff
		mColorBuff.put(colorDBuff);
		mColorBuff.position(0);
		mVertexBuff.put(ver);
		mVertexBuff.position(0);
	}

	/**
	 * 点的渲染
	 *
	 * @param gl
	 */
	private void draw(GL10 gl) {
		gl.glPointSize(mPointSize);// 设置点的大小
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);// 设置顶点
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);// 表明颜色数据可用
		// Two floats per vertex and four per color, matching the strides written in
		// createColorAndPoint.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertexBuff);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuff);// 指定颜色
		gl.glDrawArrays(GL10.GL_POINTS, 0, mPoints);// 按照顶点画点
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);// 禁用颜色的数据
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * 设置最大值
	 *
	 * @param maxValue
	 */
	public void setMaxValue(float maxValue) {
		// Smaller values are ignored, so the color scale only widens.
		if (maxValue > mMaxIntensity) {
			mMaxIntensity = maxValue;
		}
	}

	/**
	 * 设置颜色生成器
	 *
	 * @param iColorPick
	 */
	public void setDrawColor(IColorPick iColorPick) {
		this.mColorPick = iColorPick;
	}

	/**
	 * 设置点的大小
	 *
	 * @param size
	 */
	public void setPointSize(float size) {
		mPointSize = size;
	}

	/**
	 * 设置数据
	 *
	 * @param data
	 */
	public synchronized void setData(float[][] data) {
		// The view's lock, shared with onDrawFrame and clearData, makes a frame that arrives while
		// one is drawn wait for it, so the tracks, data and buffers are never drawn half changed.
		if (data != null && !mIsDrawing) {

			// The tracks gain a point only for frames accepted here.
			Point centre = MathUtils.calcPressureCentre(data);
			if (centre != null) {
				centrePoints.add(centre);
			}

			Point max = MathUtils.calcPressureMaxValue(data);
			if (max != null) {
				maxPoints.add(max);
			}

			mData = data;
			int dimw = data.length;
			int dimh = data[0].length;
			// Buffers are rebuilt only when the grid size changes, and on the first frame because
			// both lengths start at 0; the color buffer holds four floats per cell and the vertex
			// buffer two.
			if (dimw != mDataXLength || dimh != mDataYLength) {
				// 初始化数据缓存
				ByteBuffer buffer = ByteBuffer.allocateDirect(dimh * dimw * 4
						* 4);// 将一个新的直接字节缓冲区分配
				buffer.order(ByteOrder.nativeOrder());// 将给定的字节顺序修改为平台的本机
				// 转换为浮点型
				mColorBuff = buffer.asFloatBuffer();
				ByteBuffer quateTmp = ByteBuffer
						.allocateDirect(dimh * dimw * 4 * 2);
				quateTmp.order(ByteOrder.nativeOrder());
				mVertexBuff = quateTmp.asFloatBuffer();
				mDataXLength = dimw;
				mDataYLength = dimh;
			}
			mNeedRefresh = true;
			requestRender();
		}
	}

	/**
	 * 设置背景颜色
	 *
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setBackgroundRGB(float r, float g, float b) {
		this.mBgR = r;
		this.mBgG = g;
		this.mBgB = b;
		// No render is requested here; the color appears once a later frame runs.
		mNeedChangeBg = true;
	}

	/**
	 * 设置截屏接口
	 *
	 * @param screenShutBack
	 */
	public void setScreenShutBack(IScreenShut screenShutBack) {
		mIScreenShutBack = screenShutBack;
	}

	/**
	 * 截屏
	 */
	public void screenShtuPick() {
		// The capture happens on the next drawn frame; this does not request one.
		mIsPickPicture = true;
	}

	/**
	 * 判断是否正在绘制
	 *
	 * @return
	 */
	public boolean isDrawing() {
		// True only while onDrawFrame runs; the touch handler skips requesting a render then.
		return mIsDrawing;
	}

	public Point[] getLeftFoot() {
		return leftFoot;
	}

	public Point[] getRightFoot() {
		return rightFoot;
	}

	private Point leftFoot[];
	private Point rightFoot[];
	private boolean mRightFoot;
	private boolean mLeftFoot;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mLeftFoot){
					float endX;
					float endY;
					// Inverts the drawing mapping into cell units: with z = 30 on a 1080-wide
					// view, a touch at x = 300 gives 300 / 1080 * 2 / 0.0556 ≈ 10.
					endX = event.getX() / mViewWidth * 2 / mXsplit;
					endY = event.getY() / mViewHeight * 2 / mYsplit;
					// Both corners start at the touch point; moves then change only the second
					// corner.
					leftFoot[0] = new Point(endX, endY);
					leftFoot[1] = new Point(endX, endY);

				}
				// With both flags on, one gesture sets both rectangles to the same corners.
				if (mRightFoot){
					float endX;
					float endY;
					endX = event.getX() / mViewWidth * 2 / mXsplit;
					endY = event.getY() / mViewHeight * 2 / mYsplit;
					rightFoot[0] = new Point(endX, endY);
					rightFoot[1] = new Point(endX, endY);

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLeftFoot){
					float endX;
					float endY;
					endX = event.getX() / mViewWidth * 2 / mXsplit;
					endY = event.getY() / mViewHeight * 2 / mYsplit;
					Log.v("onTouchEvent", "x:" + endX + " y:" + endY);
					// The first corner stays fixed, so dragging stretches the rectangle from where
					// the finger went down.
					leftFoot[1] = new Point(endX, endY);
					if (!isDrawing()) {
						mNeedRefresh = true;
						requestRender();
					}
				}
				if (mRightFoot){
					float endX;
					float endY;
					endX = event.getX() / mViewWidth * 2 / mXsplit;
					endY = event.getY() / mViewHeight * 2 / mYsplit;
					rightFoot[1] = new Point(endX, endY);
					if (!isDrawing()) {
						mNeedRefresh = true;
						requestRender();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mLeftFoot){
					// Reorders the corners so index 0 is the minimum and index 1 the maximum: a
					// drag from (10, 20) to (4, 25) becomes (4, 20) and (10, 25), covering the
					// same area.
					double maxX = Double.MIN_VALUE;
					double maxY = Double.MIN_VALUE;
					double minX = Double.MAX_VALUE;
					double minY = Double.MAX_VALUE;
					for (Point point : leftFoot) {
						if (maxX < point.getX()) {
							maxX = point.getX();
						}
						if (maxY < point.getY()) {
							maxY = point.getY();
						}
						if (minX > point.getX()) {
							minX = point.getX();
						}
						if (minY > point.getY()) {
							minY = point.getY();
						}
					}
					leftFoot[0] = new Point(minX, minY);
					leftFoot[1] = new Point(maxX,maxY);
				}
				if (mRightFoot){
					double maxX = Double.MIN_VALUE;
					double maxY = Double.MIN_VALUE;
					double minX = Double.MAX_VALUE;
					double minY = Double.MAX_VALUE;
					for (Point point : rightFoot) {
						if (maxX < point.getX()) {
							maxX = point.getX();
						}
						if (maxY < point.getY()) {
							maxY = point.getY();
						}
						if (minX > point.getX()) {
							minX = point.getX();
						}
						if (minY > point.getY()) {
							minY = point.getY();
						}
					}
					rightFoot[0] = new Point(minX, minY);
					rightFoot[1] = new Point(maxX,maxY);
				}
				break;
			default:
				break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	public void setLeftFoot(boolean leftFoot) {
		mLeftFoot = leftFoot;
	}

	public void setRightFoot(boolean rightFoot) {
		mRightFoot = rightFoot;
	}

	/**
	 * 获取帧率
	 * @return
	 */
	public int getFrame() {
		// Returns the frames drawn since the last call and restarts the count, so calling it once
		// per second yields frames per second.
		int re = frame;
		frame = 0;
		return re;
	}

	/**
	 * 清空数据
	 */
	public synchronized void clearData() {
		// Resets the peak grid and both tracks; mData is kept, so the next frame still draws the
		// last data.
		data = new float[mDataXLength][mDataYLength];
		centrePoints.clear();
		maxPoints.clear();
	}
}
