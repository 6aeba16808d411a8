package comp.warickmedia.plantar.collection.static_collection.callback;

import android.graphics.Bitmap;

/**
 * 屏幕截图的返回，先截图，然后返回bitmap
 */
public interface IScreenShut {
    /**
     * 截屏的渲染，需要在渲染结束时使用bitmap方式获得
     *
     * @param bitmap
     */
    public void onScreenShut(Bitmap bitmap);
}
