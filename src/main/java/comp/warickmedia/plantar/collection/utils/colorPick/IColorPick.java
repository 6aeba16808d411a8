package comp.warickmedia.plantar.collection.utils.colorPick;

/**
 * Color map used to turn a normalized value into an RGB triple.
 */
public interface IColorPick {

    /**
     * From a value between 0 and 1, return the RGB color for that 'value'
     * as three components, each scaled to the range 0-1
     *
     * @param value
     *             a value between 0 and 1
     * @return
     *             the RGB components for 'value'
     */
    float[] pick(float value);
}
