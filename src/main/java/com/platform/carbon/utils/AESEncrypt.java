/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Each call builds a fresh Cipher, using the secret's UTF-8 bytes as
 * the key and the ivs string's bytes as the IV. On any failure, both methods log the error and
 * return null instead of throwing.
 */
package com.platform.carbon.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES数据通讯加解密
 */
public class AESEncrypt {

    public static final String TAG = "AESEncrypt";

    private static final String ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String ENCODING = "UTF-8";

    /**
     * AES 数据加密
     *
     * @param content 待加密的数据
     * @param secret  密钥
     * @param ivs     安全向量
     * @return String
     */
    public static String encrypt(String content, String secret, String ivs) {

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            // AES accepts keys of 16, 24 or 32 bytes, so the secret's UTF-8 length must be one of
            // these, or init throws and the method returns null.
            byte[] byteCts = secret.getBytes(ENCODING);

            SecretKeySpec secretKey = new SecretKeySpec(byteCts, ALGORITHM);

            // ivs.getBytes() uses the platform default charset, and CBC needs exactly 16 IV bytes
            // or init throws.
            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            byte[] result = cipher.doFinal(content.getBytes(ENCODING));

            // Base64.DEFAULT wraps long output with line breaks; decrypt decodes with the same
            // flag, so the text round-trips.
            return Base64.encodeToString(result, Base64.DEFAULT);

        } catch (Exception e) {
            Log.d(TAG, "------------------数据加密出错------------------" + e.toString());
        }

        return null;

    }

    /**
     * AES 数据解密
     *
     * @param content 待解密的数据（Base64密文）
     * @param secret  密钥
     * @param ivs     安全向量
     * @return String
     */
    public static String decrypt(String content, String secret, String ivs) {

        try {

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);

            byte[] cts = secret.getBytes(ENCODING);

            SecretKeySpec secretKey = new SecretKeySpec(cts, ALGORITHM);

            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // A wrong key or IV, or altered ciphertext, usually fails the padding check here,
            // which ends in the catch and a null result.
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));

            return new String(result, ENCODING);

        } catch (Exception e) {

            Log.d(TAG, "------------------数据包解密出错------------------" + e.toString());

        }

        return null;

    }

}
