package com.cyvevel.college.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secure hash for the PayPhi sale request.
 */
public class PayPhiUtils {

    /**
     * HMAC-SHA256, keyed with the secret key, over the parameter values concatenated in ascending
     * order of their names. Null and empty values are left out. Returns lowercase hex.
     */
    public static String generateHash(Map<String, String> sortedParams, String secretKey) {
        StringBuilder message = new StringBuilder();
        for (String value : new TreeMap<>(sortedParams).values()) {
            if (value != null && !value.isEmpty()) {
                message.append(value);
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal(message.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
