/*
 * Holds the SharedPreferences key names for the stored plantar measures and their reference
 * bounds, and grades a measured value against those bounds. checkConstant reads the "data"
 * preferences file, looks up the min and max stored for the measure, and returns a normal or
 * abnormal label. The bounds must be written under the "mMinSt"/"mMaxSt" keys before grading gives
 * a meaningful answer.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StaticAnalysisConstant {
    // SharedPreferences 键名常量区
    public final static String
            MLA = "mLeftAngle",
            MLP = "mLeftPercent",
            M60LP = "m60LeftPercent",
            MLMLR = "mLeftMidLineRatio",
            MLMP = "mLeftMaxPoint",
            MLMLR_MIN = "mMinStLeftMidLineRatio",
            MLMLR_MAX = "mMaxStLeftMidLineRatio",
            MRA = "mRightAngle",
            MRP = "mRightPercent",
            M60RP = "m60RightPercent",
            MRMLR = "mRightMidLineRatio",
            MRMP = "mRightMaxPoint",
            MRMLR_MIN = "mMinStRightMidLineRatio",
            MRMLR_MAX = "mMaxStRightMidLineRatio",
            MBA = "mBipedAngle",

            M60LP_MIN = "mMinSt60LeftPercent",
            M60LP_MAX = "mMaxSt60LeftPercent",

            MMAXSLBA = "mMaxSlBipedAngle",

            MMAXSLLP = "mMaxSlLeftPercent",

            MMAXSLRMP = "mMaxSlRightMaxPoint",

            MMAXSLRP = "mMaxSlRightPercent",

            MMAXSLRA = "mMaxSlRightAngle",


            MMAXSLLA = "mMaxSlLeftAngle",


            MMAXSLLMP = "mMaxSlLeftMaxPoint",

            MMAXSL60LP = "mMaxSl60LeftPercent",

            MMAXSL60RP = "mMaxSl60RightPercent",

            MMINSLBA = "mMinSlBipedAngle",

            MMINSLLA = "mMinSlLeftAngle",

            MMINSLLP = "mMinSlLeftPercent",

            MMINSLLMP = "mMinSlLeftMaxPoint",

            MMINSLRP = "mMinSlRightPercent",

            MMINSLRA = "mMinSlRightAngle",

            MMINSL60LP = "mMinSl60LeftPercent",

            MMINSL60RP = "mMinSl60RightPercent",

            MMINSLRMP = "mMinSlRightMaxPoint",

            MMAXST60RP = "mMaxSt60RightPercent",

            MMINST60RP = "mMinSt60RightPercent",

            MMINSTLP = "mMinStLeftPercent",
            MMAXSTLP = "mMaxStLeftPercent",
            MMINSTRP = "mMinStRightPercent",
            MMAXSTRP = "mMaxStRightPercent",
            MMINSTLA = "mMinStLeftAngle",
            MMAXSTLA = "mMaxStLeftAngle",
            MMINSTRA = "mMinStRightAngle",
            MMAXSTRA = "mMaxStRightAngle",
            MMINSTLMP = "mMinStLeftMaxPoint",
            MMAXSTLMP = "mMaxStLeftMaxPoint",
            MMINSTRMP = "mMinStRightMaxPoint",
            MMAXSTRMP = "mMaxStRightMaxPoint",
            MMINSTBA = "mMinStBipedAngle",
            MMAXSTBA = "mMaxStBipedAngle",

            MMINSEBA = "mMinSeBipedAngle",

            MMAXSE60LP = "mMaxSe60LeftPercent",

            MMINSE60LP = "mMinSe60LeftPercent",

            MMAXSEBA = "mMaxSeBipedAngle",

            MMINSELP = "mMinSeLeftPercent",

            MMINSELA = "mMinSeLeftAngle",

            MMINSELMP = "mMinSeLeftMaxPoint",

            MMAXSE60RP = "mMaxSe60RightPercent",

            MMINSE60RP = "mMinSe60RightPercent",

            MMINSERP = "mMinSeRightPercent",

            MMINSERA = "mMinSeRightAngle",

            MMINSERMP = "mMinSeRightMaxPoint",

            MMAXSELP = "mMaxSeLeftPercent",

            MMAXSELA = "mMaxSeLeftAngle",

            MMAXSELMP = "mMaxSeLeftMaxPoint",

            MMAXSERP = "mMaxSeRightPercent",

            MMAXSERA = "mMaxSeRightAngle",

            MMAXSERMP = "mMaxSeRightMaxPoint";

    /**
     * valueName is the measure's own key, such as MLP. Its first character is dropped and the rest
     * is prefixed. For example, "mLeftPercent" becomes "mMinStLeftPercent" and
     * "mMaxStLeftPercent".
     */
    public static String checkConstant(Context context, String valueName, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // A missing bound reads as -1. With both missing, only a value of exactly -1 passes. With
        // only the max missing, no value at or above 0 passes.
        int min = sharedPreferences.getInt("mMinSt" + valueName.substring(1),-1);
        int max = sharedPreferences.getInt("mMaxSt" + valueName.substring(1), -1);
        Log.i("TAG", "checkConstant: "+value+" "+min+" "+max);
        // Both bounds are inclusive. With min 60 and max 80, both 60 and 80 are normal and 81 is
        // abnormal.
        if (value >= min && value <= max) {
            return "\u25A0 正常";//正常
        }
        // Also reached whenever the stored min exceeds the stored max, since no value can satisfy
        // both tests.
        return "\u25B2 异常";//异常
    }
}
