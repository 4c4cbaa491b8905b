// Stand-in for the common native library of the server (reached through JNI): it encrypts and
// decrypts secrets with AES (javax.crypto) under a key kept in <rps.home>/native/key, and gives
// the machine's date and time format.
package com.ca.arcflash.service.jni;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

import com.ca.arcflash.rps.common.RPSConfiguration;

public class CommonNativeInstance {
    private static final Logger logger = Logger.getLogger(CommonNativeInstance.class);
    private static final ICommonNative instance = new CommonNative();

    public static ICommonNative getICommonNative() { return instance; }

    private static class CommonNative implements ICommonNative {
        private static final String CIPHER = "AES/CBC/PKCS5Padding";

        /** The key in <rps.home>/native/key (Base64), made on first use. */
        private synchronized SecretKeySpec key() throws Exception {
            File file = new File(RPSConfiguration.getFile("native"), "key");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                Files.write(file.toPath(), Base64.getEncoder().encode(generator.generateKey().getEncoded()));
            }
            byte[] raw = Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
            return new SecretKeySpec(raw, "AES");
        }

        @Override
        public String encrypt(String plain) {
            if (plain == null)
                return null;
            try {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                byte[] all = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, all, 0, iv.length);
                System.arraycopy(body, 0, all, iv.length, body.length);
                return Base64.getEncoder().encodeToString(all);
            } catch (Exception e) {
                logger.error("Failed to encrypt", e);
                return null;
            }
        }

        /** Throws IllegalArgumentException when the text is not one that encrypt gave under this key. */
        @Override
        public String decrypt(String cipherText) {
            if (cipherText == null)
                return null;
            try {
                byte[] all = Base64.getDecoder().decode(cipherText);
                Cipher cipher = Cipher.getInstance(CIPHER);
                cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
                return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to decrypt", e);
            }
        }

        /** The machine's short date with medium time pattern in the default locale. */
        @Override
        public DateTimeFormat getDateTimeFormat() {
            DateTimeFormat format = new DateTimeFormat();
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
            format.setTimeDateFormat(df instanceof SimpleDateFormat ? ((SimpleDateFormat) df).toPattern() : "yyyy-MM-dd HH:mm:ss");
            return format;
        }
    }
}
