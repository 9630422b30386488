// Stand-in for the host bank-gateway framework: pads a string to a length in bytes of a charset.
package kd.ebg.egf.common.utils.string;

import java.io.UnsupportedEncodingException;

public class StringFormater {
    public static String formatLen(String str, int len, boolean padLeft, char pad, String encoding) throws UnsupportedEncodingException {
        String fill = String.valueOf(pad).repeat(Math.max(0, len - str.getBytes(encoding).length));
        return padLeft ? fill + str : str + fill;
    }
}
