/*
 * Turns a file name's extension into an upper-case label or into a drawable for its type.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import com.lorvelio.im.chat.R;

import java.util.Locale;

public final class FileIconUtil {

  public static String getExtensionLabel(String fileName) {
    return FileUtils.getFileExtension(fileName).toUpperCase(Locale.ROOT);
  }

  public static int getIconRes(String fileName) {
    // The extension is lower-cased first, so Report.DOCX gives ic_file_doc; any extension not
    // listed gives ic_file_other.
    return switch (FileUtils.getFileExtension(fileName).toLowerCase(Locale.ROOT)) {
      case "pdf" -> R.drawable.ic_file_pdf;
      case "doc", "docx" -> R.drawable.ic_file_doc;
      case "xls", "xlsx" -> R.drawable.ic_file_xls;
      case "zip", "rar", "7z" -> R.drawable.ic_file_zip;
      default -> R.drawable.ic_file_other;
    };
  }
}
