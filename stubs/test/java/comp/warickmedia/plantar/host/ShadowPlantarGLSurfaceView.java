package comp.warickmedia.plantar.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the GL renderer: GLSurfaceView never gets a surface under Robolectric, so no frame
 * is drawn. This shadow of GLSurfaceView keeps the view's Renderer (no GL thread) and, once the
 * view has a size, calls it (surface created, changed, draw frame) on the main looper, as the GL
 * thread would: a first frame, one after each resize and after each requestRender, with a GL10
 * that does nothing (glReadPixels leaves zeros: a blank picture).
 */
@Implements(GLSurfaceView.class)
public class ShadowPlantarGLSurfaceView extends ShadowSurfaceView {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                }
            });

    @RealObject
    private GLSurfaceView mView;
    private GLSurfaceView.Renderer mRenderer;
    private volatile boolean mDirty;
    private int mWidth, mHeight;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        mDirty = true;
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                draw();
            }
        });
    }

    /**
     * Ignored: frames come only after layout changes and requestRender, as in
     * RENDERMODE_WHEN_DIRTY, while Android's continuous mode keeps redrawing unasked.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
        mDirty = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                draw();
            }
        });
    }

    private void draw() {
        int width = mView.getWidth(), height = mView.getHeight();
        if (width == 0 || height == 0 || !mDirty && width == mWidth && height == mHeight) {
            return;
        }
        mDirty = false;
        if (mWidth == 0) {
            mRenderer.onSurfaceCreated(GL, null);
        }
        if (width != mWidth || height != mHeight) {
            mWidth = width;
            mHeight = height;
            mRenderer.onSurfaceChanged(GL, width, height);
        }
        mRenderer.onDrawFrame(GL);
    }
}
