/*
 * Maps a value to an RGB color by linear interpolation across four equal quarter-width bands
 * through four anchors, from 0,0,0 at 0 up to 255,234,0 at 0.75, after which only g falls,
 * reaching 78 at 1. Comparisons are strict, so 0.5 falls in the third band and returns exactly
 * 34,254,44 before scaling by 1/255. Neither end is clamped.
 */
package comp.warickmedia.plantar.collection.utils.colorPick;

public class ColorPickV3 implements IColorPick {
    private int sr1 = 0;
    private int sg1 = 0;
    private int sb1 = 0;

    private int sr2 = 70;
    private int sg2 = 183;
    private int sb2 = 236;

    private int sr3 = 34;
    private int sg3 = 254;
    private int sb3 = 44;

    private int sr4 = 255;
    private int sg4 = 234;
    private int sb4 = 0;

    @Override
    public float[] pick(float value) {
        double r ,g ,b ;

        if (value < 0.25) {
            r = sr1 + 70 * (value / 0.25);
            g = sg1 + 183 * (value / 0.25);
            b = sb1 + 236 * (value / 0.25);
        } else if (value < 0.5) {
            r = sr2 + -36 * ((value - 0.25) / 0.25);
            g = sg2 + 71 * ((value - 0.25) / 0.25);
            b = sb2 + -192 * ((value - 0.25) / 0.25);
        } else if (value < 0.75) {
            r = sr3 + 221 * ((value - 0.5) / 0.25);
            g = sg3 + -20 * ((value - 0.5) / 0.25);
            b = sb3 + -44 * ((value - 0.5) / 0.25);
        } else {
            r = sr4 + 0 * ((value - 0.75) / 0.25);
            g = sg4 + -156 * ((value - 0.75) / 0.25);
            b = sb4 + 0 * ((value - 0.75) / 0.25);
        }
        return new float[] {(float)(r / 255), (float) (g / 255), (float) (b / 255)};
    }
}
