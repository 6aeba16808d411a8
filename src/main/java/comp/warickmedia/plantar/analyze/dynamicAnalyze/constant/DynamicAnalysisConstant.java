/*
 * Holds the SharedPreferences key names for the foot-angle, gait-line, arch-midline and
 * pronation-moment ranges, and checks a measured value against a stored range. checkConstant
 * builds both range keys from a base name, so the base constants and their Min and Max variants
 * must keep matching spellings.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Package: comp.warickmedia.plantar.analyze.dynamicAnalyze.constant
 * @Description: 动态分析异常标准常量
 */
public class DynamicAnalysisConstant {

  //足偏角
  public static final String LA_MAX = "mLeftAngleMax";
  /**
   * Each group has a base name plus that name with "Min" and "Max" added, which is the form
   * checkConstant rebuilds from the base name.
   */
  public static final String LA_MIN = "mLeftAngleMin";
  public static final String LA     = "mLeftAngle";
  public static final String RA_MAX = "mRightAngleMax";
  public static final String RA_MIN = "mRightAngleMin";
  public static final String RA     = "mRightAngle";

  //步态线
  public static final String LGL_MAX = "mLeftGaitLineMax";
  public static final String LGL_MIN = "mLeftGaitLineMin";
  public static final String LGL     = "mLeftGaitLine";
  public static final String RGL_MAX = "mRightGaitLineMax";
  public static final String RGL_MIN = "mRightGaitLineMin";
  public static final String RGL     = "mRightGaitLine";

  //足弓中缝位置
  public static final String LMP_MAX = "mLeftMidPercentageMax";
  public static final String LMP_MIN = "mLeftMidPercentageMin";
  public static final String LMP     = "mLeftMidPercentage";
  public static final String RMP_MAX = "mRightMidPercentageMax";
  public static final String RMP_MIN = "mRightMidPercentageMin";
  public static final String RMP = "mRightMidPercentage";

  //旋前力矩
  public static final String M60LP_MAX = "m60LeftPercentMax";
  public static final String M60LP_MIN = "m60LeftPercentMin";
  public static final String M60LP     = "m60LeftPercent";
  public static final String M60RP_MAX = "m60RightPercentMax";
  public static final String M60RP_MIN = "m60RightPercentMin";
  public static final String M60RP     = "m60RightPercent";

  //取出该参数在本地常量中的[min,max]进行分析，返回正常状态
  public static String checkConstant(Context _context, String cons, double paramter) {
    String status = "";
    SharedPreferences data = _context.getSharedPreferences("data", Context.MODE_PRIVATE);
    int min = data.getInt(cons + "Min", -1);
    int max = data.getInt(cons + "Max", -1);
    if (paramter >= min && paramter <= max) {
      status = "■ 正常";
    } else {
      status = "▲ 异常";
    }
    return status;
  }
}
