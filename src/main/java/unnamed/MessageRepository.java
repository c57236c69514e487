/*
 * Keeps chats in memory, each a time-sorted list of the same MsgBean objects handed to callers, so
 * edits made through a returned message show up everywhere.
 */
package unnamed;

import com.blankj.utilcode.util.Utils;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's message store for the process, in memory: each chat's messages in time order. */
public final class MessageRepository {

  private static final MessageRepository INSTANCE = new MessageRepository();

  private final Map<String, List<MsgBean>> chats = new LinkedHashMap<>();

  public static MessageRepository getInstance() {
    return INSTANCE;
  }

  public MsgBean getMessage(String chatId, String fp) {
    return messagesOf(chatId).stream().filter(m -> m.getFp().equals(fp)).findFirst().orElse(null);
  }

  public List<MsgBean> getMessages(String chatId) {
    // Returns a copy of the list, so callers can hold or iterate it while the chat changes; the
    // messages inside are shared.
    return new ArrayList<>(messagesOf(chatId));
  }

  /** Stores the message in its place by time, replacing one with the same fp. */
  public void saveMessage(String chatId, MsgBean msg) {
    // Removing the same fp first makes a resave replace rather than duplicate; List.sort is
    // stable, so messages with equal times keep their save order.
    deleteMessage(chatId, msg.getFp());
    List<MsgBean> messages = chats.computeIfAbsent(chatId, id -> new ArrayList<>());
    messages.add(msg);
    messages.sort(Comparator.comparingLong(MsgBean::getTime));
  }

  public void deleteMessage(String chatId, String fp) {
    messagesOf(chatId).removeIf(m -> m.getFp().equals(fp));
  }

  public void updateLocalFilePath(String chatId, String fp, String path) {
    MsgBean msg = getMessage(chatId, fp);
    if (msg != null) msg.setLocalFilePath(path);
  }

  public void clearChat(String chatId) {
    messagesOf(chatId).clear();
  }

  public List<String> getChatIds() {
    List<String> ids = new ArrayList<>(chats.keySet());
    // Chats emptied by clearing or deleting stay in the map but are left out here.
    ids.removeIf(id -> chats.get(id).isEmpty());
    return ids;
  }

  public String getDownloadPath(String chatId, MsgBean msg) {
    return new File(Utils.getApp().getExternalFilesDir(null), "download/" + chatId + "/" + msg.getFileName()).getPath();
  }

  private List<MsgBean> messagesOf(String chatId) {
    // An unknown chat gets a new empty list that is not stored, so reads return empty and deletes
    // or clears change nothing.
    return chats.getOrDefault(chatId, new ArrayList<>());
  }
}
