package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** An encrypted file: "ENC1", a 16-byte IV, then AES/CTR data (see FileCipher). */
public final class EncryptedFiles {

  private static final byte[] MAGIC = {'E', 'N', 'C', '1'};

  public static boolean isEncrypted(String path) {
    byte[] head = new byte[MAGIC.length];
    try (InputStream in = new FileInputStream(path)) {
      return in.read(head) == head.length && Arrays.equals(head, MAGIC);
    } catch (IOException e) {
      return false;
    }
  }
}
