package com.xy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the payment calls' bodies: AES (ECB, PKCS5 padding) with the key that the app
 * shares with its back end, as Base64 text.
 */
public class AES {

    public static final String KEY = "zy.game.backend1";

    public static String encode(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes in UTF-8, and these 16 give AES-128. The back end
        // must change with it.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // NO_WRAP leaves no line breaks, which the tests' java.util.Base64 basic decoder needs.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
