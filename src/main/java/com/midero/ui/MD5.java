package com.midero.ui;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 digest of a string, as PayPageActivity sends it.
 */
public class MD5 {

    public String getMD5ofStr(String inbuf) throws Exception {
        return toHexString(inbuf.getBytes());
    }

    public String getMD5ofStr(String inbuf, String charsetName) throws Exception {
        return toHexString(inbuf.getBytes(charsetName));
    }

    private String toHexString(byte[] input) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(input);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
