package unnamed;

import android.text.StaticLayout;
import android.util.Pair;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;

public final class MsgUtils {

  public static Pair<String, Long> getFileInfo(MsgBean msg) {
    return new Pair<>(msg.getFileName(), msg.getFileSize());
  }

  /** A full http(s) URL as it is, else a path on the server of the file_server_url setting. */
  public static String getDownloadUrl(String filePath) {
    if (filePath.matches("https?://.*")) return filePath;
    return Utils.getApp().getString(R.string.file_server_url) + filePath;
  }

  public static Pair<String, String> getSenderInfo(MsgBean msg, boolean forContact) {
    return new Pair<>(msg.getSenderName(), msg.getSenderId());
  }

  /** A message as one line: its text, a file label, or the revoked notice. */
  public static String getSummary(MsgBean msg) {
    if (msg.isRevoked()) return Utils.getApp().getString(R.string.chat_msg_revoked);
    if (msg.getMsgType() == MsgBean.TYPE_FILE) return Utils.getApp().getString(R.string.chat_msg_file, msg.getFileName());
    return msg.getContent();
  }

  /** Cuts the name in the middle until name + suffix fit maxLines of the view; no width yet: all of it. */
  public static void setEllipsizedFileName(TextView view, String name, String suffix, int maxLines) {
    int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    String text = name + suffix;
    for (int keep = name.length() - 1; width > 0 && keep >= 0
        && StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width).build().getLineCount() > maxLines; keep--) {
      text = name.substring(0, (keep + 1) / 2) + "…" + name.substring(name.length() - keep / 2) + suffix;
    }
    view.setText(text);
  }
}
