/*
 * Converts an object to text with toString and fails fast on null.
 */
package comp.warickmedia.plantar.pdfTest.util;

public class StringUtil {
    public static String getString(Object curObject){
        // Throws rather than returning the text "null", so a missing value stops table building.
        if( curObject == null ){
            throw new NullPointerException("The input object is null.");
        }

        return curObject.toString();
    }
}
