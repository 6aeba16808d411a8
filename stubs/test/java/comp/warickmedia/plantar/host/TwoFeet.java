package comp.warickmedia.plantar.host;

/**
 * Placeholder for the shared fixture of two bare feet standing (replaced at merge; same API):
 * pressure() is float[60][50] (x, y), toPackage() one 6212-byte board package of it.
 */
public class TwoFeet {
    public static float[][] pressure() {
        float[][] pressure = new float[60][50];
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 50; y++) {
                // two ellipses, heavier toward the heels (high y)
                float dx = Math.min(Math.abs(x - 17), Math.abs(x - 42)) / 8f;
                float dy = (y - 25) / 22f;
                float d = dx * dx + dy * dy;
                if (d < 1) {
                    pressure[x][y] = (1 - d) * (1000 + 60 * y);
                }
            }
        }
        return pressure;
    }

    public static byte[] toPackage(float[][] pressure) {
        byte[] pack = new byte[6212];
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 60; x++) {
                int raw = 4095 - Math.round(pressure[x][y]);
                pack[y * 124 + 4 + 2 * x] = (byte) raw;
                pack[y * 124 + 5 + 2 * x] = (byte) (raw >> 8);
            }
        }
        return pack;
    }
}
