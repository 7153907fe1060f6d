/*
 * Builds the Easebuzz request hash by joining the fields with pipes, digesting the UTF-8 bytes
 * with SHA-512 and writing the digest out as hex.
 */
package com.cyvevel.college.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request hash for the Easebuzz payment initiation.
 */
public class EasebuzzUtils {

    /**
     * SHA-512 of key|txnid|amount|productinfo|firstname|email|udf1|...|udf10|salt, with the ten
     * udf fields empty, as lowercase hex.
     */
    public static String generatePaymentHash(String key, String txnid, String amount, String productinfo,
                                             String firstname, String email, String salt) {
        // Eleven pipes follow email: ten empty udf slots, then the separator before salt.
        String hashString = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|"
                + email + "|||||||||||" + salt;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(hashString.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x gives each byte two digits and writes a negative byte such as -1 as ff, so
                // the 64-byte digest yields 128 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
