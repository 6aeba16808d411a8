/*
 * Turns a value, nominally 0 to 1, into an RGB color by piecewise linear interpolation across nine
 * bands, each starting at one of the nine anchor colors held in the fields. Within a band the
 * result is that band's anchor plus a fixed delta times how far the value has moved through the
 * band. Each delta equals the next anchor minus the current one, so neighbouring bands meet at the
 * same color. Channels are worked out on the 0-255 scale and divided by 255 on return.
 */
package comp.warickmedia.plantar.collection.utils.colorPick;

public class ColorPickV1 implements IColorPick {
    //110 13 255                                      0-0.2000
    private int sr1_V1 = 110;
    private int sg1_V1 = 13;
    private int sb1_V1 = 255;

    //0 132 255                                       0.2000-0.3000
    private int sr2_V1 = 0;
    private int sg2_V1 = 132;
    private int sb2_V1 = 255;

    //0 230 255                                       0.3000-0.3500
    private int sr3_V1 = 0;
    private int sg3_V1 = 230;
    private int sb3_V1 = 255;

    //0 255 166                                       0.3500-0.4000
    private int sr4_V1 = 0;
    private int sg4_V1 = 255;
    private int sb4_V1 = 166;

    //0 255 47                                        0.4000-0.5000
    private int sr5_V1 = 0;
    private int sg5_V1 = 255;
    private int sb5_V1 = 47;

    //72 255 0                                        0.5000-0.5500
    private int sr6_V1 = 72;
    private int sg6_V1 = 255;
    private int sb6_V1 = 0;

    //191 255 0                                       0.5500-0.7000
    private int sr7_V1 = 191;
    private int sg7_V1 = 255;
    private int sb7_V1 = 0;

    //255 234 0                                       0.7000-0.9000
    private int sr8_V1 = 255;
    private int sg8_V1 = 234;
    private int sb8_V1 = 0;

    //255 119 0                                       0.9000-1
    private int sr9_V1 = 255;
    private int sg9_V1 = 119;
    private int sb9_V1 = 0;

    @Override
    public float[] pick(float value) {
        // Doubles hold the 0-255 channel values until the final division.
        double r = 0, g = 0, b = 0;

        // Bands are tested in ascending order with <=, so a value exactly on a breakpoint such as
        // 0.2 takes the lower band, where its fraction is 1 and it gets the next anchor color
        // anyway.
        if (value <= 0.2f) {
            // For value 0.1 the fraction is 0.5, giving r = 110 - 55 = 55, g = 13 + 59.5 = 72.5
            // and b = 255.
            r = sr1_V1 + (-110) * (value / 0.2f);
            g = sg1_V1 + (119) * (value / 0.2f);
            b = sb1_V1 + (0) * (value / 0.2f);
        } else if (value <= 0.3f) {
            r = sr2_V1 + (0) * ((value - 0.2f) / 0.1f);
            g = sg2_V1 + (98) * ((value - 0.2f) / 0.1f);
            b = sb2_V1 + (0) * ((value - 0.2f) / 0.1f);
        } else if (value <= 0.35f) {
            r = sr3_V1 + (0) * ((value - 0.3f) / 0.05f);
            g = sg3_V1 + (25) * ((value - 0.3f) / 0.05f);
            b = sb3_V1 + (-89) * ((value - 0.3f) / 0.05f);
        } else if (value <= 0.4f) {
            r = sr4_V1 + (0) * ((value - 0.35f) / 0.05f);
            g = sg4_V1 + (0) * ((value - 0.35f) / 0.05f);
            b = sb4_V1 + (-119) * ((value - 0.35f) / 0.05f);
        } else if (value <= 0.5f) {
            r = sr5_V1 + (72) * ((value - 0.4f) / 0.1f);
            g = sg5_V1 + (0) * ((value - 0.4f) / 0.1f);
            b = sb5_V1 + (-47) * ((value - 0.4f) / 0.1f);
        } else if (value <= 0.55f) {
            r = sr6_V1 + (119) * ((value - 0.5f) / 0.05f);
            g = sg6_V1 + (0) * ((value - 0.5f) / 0.05f);
            b = sb6_V1 + (0) * ((value - 0.5f) / 0.05f);
        } else if (value <= 0.7f) {
            r = sr7_V1 + (64) * ((value - 0.55f) / 0.15f);
            g = sg7_V1 + (-21) * ((value - 0.55f) / 0.15f);
            b = sb7_V1 + (0) * ((value - 0.55f) / 0.15f);
        } else if (value <= 0.9f) {
            r = sr8_V1 + (0) * ((value - 0.7f) / 0.2f);
            g = sg8_V1 + (-115) * ((value - 0.7f) / 0.2f);
            b = sb8_V1 + (0) * ((value - 0.7f) / 0.2f);
        } else {
            // Only the last band clamps: input above 1 is capped at 1, so at 1.0 and above the
            // result is 205,0,0 (to within float rounding).
            if (value > 1.0f)
            {
                value = 1.0f;
            }
            // At 0.95 the fraction is 0.5, so r = 255 - 25 = 230, g = 119 - 59.5 = 59.5 and b = 0.
            r = sr9_V1 + (-50) * ((value - 0.9f) / 0.1f);
            g = sg9_V1 + (-119) * ((value - 0.9f) / 0.1f);
            b = sb9_V1 + (0) * ((value - 0.9f) / 0.1f);
        }
        // Each channel is scaled to 0-1, so 72.5 becomes about 0.284.
        return new float[] {(float)(r / 255), (float) (g / 255), (float) (b / 255)};
    }
}
