/*
 * Derives a patient ID as the MD5 digest of birth date, name and sex joined with no separator and
 * encoded as UTF-8, returned as lowercase hex.
 */
package comp.warickmedia.plantar.db.patientDB.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD {
    /**
     * 由出生日期、姓名、性别生成病人ID(MD5十六进制串)
     */
    public static String generateID(String birthDate, String name, String sex) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest((birthDate + name + sex).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns a negative byte such as -1 into 255, so %02x gives "ff"; the 16
                // digest bytes make 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
