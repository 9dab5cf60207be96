/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, or returns null after
 * reporting the error to Analytics.
 */
package unnamed;

import com.selrevan.cet4word.WordApplication;

import java.security.MessageDigest;

/**
 * Md5工具类
 */
public class Md5Utils {
	
	/**
     * 用md5将字符串进行编码
     * @param plainText 要编码的字符串
     * @return 返回编码后的十六进制字符串
     */
    public static String md5Hex(String plainText) {
		StringBuffer buf = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());

			byte b[] = md.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so negatives get 256 added (-1 becomes 255, "ff"), and
				// values under 16 get a leading zero (10 becomes "0a"), giving 32 hex characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Analytics.reportError(WordApplication.appContext, e);
		}
		return null;
	}
}
