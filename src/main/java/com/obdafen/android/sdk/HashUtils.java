package com.obdafen.android.sdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtils {

    /*
    * Function calculates the md5 Hash for the parameter passed
    *
    * @param s the data that needs to be hashed in String format
    * @returns the hashed data
    */

    protected static final String md5(final String s) {
        // Hashes the bytes of s in the platform default charset. A null s or any other exception
        // yields an empty string.
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            String hex = "";

            for (int i = 0; i < messageDigest.length; i++)

            {

                // %02X prints a negative byte as unsigned. Worked example: -1 becomes "FF", and is
                // lowercased to "ff" below. The 16-byte digest gives 32 characters.
                hex = String.format("%02X", messageDigest[i]);

                hexString.append(hex);

            }

            hex = hexString.toString();
            return hex.toLowerCase(Locale.getDefault());

        } catch (Exception e) {

        }
        return "";
    }

    /*
       * Converts the bytes to a lowercase hex string, high half of each byte first
       *
       * @param buffer the bytes to convert
       * @returns the hex string
       */
    private static String toHexString(byte buffer[]) {
        // Writes two characters per byte, high half first; 0x30 is '0' and 0x61 is 'a'. The do
        // loop runs exactly twice per byte.
        StringBuffer strbuf = new StringBuffer();

        for (int j = 0; j < buffer.length; j++) {

            // The mask drops the sign bits added when the byte is widened. Worked example: byte
            // 0xAB gives 0xA, then 0xB, so "ab"; 0x05 gives "05".
            int halfByte = ((buffer[j] >>> 4) & 0x0f);
            int twoHalfs = 0;

            do {
                if (halfByte >= 0 && halfByte <= 9)
                    strbuf.append((char) (halfByte + 0x30));
                else
                    strbuf.append((char) (halfByte - 10 + 0x61));
                halfByte = (buffer[j] & 0x0f);
            } while (twoHalfs++ < 1);

        }
        return strbuf.toString();
    }

    /*
       * Function calculates the sha1 Hash for the parameter passed
       *
       * @param message the data that needs to be hashed in String format
       * @returns the hashed data
       */
    public static String sha1(String message) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // Encodes as ISO-8859-1. The 20-byte digest becomes 40 lowercase hex characters.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(message.getBytes("iso-8859-1"), 0, message.length());
        return toHexString(md.digest());
    }

    /*
        * Function calculates the sha512 Hash for the parameter passed
        *
        * @param s the data that needs to be hashed in String format
        * @returns the hashed data
        */
    protected static final String sha512(final String s) throws NoSuchAlgorithmException {
        // A missing algorithm is logged and an empty string returned, even though the method also
        // declares the exception.
        String hashString = "";
        String hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(s.getBytes());
            byte byteData[] = md.digest();
            for (int i = 0; i < byteData.length; i++) {
                // Integer.toHexString sign-extends negative bytes, so the padding and the
                // last-two-characters cut keep exactly two digits. Worked example: -1 gives
                // "ffffffff", cut to "ff"; 5 gives "5", padded to "05". The 64-byte digest yields
                // 128 characters.
                hash = Integer.toHexString(byteData[i]);
                while (hash.length() < 2)
                    hash = "0" + hash;
                hash = hash.substring(hash.length() - 2);
                hashString += hash;
            }

        } catch (NoSuchAlgorithmException e) {
            Log.d("Exception", e.getMessage());
        }
        return hashString;
    }

    /*
     * The gateway's secure hash: the non-empty params in key order as KEY=value, then the secret
     * key, SHA-1, upper-cased
     */
    public static String secureHash(java.util.SortedMap<String, String> params, String secureKey) {
        StringBuilder input = new StringBuilder();
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue().trim().length() > 0)
                input.append(param.getKey().toUpperCase(Locale.ENGLISH)).append('=').append(param.getValue());
        }
        try {
            return sha1(input.append(secureKey).toString()).toUpperCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
