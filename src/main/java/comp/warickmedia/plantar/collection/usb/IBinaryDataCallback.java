/*
 * Single-method callback interface that passes on a byte array.
 */
package comp.warickmedia.plantar.collection.usb;

/**
 * 数据流数据回调接口
 * 返回byte数组
 */
public interface IBinaryDataCallback {
    public void binaryDataCallback(byte[] data);
}
