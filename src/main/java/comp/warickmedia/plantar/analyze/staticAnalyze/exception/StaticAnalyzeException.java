/*
 * Unchecked exception with no message that the static analysis throws to abandon a run.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.exception;

public class StaticAnalyzeException extends RuntimeException {
}
