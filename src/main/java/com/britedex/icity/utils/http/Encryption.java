/*
 * Produces a request random code and its signature. getRandomCode gives a UUID with its hyphens
 * removed, which is 32 hex characters. getICityCode hashes that code followed by a fixed key.
 */
package com.britedex.icity.utils.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 请求签名：icity_code 为 random_code 加密钥的MD5（32位小写十六进制）
 */
public class Encryption {

    private static final String SECRET = "icity#port2.3.2";

    public static String getRandomCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getICityCode(String randomCode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder code = new StringBuilder();
            for (byte b : digest.digest((randomCode + SECRET).getBytes("UTF-8"))) {
                // %02x gives two digits per byte, negative bytes included, so the 16-byte MD5
                // always yields 32 characters.
                code.append(String.format("%02x", b));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
