package com.fendalor.fortisoar.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the password values kept in .fortisoar/local_data.json (AES-GCM). The key is created once
 * and kept in the user's home folder, so values saved in one session are read in the next.
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class EncryptionDecryption {

    /**
     * One key per user home folder, shared by every project. Without this file, stored values
     * cannot be decrypted, and decryptData then returns them unchanged.
     */
    private static final Path KEY_FILE = Paths.get(System.getProperty("user.home"), ".fortisoar", "secret.key");
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * A 12-byte IV is the usual GCM nonce size. The 128-bit tag adds 16 bytes to every cipher
     * text.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static SecretKey key;

    /**
     * Key of the current user: read from the key file, created there on first use
     *
     * @return AES key
     */
    private static synchronized SecretKey getKey() throws IOException, GeneralSecurityException {
        // Synchronized so two threads cannot each generate a key and overwrite each other's file.
        if (key == null) {
            if (Files.exists(KEY_FILE)) {
                key = new SecretKeySpec(Base64.getDecoder().decode(Files.readString(KEY_FILE).strip()), "AES");
            } else {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
                Files.createDirectories(KEY_FILE.getParent());
                Files.writeString(KEY_FILE, Base64.getEncoder().encodeToString(key.getEncoded()));
                // Only POSIX file systems get owner-only permissions; elsewhere the file keeps the
                // default permissions.
                if (KEY_FILE.getFileSystem().supportedFileAttributeViews().contains("posix")) {
                    Files.setPosixFilePermissions(KEY_FILE, PosixFilePermissions.fromString("rw-------"));
                }
            }
        }
        return key;
    }

    /**
     * Encrypt a value
     *
     * @param data plain text
     * @return Base64 of the initialisation vector followed by the cipher text
     */
    private static String encryptData(String data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call, because reusing an IV with the same GCM key exposes
            // the data.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Layout is the IV, then the cipher text with the tag. A 5-byte password gives 12 + 5
            // + 16 = 33 bytes, which is 44 Base64 characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (IOException | GeneralSecurityException ex) {
            // Unchecked, so callers need no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Decrypt a value; a value that was not encrypted is returned as it is
     *
     * @param data encrypted or plain text
     * @return plain text
     */
    public static String decryptData(String data) {
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            // 28 bytes (IV plus tag) or fewer cannot be output of encryptData with data in it, so
            // the value is taken as plain text.
            if (bytes.length <= IV_LENGTH + TAG_BITS / 8) return data;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 12 bytes.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IOException | GeneralSecurityException ex) {
            // Input that is not Base64, a wrong key or a failed tag check all return the input, so
            // values saved before encryption still read back.
            return data;
        }
    }

    /**
     * Encrypt the password values of one configuration or operation in the local data
     *
     * @param passwordKeys  names of the password fields
     * @param localData     local data of the project
     * @param connectorName connector name
     * @param section       "config" or "params"
     * @param entry         configuration name or operation name
     * @return the local data
     */
    public static JsonObject encryptJsonData(Set<String> passwordKeys, JsonObject localData, String connectorName, String section, String entry) {
        // Any missing or non-object level gives null, and then nothing is changed.
        JsonObject values = getObject(getObject(getObject(localData, connectorName), section), entry);
        if (values != null) {
            for (String passwordKey : passwordKeys) {
                JsonElement value = values.get(passwordKey);
                // Only primitive values are encrypted; objects, arrays and JSON null are left as
                // they are.
                if (value != null && value.isJsonPrimitive()) {
                    // Changes localData in place; the same object is returned.
                    values.addProperty(passwordKey, encryptData(value.getAsString()));
                }
            }
        }
        return localData;
    }

    /**
     * Decrypt the password values of the given configuration and operation in the local data of a connector
     *
     * @param passwordKeys       names of the password fields
     * @param connectorLocalData local data of the connector
     * @param configParam        "config" mapped to the configuration name and "params" to the operation name
     * @return the connector local data
     */
    public static JsonObject decryptJsonData(Set<String> passwordKeys, JsonObject connectorLocalData, Map<String, String> configParam) {
        for (Map.Entry<String, String> entry : configParam.entrySet()) {
            JsonObject values = getObject(getObject(connectorLocalData, entry.getKey()), entry.getValue());
            if (values == null) continue;
            for (String passwordKey : passwordKeys) {
                JsonElement value = values.get(passwordKey);
                if (value != null && value.isJsonPrimitive()) {
                    // Plain values stay intact, because decryptData returns anything it cannot
                    // decrypt unchanged.
                    values.addProperty(passwordKey, decryptData(value.getAsString()));
                }
            }
        }
        return connectorLocalData;
    }

    private static JsonObject getObject(JsonObject parent, String key) {
        // Returning null instead of throwing lets calls be chained through levels that may be
        // missing.
        if (parent == null || key == null || !parent.has(key) || !parent.get(key).isJsonObject()) return null;
        return parent.getAsJsonObject(key);
    }
}
