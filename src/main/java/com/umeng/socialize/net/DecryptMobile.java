/*
 * A single stateless decrypt step. Any crypto failure, including a wrong secret that breaks the
 * padding check, surfaces as one of the declared exceptions.
 */
package com.umeng.socialize.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the mobile number of Douyin's profile answer: Base64 of AES-256-CBC with PKCS5
 * padding, whose key is the app secret (its first 32 bytes) and whose IV the key's first 16.
 */
public class DecryptMobile {

    public static String decrypt(String secret, String encrypted) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Arrays.copyOf fixes the key at 32 bytes: a 20-byte secret is padded with 12 zero bytes,
        // and a 40-byte one is cut to its first 32.
        byte[] key = Arrays.copyOf(secret.getBytes(StandardCharsets.UTF_8), 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        // Base64.DEFAULT accepts line breaks in the input; the plaintext bytes are read as UTF-8.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
