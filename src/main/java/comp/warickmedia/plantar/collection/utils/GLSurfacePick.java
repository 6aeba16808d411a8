/*
 * Two bitmap helpers. One copies a region of the current GL framebuffer into an ARGB_8888 bitmap,
 * swapping red and blue and flipping the rows. The other returns a mutable copy of a bitmap with
 * every pixel of one exact colour replaced. The first must run on the thread that holds the GL
 * context, since glReadPixels reads from it.
 */
package comp.warickmedia.plantar.collection.utils;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 截取 GL 画面为位图，替换位图颜色
 */
public class GLSurfacePick {

    /**
     * 读取 GL 帧缓冲 (RGBA)，上下翻转为 ARGB_8888 位图
     */
    public static Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) {
        int[] bitmapBuffer = new int[w * h];
        int[] bitmapSource = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        for (int i = 0; i < h; i++) {
            int offset1 = i * w;
            // glReadPixels fills rows from the bottom up, so row i is written to row h − 1 − i.
            int offset2 = (h - i - 1) * w;
            for (int j = 0; j < w; j++) {
                int pixel = bitmapBuffer[offset1 + j];
                int blue = (pixel >> 16) & 0xff;
                int red = (pixel << 16) & 0x00ff0000;
                // Swaps bits 0–7 with bits 16–23 and keeps alpha and green, turning the read byte
                // order into ARGB; for example 0xFF0000FF becomes 0xFFFF0000.
                bitmapSource[offset2 + j] = (pixel & 0xff00ff00) | red | blue;
            }
        }
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 返回可修改的副本，其中颜色 oldColor 换成 newColor
     */
    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        // The copy leaves oldBitmap unchanged, and making it mutable lets setPixels write to it.
        Bitmap bitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Matches the whole ARGB value, alpha included, so a near colour or the same colour
            // with a different alpha is left alone.
            if (pixels[i] == oldColor) {
                pixels[i] = newColor;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
