// Stand-in for cn.yyxx.support.encryption.Base64Utils (outside support library, in no registry): Base64 decoding.
package cn.yyxx.support.encryption;

import android.util.Base64;

public class Base64Utils {

    /** The bytes that the standard Base64 text {@code str} encodes. */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
