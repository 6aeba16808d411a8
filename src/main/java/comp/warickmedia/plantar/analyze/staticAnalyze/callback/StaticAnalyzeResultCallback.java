/*
 * Single-method callback interface whose implementers receive one StaticAnalyzeResult through
 * StaticAnalyzeCallback.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.callback;

import comp.warickmedia.plantar.analyze.staticAnalyze.bean.StaticAnalyzeResult;

public interface StaticAnalyzeResultCallback {
    void StaticAnalyzeCallback(StaticAnalyzeResult result);
}
