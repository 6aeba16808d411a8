/*
 * Receives each raw package or group read during playback, with its 1-based progress and the total
 * count of whole packages or groups.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

public interface IFileBinaryDataCallback {
    void fileBinaryDataCallback(byte[] data, long progress, long total);
}
