/*
 * Single-method callback interface that passes on a float grid.
 */
package comp.warickmedia.plantar.collection.usb;

/**
 * 数据流数据回调
 * 返回float数组
 */
public interface IDataCallback {
    public void dataCallback(float[][] data);
}
