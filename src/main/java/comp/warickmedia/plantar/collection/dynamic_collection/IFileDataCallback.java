/*
 * Receives each parsed and smoothed matrix from playback, with its progress and total.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

public interface IFileDataCallback {
    void fileDataCallback(float[][] data, long progress, long total);
}
