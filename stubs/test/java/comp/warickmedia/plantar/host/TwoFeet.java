package comp.warickmedia.plantar.host;

/**
 * Test fixture: the pressure picture the stand-in board sends, two bare feet standing side by
 * side (heel, arch, ball, toes each), and the board's package that carries it.
 * Index [x][y]: the feet stand along y, heels at the larger y, toes turned out a little; the left
 * foot has the smaller x (as staticAnalyzeUtil and PlantarAnalyzeMatrix read a picture).
 */
public class TwoFeet {

    public static float[][] pressure() {
        float[][] p = new float[60][50];
        foot(p, 21.5, -1);
        foot(p, 38.5, 1);
        return p;
    }

    /** side -1 is the left foot, 1 the right; u runs outward across the foot, v from heel to toes */
    private static void foot(float[][] p, double heelX, int side) {
        double s = Math.sin(Math.toRadians(8)), c = Math.cos(Math.toRadians(8));
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 50; y++) {
                double dx = x - heelX, dy = y - 44;
                double u = dx * side * c + dy * s, v = dx * side * s - dy * c;
                float f = 0;
                if (in(u, v - 4.5, 3.5, 4.5)) f = 2400;                          // heel
                else if (v > 8 && v < 19 && u > 0.5 && u < 4) f = 700;           // arch, outer edge
                else if (in(u + 0.5, v - 22, 5.5, 4)) f = 2000;                  // ball
                else if (in(u + 3.5, v - 30, 2, 2.5)) f = 1500;                  // big toe
                else if (in(u - 1.5, v - 29, 3.5, 1.5)) f = 900;                 // small toes
                p[x][y] = Math.max(p[x][y], f);
            }
        }
    }

    private static boolean in(double u, double v, double ru, double rv) {
        return (u / ru) * (u / ru) + (v / rv) * (v / rv) <= 1;
    }

    /** one 6212-byte package: 50 rows of a 4-byte header and 60 little-endian raw values (4095 - pressure), 12 bytes after */
    public static byte[] toPackage(float[][] pressure) {
        byte[] pkg = new byte[6212];
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 60; x++) {
                int raw = 4095 - Math.round(pressure[x][y]);
                pkg[y * 124 + 4 + 2 * x] = (byte) raw;
                pkg[y * 124 + 5 + 2 * x] = (byte) (raw >> 8);
            }
        }
        return pkg;
    }
}
