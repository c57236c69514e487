package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An encrypted file starts with the 4 bytes "ENC1", then a 16-byte IV, then AES/CTR data (see FileCipher). */
public final class EncryptedFiles {

    static final byte[] MAGIC = "ENC1".getBytes(StandardCharsets.US_ASCII);

    public static boolean isEncrypted(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[MAGIC.length];
            return in.read(head) == head.length && Arrays.equals(head, MAGIC);
        } catch (IOException e) {
            return false;
        }
    }
}
