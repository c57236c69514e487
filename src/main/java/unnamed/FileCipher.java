package unnamed;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.lorvelio.im.chat.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts EncryptedFiles with the hex AES key of the file_cipher_key setting; a bad file throws. */
public final class FileCipher {

  /** Writes the plain file to {@code <same folder>/decrypted/<same name>} and returns its path. */
  public static String decrypt(String path) throws IOException {
    File source = new File(path);
    File target = new File(new File(source.getParentFile(), "decrypted"), source.getName());
    target.getParentFile().mkdirs();
    byte[] iv = new byte[16];
    try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
      in.skipBytes(4); // "ENC1", which EncryptedFiles checks
      in.readFully(iv);
      byte[] key = ConvertUtils.hexString2Bytes(Utils.getApp().getString(R.string.file_cipher_key));
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      try (OutputStream out = new CipherOutputStream(new FileOutputStream(target), cipher)) {
        byte[] buf = new byte[16 * 1024];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
      }
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    return target.getPath();
  }
}
