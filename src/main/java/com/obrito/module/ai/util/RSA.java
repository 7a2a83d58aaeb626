/*
 * Encrypts and decrypts strings with RSA and PKCS#1 v1.5 padding. Keys are passed as Base64 text
 * holding an X.509 public key or a PKCS#8 private key. The encode methods return Base64 ciphertext
 * with spaces, line breaks and tabs removed: encodeUseUrl returns it as is and encode(String,
 * String) URL-encodes it twice. decode reverses the Base64 and decrypts. The wrappers that take a
 * key string log any exception and return an empty string.
 */
package com.obrito.module.ai.util;

import android.util.Base64;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA {

    /**
     * Read by getKey in mode 0 as a Base64 X.509 public key. encode(String) uses it.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvnQlBlOJ2Q2JzTWPFkd5lRUd5MWoUFXITGIY63OT8RPVghC8Y1x4DTE6tHoH+UUCdgB/voqHiXMx3Z9nmaq2kxVs4qCOXcF2KLaBsiG2dkDtpvrdzAkbsqMFXri91tlZJKX+gspnqWskmE8AutZNLexTsgMesvERHlVA0t31SOlBZ5rZ5yKoxpg9uT8F5XEXsmbxrbp4PAFY1YQivuuf/a24THZwmwuTr1P2TP/Wt2RwcXn97rE5hUhJA+BGgb9+ZSPWwiptfDDG1vdC06m4p9Upf0IFao5lvgjlf9nMhr9avg9twaPg28fSXo4Qep+WE6aNhPPr2WTmHAjDVluuHQIDAQAB";

    /**
     * 使用默认公钥加密
     *
     * @param str 明文
     * @return 两次URL编码后的密文
     */

    public static String encode(String str) {
        return encode(str, PUBLIC_KEY);
    }

    /**
     * Returns single-line Base64 with no URL encoding, or an empty string if the key or the
     * encryption fails.
     */
    public static String encodeUseUrl(String str, String public_key) {
        // base64编码的公钥
        String afterData = "";
        try {
            Key pk = getKey(public_key, 0);
            String base64 = encode(str, pk);
            // Base64.DEFAULT breaks lines every 76 characters and adds a final newline. Stripping
            // them gives one unbroken line.
            afterData = base64.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\t", "").trim();

        } catch (Exception e) {
            CoreLogUtil.e("TAG", "加密失败:" + e.getMessage());
        }

        return afterData;
    }
    public static String encode(String str, String public_key) {
        // base64编码的公钥
        String afterData = "";
        try {
            Key pk = getKey(public_key, 0);
            String base64 = encode(str, pk);
            // Each special character is escaped twice: "+" becomes "%2B" and then "%252B", and "="
            // becomes "%253D".
            afterData = URLEncoder.encode(URLEncoder.encode(base64.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\t", "").trim()));

        } catch (Exception e) {
            CoreLogUtil.e("TAG", "加密失败:" + e.getMessage());
        }

        return afterData;
    }

    public static String encode(String str, Key pk) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Padding takes 11 bytes of the block, so with a 2048-bit key at most 245 input bytes fit.
        // Longer input makes doFinal throw.
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.ENCRYPT_MODE, pk);
        // getBytes() here and new String() in decode both use the platform default charset, so
        // both ends must share it.
        byte[] allData = cp.doFinal(str.getBytes());
        return new String(android.util.Base64.encode(allData, android.util.Base64.DEFAULT));
    }


    /**
     * Mode 0 parses an X.509 public key. Any other value, such as 1, parses a PKCS#8 private key.
     */
    public static Key getKey(String str, int mode) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] bytes = android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        if (mode == 0) {
            EncodedKeySpec es = new X509EncodedKeySpec(bytes);
            return kf.generatePublic(es);
        }
        EncodedKeySpec es = new PKCS8EncodedKeySpec(bytes);
        return kf.generatePrivate(es);
    }

    /**
     * Expects plain Base64, so output from encode(String, String) must be URL-decoded twice first.
     * Any failure is logged and gives an empty string.
     */
    public static String decode(String str, String private_key) {
        // base64编码的私钥
        String lastData = "";
        try {
            Key pk = getKey(private_key, 1);
            lastData = decode(str, pk);
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
        return lastData;
    }

    public static String decode(String data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.DECRYPT_MODE, key);
        byte[] allByte = cp.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
        return new String(allByte);
    }

}
