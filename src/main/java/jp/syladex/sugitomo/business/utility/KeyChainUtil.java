/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, taking the key and IV as text. encrypt
 * and decrypt use a 32-character key and Base64 ciphertext and undo each other for the same key
 * and IV; encryptPt uses a 16-character key and emits lowercase hex. Each method checks lengths
 * first, converts all text with UTF-8, and on a failed check or a caught exception logs it and
 * returns an empty string.
 */
package jp.syladex.sugitomo.business.utility;

import android.util.Base64;

import com.google.android.gms.common.util.Hex;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyChainUtil {
    /**
     * Prefix for log screen names, e.g. "KeyChainUtil.encrypt".
     */
    private static final String UTIL_NAME = "KeyChainUtil";

    /**
     * 暗号化
     * 　変換フロー:入力値→暗号化（raw）→Base64（String)→出力値
     * @param seed キー文字列（32byteの英数字）
     * @param initVector 初期化ベクトル文字列（16byteの英数字）
     * @param value 暗号化対象文字列
     * @return 暗号後文字列
     */
    public static String encrypt(String seed, String initVector, String value) {

        // The check counts characters, not bytes; 32 single-byte characters make a 32-byte AES-256
        // key, while multibyte characters make a longer key that cipher.init rejects, landing in
        // the InvalidKeyException catch.
        if (!(seed.length() == 32)) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", "key is not 32length");
            return "";
        }
        // An AES IV must be 16 bytes, one block; characters that are not single-byte in UTF-8 fail
        // later in init with InvalidAlgorithmParameterException.
        if (!(initVector.length() == 16)) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", "iv is not 16length");
            return "";
        }

        try {

            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text become 16 bytes,
            // which is 24 Base64 characters, and 16 bytes become 32.
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, matching the NO_WRAP decode in decrypt.
            return new String(Base64.encode(encrypted, Base64.NO_WRAP), "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (InvalidKeyException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        } catch (BadPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encrypt", e.toString());
        }

        // Reached only after a caught exception, so an empty result from encrypt always signals
        // failure, since even empty input encrypts to one padded block.
        return "";
    }


    /**
     * 複合化
     * 　変換フロー:入力値→Base64（byte)→複合化（String)→出力値
     * @param seed キー文字列（32byteの英数字）
     * @param initVector 初期化ベクトル文字列（16byteの英数字）
     * @param encrypted 複合化対象文字列
     * @return 複合後文字列
     */
    public static String decrypt(String seed, String initVector, String encrypted) {

        if (!(seed.length() == 32)) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", "key is not 32length");
            return "";
        }
        if (!(initVector.length() == 16)) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", "iv is not 16length");
            return "";
        }

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and IV must be the ones used in encrypt; a different key usually fails padding
            // removal and ends in BadPaddingException.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // The text is Base64-decoded first, then decrypted; ciphertext whose length is not a
            // multiple of 16 raises IllegalBlockSizeException.
            byte[] original = cipher.doFinal(Base64.decode(encrypted.getBytes("UTF-8"), Base64.NO_WRAP));

            return new String(original, "UTF-8");

        } catch (NoSuchAlgorithmException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (InvalidKeyException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        } catch (BadPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".decrypt", e.toString());
        }

        // Here "" is ambiguous, because a successfully decrypted empty string returns the same
        // value.
        return "";
    }

    /**
     * pt用暗号化
     * 　変換フロー:入力値→暗号化（raw）→Hex（String)→出力値
     * @param seed キー文字列（16byteの英数字）
     * @param initVector 初期化ベクトル文字列（16byteの英数字）
     * @param value: 暗号化対象文字列
     * @return 暗号後文字列
     */
    public static String encryptPt(String seed, String initVector, String value) {

        // Unlike encrypt, the key is 16 characters, which makes a 16-byte AES-128 key.
        if (!(seed.length() == 16)) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", "key is not 16length");
            return "";
        }
        if (!(initVector.length() == 16)) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", "iv is not 16length");
            return "";
        }

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(seed.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            // Each cipher byte becomes two lowercase hex digits, so 5 bytes of input give one
            // 16-byte block and 32 hex characters.
            return new String(Hex.bytesToStringLowercase(encrypted));

        } catch (NoSuchAlgorithmException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (InvalidKeyException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        } catch (BadPaddingException e) {
            LogUtil.debugLog(UTIL_NAME + ".encryptPt", e.toString());
        }

        return "";
    }


}
