/*
 * Turns raw sensor packages into pressure grids indexed [column][row], laying packages side by
 * side: package n fills columns n*60 to n*60+59 of a 50-row result. Each parser reads a package as
 * 50 rows of 124 bytes, skips a 4-byte row head, reads 60 little-endian 16-bit samples and stores
 * 4095 minus each, zeroing small results and capping large ones at MaxValue. The variants differ
 * in where the package count comes from and in the low cut, MinValue or 35;
 * plantarDataCheckPressure walks the same layout only to detect pressure, and scaleArray spreads a
 * grid onto a larger one.
 */
package comp.warickmedia.plantar.collection.usb;

public class PlantarMatrix {
    /**
     * Used by both plantarDataParse overloads, which zero results below it, and by
     * plantarDataCheckPressure, which needs a result above it; being public and non-final, a
     * change alters all three at once.
     */
    public static int MinValue = 60;//阈值，压力小于此阈值则压力为0
    /**
     * Upper cap in every parser; the subtraction itself always uses a fixed 4095.
     */
    public static int MaxValue = 4095;
    //原始数据矩阵
    private static float[][] mData = new float[PlantarAttribute.AREA_WIDTH][PlantarAttribute.AREA_HEIGHT];//high and length

    /**
     * 数据解析函数
     *
     * @param DataFrame 传入的byte数据
     * @return
     */
    public static float[][] plantarDataParse(byte[] DataFrame) {
        // Whole packages only: 12424 bytes give count 2 and a 120x50 grid; a shorter tail is
        // ignored, and under 6212 bytes gives an empty array.
        int count = DataFrame.length / PlantarAttribute.PACKAGE_SIZE;
        float[][] mValue = new float[count * PlantarAttribute.AREA_WIDTH][PlantarAttribute.FRAME_HEIGHT];
        //逐点解析
        for (int num = 0; num < count; num++) {
            for (int y = 0; y < PlantarAttribute.FRAME_HEIGHT; y++) {
                //每一行124个字节
                int skip = y * PlantarAttribute.FRAME_WIDTH + num * PlantarAttribute.PACKAGE_SIZE;
                int x = 0;//初始x值为0，因为开头有4字节头
                // i runs 4, 6, ..., 122, which yields 60 samples per row.
                for (int i = 4; i < PlantarAttribute.FRAME_WIDTH; i += 2, x++) {//每个点两个字节
                    int tmp = DataFrame[skip + i + 1];
                    // Low byte first: bytes 0x10 then 0x02 give 0x0210 = 528, stored as 4095 - 528
                    // = 3567. Both masks strip the sign extension of Java's signed bytes.
                    tmp = tmp << 8 & 0xff00;
                    tmp |= DataFrame[skip + i] & 0xff;
                    //压力值 = 4095 - 原始值
                    mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 4095 - tmp;

                    // A sample above 4095 makes the result negative, and this check zeroes it;
                    // with the defaults each stored value is 0 or in 60..4095.
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] < MinValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 0;
                    }
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] > MaxValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = MaxValue;
                    }
                }
            }
        }
        return mValue;
    }

    /**
     * 根据压力进行压力滤波，小于35的值置0
     *
     * @param DataFrame
     * @return
     */
    public static float[][] plantarDataParseLowCut(byte[] DataFrame) {
        // Same as plantarDataParse(byte[]) except the fixed cut of 35, which keeps results 35..59
        // that the default MinValue would zero.
        int count = DataFrame.length / PlantarAttribute.PACKAGE_SIZE;
        float[][] mValue = new float[count * PlantarAttribute.AREA_WIDTH][PlantarAttribute.FRAME_HEIGHT];
        //逐点解析
        for (int num = 0; num < count; num++) {
            for (int y = 0; y < PlantarAttribute.FRAME_HEIGHT; y++) {
                //每一行124个字节
                int skip = y * PlantarAttribute.FRAME_WIDTH + num * PlantarAttribute.PACKAGE_SIZE;
                int x = 0;//初始x值为0，因为开头有4字节头
                for (int i = 4; i < PlantarAttribute.FRAME_WIDTH; i += 2, x++) {//每个点两个字节
                    int tmp = DataFrame[skip + i + 1];
                    tmp = tmp << 8 & 0xff00;
                    tmp |= DataFrame[skip + i] & 0xff;
                    //压力值 = 4095 - 原始值，小于35置0
                    mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 4095 - tmp;

                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] < 35) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 0;
                    }
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] > MaxValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = MaxValue;
                    }
                }
            }
        }
        return mValue;
    }

    /**
     * 解析多帧数据
     *
     * @param DataFrame
     * @param count
     * @return
     */
    public static float[][] plantarDataParse(byte[] DataFrame, int count) {
        // count comes from the caller, so DataFrame needs at least (count - 1) * 6212 + 6200 bytes
        // or an ArrayIndexOutOfBoundsException is thrown; count 0 gives an empty array.
        float[][] mValue = new float[count * PlantarAttribute.AREA_WIDTH][PlantarAttribute.FRAME_HEIGHT];
        //逐点解析
        for (int num = 0; num < count; num++) {
            for (int y = 0; y < PlantarAttribute.FRAME_HEIGHT; y++) {
                //每一行124个字节
                int skip = y * PlantarAttribute.FRAME_WIDTH + num * PlantarAttribute.PACKAGE_SIZE;
                int x = 0;//初始x值为0，因为开头有4字节头
                for (int i = 4; i < PlantarAttribute.FRAME_WIDTH; i += 2, x++) {//每个点两个字节
                    int tmp = DataFrame[skip + i + 1];
                    tmp = tmp << 8 & 0xff00;
                    tmp |= DataFrame[skip + i] & 0xff;
                    //压力值 = 4095 - 原始值，小于MinValue置0
                    mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 4095 - tmp;

                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] < MinValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 0;
                    }
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] > MaxValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = MaxValue;
                    }
                }
            }
        }
        return mValue;
    }


    /**
     * 解析多帧数据，小于35的值置0
     *
     * @param DataFrame
     * @param count
     * @return
     */
    public static float[][] plantarDataParseLowCutCount(byte[] DataFrame, int count) {
        // Caller-count form of plantarDataParseLowCut, with the same length rule as
        // plantarDataParse(byte[], int).
        float[][] mValue = new float[count * PlantarAttribute.AREA_WIDTH][PlantarAttribute.FRAME_HEIGHT];
        //逐点解析
        for (int num = 0; num < count; num++) {
            for (int y = 0; y < PlantarAttribute.FRAME_HEIGHT; y++) {
                //每一行124个字节
                int skip = y * PlantarAttribute.FRAME_WIDTH + num * PlantarAttribute.PACKAGE_SIZE;
                int x = 0;//初始x值为0，因为开头有4字节头
                for (int i = 4; i < PlantarAttribute.FRAME_WIDTH; i += 2, x++) {//每个点两个字节
                    int tmp = DataFrame[skip + i + 1];
                    tmp = tmp << 8 & 0xff00;
                    tmp |= DataFrame[skip + i] & 0xff;
                    //压力值 = 4095 - 原始值，小于35置0
                    mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 4095 - tmp;

                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] < 35) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 0;
                    }
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] > MaxValue) {
                        mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = MaxValue;
                    }
                }
            }
        }
        return mValue;
    }

    /**
     * 判断是否有压力
     *
     * @param dataFrame
     * @return
     */
    public static boolean plantarDataCheckPressure(byte[] dataFrame) {
        boolean result = false;
        // Returns at the first sample whose 4095 - raw exceeds MinValue; false only after every
        // sample of every whole package was checked.
        int count = dataFrame.length / PlantarAttribute.PACKAGE_SIZE;
        float[][] mValue = new float[count * PlantarAttribute.AREA_WIDTH][PlantarAttribute.FRAME_HEIGHT];
        //逐点解析
        for (int num = 0; num < count; num++) {
            for (int y = 0; y < PlantarAttribute.FRAME_HEIGHT; y++) {
                //每一行124个字节
                int skip = y * PlantarAttribute.FRAME_WIDTH + num * PlantarAttribute.PACKAGE_SIZE;
                int x = 0;//初始x值为0，因为开头有4字节头
                for (int i = 4; i < PlantarAttribute.FRAME_WIDTH; i += 2, x++) {//每个点两个字节
                    int tmp = dataFrame[skip + i + 1];
                    tmp = tmp << 8 & 0xff00;
                    tmp |= dataFrame[skip + i] & 0xff;
                    //压力值大于MinValue即认为有压力
                    mValue[x + num * PlantarAttribute.AREA_WIDTH][y] = 4095 - tmp;
                    // Strictly greater, whereas the parsers keep a value equal to MinValue: a
                    // result of exactly 60 is kept but not counted as pressure.
                    if (mValue[x + num * PlantarAttribute.AREA_WIDTH][y] > MinValue) {
                        result = true;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies each nonzero cell of data to one cell of scaledData by truncating lerp's position to
     * an index; zero cells are skipped and scaledData is never cleared, so unwritten cells keep
     * their old values and a later source cell overwrites an earlier one landing on the same
     * target. Going from 60 columns to 120, x = 0 lands in column 5 and x = 1 in column 7 ((4 /
     * 66) * 119 ≈ 7.2), so column 6 is left unwritten.
     */
    public static void scaleArray(float[][] data, float[][] scaledData) {
        if (data == null || scaledData == null) {
            return;
        }
        for (int x = 0; x < data.length; x++) {
            for (int y = 0; y < data[x].length; y++) {
                float value = 0;
                if (data[x][y] == 0) {
                    continue;
                } else {
                    value = data[x][y];
                }
                // lerp maps 0..1 onto the range, so x goes to (x+3)/(n+6)*(len-1); with n=60 and
                // len=120, x=0 maps to column 5.
                int bigCol = (int) lerp((float) (x + 3) / (data.length + 6), 0, scaledData.length - 1);
                // The row range is taken from scaledData[x], so scaledData needs at least as many
                // rows as data.
                int bigRow = (int) lerp((float) (y + 3) / (data[x].length + 6), 0, scaledData[x].length - 1);
                if (bigCol < scaledData.length && bigCol >= 0) {
                    if (bigRow < scaledData[x].length && bigRow >= 0) {
                        scaledData[bigCol][bigRow] = value;
                    }
                }
            }
        }
    }

    /**
     * Interpolates linearly between the bounds.
     */
    private static float lerp(float x, float rangeLow, float rangeHigh) {
        return x * (rangeHigh - rangeLow) + rangeLow;
    }
}
