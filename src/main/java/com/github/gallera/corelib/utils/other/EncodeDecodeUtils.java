package com.github.gallera.corelib.utils.other;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes and the decryption of issue pages.
 */
public class EncodeDecodeUtils {

    /**
     * SHA-1 of the UTF-8 text as 40 lower-case hex digits.
     */
    public static String hash(String text) {
        return hex(digest("SHA-1", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The whole content of the file. A read failure is thrown as an unchecked exception.
     */
    public static byte[] convertFileToByteArray(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 0));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * Opens an encrypted issue page: AES/CBC/PKCS5Padding, the key is the MD5 of the file name
     * (the last path segment of uri without query and fragment, e.g. "page-1.pdf"), the first 16
     * bytes of data are the IV and the rest is the ciphertext. Returns the plain bytes; data that
     * does not decrypt is thrown as an unchecked exception.
     */
    public static byte[] decodeAES(byte[] data, String uri) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    digest("MD5", lastPathSegment(uri).getBytes(StandardCharsets.UTF_8)), "AES");
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(data, 0, 16));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot decode " + uri, e);
        }
    }

    private static String lastPathSegment(String uri) {
        String path = uri;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
