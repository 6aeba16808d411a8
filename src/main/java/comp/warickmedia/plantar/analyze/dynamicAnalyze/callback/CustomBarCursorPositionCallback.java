/*
 * Callback that receives a type string and a float cursor position.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.callback;

public interface CustomBarCursorPositionCallback {
  public void cursorPosition(String  type ,float positon);
}
