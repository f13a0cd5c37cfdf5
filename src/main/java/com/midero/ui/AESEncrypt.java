/*
 * Wraps AES with Base64 strings for both keys and data. initkey makes a 256-bit key and returns it
 * as Base64, toKey turns such a string back into a key spec, and encrypt and decrypt each call
 * toKey on the same key string before running the cipher.
 */
package com.midero.ui;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESEncrypt {
    public static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    public static final String KEY_ALGORITHM = "AES";

    public static String initkey() throws Exception {
        // The BC provider is added only when missing, because getInstance below asks for it by
        // name.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM, "BC");
        kg.init(256);
        SecretKey secretKey = kg.generateKey();
        byte[] result = secretKey.getEncoded();
        for (int i = 0; i < result.length; i++) {
        }
        return Base64.encodeBytes(secretKey.getEncoded());
    }

    public static Key toKey(String strKeyB64) throws Exception {
        byte[] bKey = Base64.decode(strKeyB64);
        // An empty or null decode gives a null key; otherwise the raw bytes are used as the key
        // unchanged.
        if (bKey != null && bKey.length > 0) {
            return new SecretKeySpec(bKey, KEY_ALGORITHM);
        }
        return null;
    }

    public static String encrypt(String strKey, String strData) throws Exception {
        Key k = toKey(strKey);
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, "BC");
        // Mode 1 is Cipher.ENCRYPT_MODE, and the plaintext becomes bytes in the platform default
        // charset.
        cipher.init(1, k);
        return Base64.encodeBytes(cipher.doFinal(strData.getBytes()));
    }

    public static String decrypt(String strKey, String strData) throws Exception {
        Key k = toKey(strKey);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // Mode 2 is Cipher.DECRYPT_MODE, and the decrypted bytes are read as Big5 text.
        cipher.init(2, k);
        return new String(cipher.doFinal(Base64.decode(strData)), "big5");
    }
}
