/*
 * Provides RSA helpers for encryption, decryption, signing and verification. The String overloads
 * take Base64 keys and data, decode them, call the byte-array versions and Base64-encode the
 * result. Public keys are X.509 SubjectPublicKeyInfo and private keys are PKCS#8, the same formats
 * initKey produces, so a generated pair works with every method. Data encrypted with one key of a
 * pair is decrypted with the other. The MD5 and SHA256 signing paths must be paired with the
 * matching verify method.
 */
package com.platform.carbon.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA加密解密工具类
 */
public class RSAEncrypt {

    private final static String RSA_KEY_ALGORITHM = "RSA";
    /**
     * sign and verify without an algorithm argument use MD5withRSA; the sha256 variants use
     * SHA256withRSA.
     */
    private final static String MD5_SIGNATURE_ALGORITHM = "MD5withRSA";
    private final static String SHA256_SIGNATURE_ALGORITHM = "SHA256withRSA";
    /**
     * One transformation serves every cipher call, encrypt or decrypt; with PKCS#1 padding a
     * 1024-bit key takes at most 128 − 11 = 117 input bytes per doFinal, and longer data throws
     * IllegalBlockSizeException.
     */
    private final static String RSA_KEY_DECRYPT_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;

    /**
     * Standard Base64 alphabet with padding and no line breaks; a 128-byte RSA output becomes 172
     * characters, 43 groups of 4.
     */
    public static String encodeBase64String(byte[] input) {
        return Base64.getEncoder().encodeToString(input);
    }

    /**
     * The basic decoder throws IllegalArgumentException on line breaks, spaces or URL-safe
     * characters, so keys and data must be single unwrapped strings.
     */
    public static byte[] decodeBase64(String input) {
        return Base64.getDecoder().decode(input);
    }

    /**
     * <p>
     * 用公钥加密 <br>
     */
    public static String encryptByPubKey(String data, String key) throws Exception {
        // The data is encoded with the platform default charset, which is UTF-8 on Android, and
        // the ciphertext comes back as Base64.
        byte[] keyBytes = decodeBase64(key);
        return encodeBase64String(encryptByPubKey(data.getBytes(), keyBytes));
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥
     * @return
     * @throws Exception
     */
    public static byte[] encryptByPubKey(byte[] data, byte[] publicKey)
            throws Exception {

        // Parses the DER public key; a key in any other format fails in generatePublic.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_KEY_DECRYPT_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        // Padding is random, so the same input gives a different ciphertext on each call, always
        // as long as the modulus: 128 bytes for 1024 bits.
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String encryptByPriKey(String data, String privateKey) throws Exception {
        byte[] keyBytes = decodeBase64(privateKey);
        // The key is Base64 of a PKCS#8 private key; decryptByPubKey with the matching public key
        // reverses the result.
        return encodeBase64String(encryptByPriKey(data.getBytes(), keyBytes));
    }

    public static byte[] encryptByPriKey(byte[] data, byte[] privateKey)
            throws Exception {

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_KEY_DECRYPT_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPubKey(byte[] encryptedData, byte[] publicKey)
            throws Exception {
        // Reverses encryptByPriKey with the matching public key.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_KEY_DECRYPT_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        byte[] bytes = cipher.doFinal(encryptedData);
        return bytes;
    }


    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String decryptByPubKey(String encryptedData, String publicKey)
            throws Exception {
        // Both key and ciphertext are Base64, and the plaintext bytes become a String using the
        // platform default charset.
        byte[] prikeyBytes = decodeBase64(publicKey);
        byte[] encryptedBytes = decryptByPubKey(decodeBase64(encryptedData), prikeyBytes);
        String decryptedData = new String(encryptedBytes);
        return decryptedData;
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥
     * @return
     * @throws Exception
     */
    public static byte[] decryptByPriKey(byte[] encryptedData, byte[] privateKey)
            throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_KEY_DECRYPT_ALGORITHM);
        // A key that doesn't match, or changed ciphertext, fails here with BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        byte[] bytes = cipher.doFinal(encryptedData);
        return bytes;
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String decryptByPriKey(String encryptedData, String privateKey)
            throws Exception {
        byte[] prikeyBytes = decodeBase64(privateKey);
        // Reverses encryptByPubKey: the ciphertext must be Base64 of what the matching public key
        // produced.
        byte[] encryptedBytes = decryptByPriKey(decodeBase64(encryptedData), prikeyBytes);
        String decryptedData = new String(encryptedBytes);
        return decryptedData;
    }

    /**
     * <p>
     * 用私钥对信息生成数字签名
     * </p>
     *
     * @param data       待签名数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String sign(String data, String privateKey) throws Exception {
        // Signs with MD5withRSA, which only verify checks; a signature from sha256Sign must go to
        // sha256Verify.
        return sign(data, privateKey, MD5_SIGNATURE_ALGORITHM);
    }

    /**
     * <p>
     * 用私钥对信息生成SHA256数字签名
     * </p>
     *
     * @param data       待签名数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String sha256Sign(String data, String privateKey) throws Exception {
        return sign(data, privateKey, SHA256_SIGNATURE_ALGORITHM);
    }

    /**
     * <p>
     * 用私钥对信息生成数字签名
     * </p>
     *
     * @param data       待签名数据
     * @param privateKey 私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public static String sign(String data, String privateKey, String signAlgorithm) throws Exception {
        byte[] keyBytes = decodeBase64(privateKey);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);

        Signature signature = Signature.getInstance(signAlgorithm);
        signature.initSign(privateK);
        // Signs the UTF-8 bytes of data; with a 1024-bit key the signature is 128 bytes, which is
        // 172 Base64 characters.
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return encodeBase64String(signature.sign());
    }

    /**
     * <p>
     * 校验数字签名
     * </p>
     *
     * @param data      原始数据
     * @param publicKey 公钥(BASE64编码)
     * @param sign      数字签名
     * @return
     * @throws Exception
     */
    public static boolean verify(String data, String sign, String publicKey) throws Exception {
        byte[] keyBytes = decodeBase64(publicKey);
        byte[] signBytes = decodeBase64(sign);

        // Data bytes come from the default charset, UTF-8 on Android, so they match the bytes sign
        // hashed.
        return verify(data.getBytes(), signBytes, keyBytes, MD5_SIGNATURE_ALGORITHM);
    }

    /**
     * <p>
     * SHA256校验数字签名
     * </p>
     *
     * @param data      原始数据
     * @param publicKey 公钥(BASE64编码)
     * @param sign      数字签名
     * @return
     * @throws Exception
     */
    public static boolean sha256Verify(String data, String sign, String publicKey) throws Exception {
        byte[] keyBytes = decodeBase64(publicKey);
        byte[] signBytes = decodeBase64(sign);

        return verify(data.getBytes(), signBytes, keyBytes, SHA256_SIGNATURE_ALGORITHM);
    }

    /**
     * <p>
     * 校验数字签名
     * </p>
     *
     * @param data      原始数据
     * @param publicKey 公钥
     * @param sign      数字签名
     * @return
     * @throws Exception
     */
    public static boolean verify(byte[] data, byte[] sign,
                                 byte[] publicKey, String signAlgorithm) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(signAlgorithm);
        signature.initVerify(publicK);
        signature.update(data);
        // Returns false when the signature doesn't match the data; a key that can't be parsed
        // throws instead.
        return signature.verify(sign);
    }


    /**
     * Generates a fresh 1024-bit pair; getEncoded gives X.509 for the public key and PKCS#8 for
     * the private key, stored as Base64 under publicKeyString and privateKeyString.
     */
    private static Map<String, String> initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        SecureRandom secureRandom = new SecureRandom();
        keyPairGen.initialize(1024, secureRandom);
        KeyPair keyPair = keyPairGen.genKeyPair();
        String publicKeyString = encodeBase64String(keyPair.getPublic().getEncoded());
        String privateKeyString = encodeBase64String(keyPair.getPrivate().getEncoded());
        Map<String, String> map = new HashMap<>();
        map.put("publicKeyString", publicKeyString);
        map.put("privateKeyString", privateKeyString);
        return map;
    }

    /**
     * Prints a new key pair, then signs a sample string with SHA256withRSA and verifies it,
     * printing true when the round trip works.
     */
    public static void main(String[] args) {
        try {
            Map<String, String> initKey = initKey();
            String publicKeyString = initKey.get("publicKeyString");
            String privateKeyString = initKey.get("privateKeyString");
            System.out.println("公钥:" + publicKeyString);
            System.out.println("私钥:" + privateKeyString);

            String signSHA256 = sha256Sign("http://www.baidu.com", privateKeyString);
            boolean verifySHA256 = sha256Verify("http://www.baidu.com", signSHA256, publicKeyString);

            System.out.println("数据:" + "http://www.baidu.com");
            System.out.println("签名:" + signSHA256);
            System.out.println("验签:" + verifySHA256);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
