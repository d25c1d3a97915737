package com.github.gallera.corelib.utils.other;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncodeDecodeUtilsTest {

    @Test
    public void decodeAESOpensAPageEncryptedWithTheKeyOfItsFileName() throws Exception {
        byte[] plain = "%PDF-1.4 page one".getBytes(StandardCharsets.UTF_8);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("MD5").digest("page-1.pdf".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] file = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, file, 0, 16);
        System.arraycopy(encrypted, 0, file, 16, encrypted.length);

        byte[] opened = EncodeDecodeUtils.decodeAES(file,
                "http://localhost:8089/files/issues/7/page-1.pdf?expire=1600000000#p");

        assertArrayEquals(plain, opened);
    }
}
