/*
 * Robolectric tests that drive the chat screens end to end: file detail download, stop, resume,
 * decrypt and open, and the file helper chat with long-press actions, multi-select, avatar and
 * manage screens. Each test serves file bytes from a local HttpServer and stores messages in the
 * shared MessageRepository. It then launches activities and polls the main looper until background
 * downloads report back. A time counter keeps saved messages in order, and a latch holds slow
 * downloads until a test releases them.
 */
package com.lorvelio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;
import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.contact.activity.ContactDetailActivity;
import com.lorvelio.imsdk.netty.model.MsgBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import unnamed.FileHelperConfig;
import unnamed.MessageRepository;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The singleton outlives each test, so every test uses its own chat ids (c1, c2, h1 and so on)
   * and does not see another test's messages.
   */
  private final MessageRepository repository = MessageRepository.getInstance();
  /**
   * Maps a file name to the bytes the server returns; a name with no entry is answered with 404.
   */
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  /** Files named slow* are sent once this is released. */
  private final CountDownLatch release = new CountDownLatch(1);
  private HttpServer server;
  /**
   * Incremented by each save, so messages sort in the order a test created them.
   */
  private long time;

  @Before
  public void setUp() throws IOException {
    Utils.init(app); // else blankj's Utils keeps the first test's Application
    // Port 0 lets the system pick a free port; file() reads it back to build URLs.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // A cached pool lets a slow* request wait on the latch while other requests are still
    // answered.
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::handle);
    server.start();
  }

  @After
  public void tearDown() {
    // Frees any handler still waiting on the latch, so its thread ends.
    release.countDown();
    server.stop(0);
    // The flag is static, so it is set back to true after every test in case a test changed it.
    FileHelperConfig.visible = true;
  }

  private void handle(HttpExchange exchange) throws IOException {
    // Drops the leading slash: "/report.pdf" becomes the key "report.pdf".
    String name = exchange.getRequestURI().getPath().substring(1);
    try (OutputStream out = exchange.getResponseBody()) {
      // Waits at most 10 s, then serves the file anyway.
      if (name.startsWith("slow")) release.await(10, TimeUnit.SECONDS);
      byte[] data = files.get(name);
      // A length of -1 sends no body, which suits a 404; a 200 declares the exact byte count.
      exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
      if (data != null) out.write(data);
    } catch (IOException | InterruptedException e) {
      // the client went away
    }
  }

  /**
   * Polls every 10 ms for up to 10 s. Each round idles the main looper first, so callbacks that
   * download threads post to it can run before the condition is checked.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  private static <T extends Activity> T launch(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * fp doubles as the message id. Own messages get sender me-1 and others friend-1, and the
   * content "text <fp>" is what merge-forward assertions expect.
   */
  private MsgBean save(String chatId, String fp, boolean meSend) {
    MsgBean msg = new MsgBean();
    msg.setFp(fp);
    msg.setMeSend(meSend);
    msg.setSenderId(meSend ? "me-1" : "friend-1");
    msg.setContent("text " + fp);
    msg.setTime(time++);
    repository.saveMessage(chatId, msg);
    return msg;
  }

  /**
   * With null data the server answers 404 until a test stores bytes. The absolute http URL makes
   * MsgUtils.getDownloadUrl return the path unchanged, and fp equals the file name.
   */
  private MsgBean file(String chatId, String name, long size, byte[] data) {
    if (data != null) files.put(name, data);
    MsgBean msg = save(chatId, name, false);
    msg.setMsgType(MsgBean.TYPE_FILE);
    msg.setFileName(name);
    msg.setFileSize(size);
    msg.setFilePath("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
    return msg;
  }

  private FileDetailActivity detail(String chatId, String fp) {
    return launch(FileDetailActivity.class, new Intent(app, FileDetailActivity.class)
        .putExtra("chatId", chatId).putExtra("msgFp", fp));
  }

  /**
   * Returns the label from before the click, so assertions check what the user tapped.
   */
  private static String tap(FileDetailActivity a) {
    String label = button(a);
    a.mBinding.btDownload.performClick();
    return label;
  }

  private static String button(FileDetailActivity a) {
    return a.mBinding.tvDownloadProgress.getText().toString();
  }

  /**
   * Picks the target row by its index in getChatIds(), which assumes the select list shows chats
   * in that order. The forwarded copy is the newest message of the target chat.
   */
  private MsgBean forward(Intent intent, String targetChat) {
    Activity select = launch(ContactsSelectActivity.class, intent);
    int position = repository.getChatIds().indexOf(targetChat);
    ((ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0))
        .performItemClick(null, position, position);
    List<MsgBean> messages = repository.getMessages(targetChat);
    return messages.get(messages.size() - 1);
  }

  /**
   * 65536 bytes is shown as 64.00KB (65536 / 1024 = 64). After the download the stored local path
   * makes a freshly opened screen show Open too.
   */
  @Test
  public void fileDetailShowsDownloadsAndOpensTheFile() throws Exception {
    MsgBean msg = file("c1", "report.pdf", 65536, new byte[65536]);
    FileDetailActivity a = detail("c1", "report.pdf");
    assertEquals("report.pdf", a.mBinding.tvFileName.getText().toString());
    assertEquals("Size: 64.00KB", a.mBinding.tvFileSize.getText().toString());
    assertEquals("PDF", a.mBinding.tvFileExtension.getText().toString());
    assertEquals("Download", tap(a));
    waitFor(() -> button(a).equals("Open"));
    assertEquals(repository.getDownloadPath("c1", msg), msg.getLocalFilePath());
    assertEquals("Open", button(detail("c1", "report.pdf")));

    tap(a);
    assertEquals("content://com.lorvelio.im.chat.fileprovider/download/c1/report.pdf",
        shadowOf(a).getNextStartedActivity().getDataString());
    // FileProvider keeps its first paths for the process: only this test opens files
    shadowOf(app).checkActivities(true);
    tap(a);
    assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
  }

  /**
   * slow.bin is held on the latch. The first tap starts it at 0%, and the second tap stops it and
   * the label becomes Continue. A new screen shows the stopped task and tapping resumes it, and a
   * later screen sees it running until the release lets it finish.
   */
  @Test
  public void downloadStopsResumesAndIsRestoredOnReopen() throws Exception {
    file("c2", "slow.bin", 3, new byte[3]);
    FileDetailActivity a = detail("c2", "slow.bin");
    tap(a);
    waitFor(() -> button(a).equals("Downloading 0%"));
    tap(a);
    waitFor(() -> button(a).equals("Continue"));
    // tap returns the label before the click: this screen showed Continue and the click resumes
    // the download.
    assertEquals("Continue", tap(detail("c2", "slow.bin")));
    FileDetailActivity waiting = detail("c2", "slow.bin");
    assertEquals("Downloading 0%", button(waiting));
    release.countDown();
    waitFor(() -> button(waiting).equals("Open"));
  }

  /**
   * The missing file gets a 404, so the download fails; once bytes exist, a tap from the Download
   * label downloads it.
   */
  @Test
  public void failedDownloadToastsAndTheNextTapStartsAgain() throws Exception {
    file("c3", "late.txt", 5, null);
    FileDetailActivity a = detail("c3", "late.txt");
    tap(a);
    waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    files.put("late.txt", "hello".getBytes());
    // After a failure the button reads Download again, not Continue.
    assertEquals("Download", tap(a));
    waitFor(() -> button(a).equals("Open"));
  }

  /**
   * The served file is a 4-byte header, 16 zero bytes (the same as the IV here) and the AES/CTR
   * ciphertext. CTR adds no padding, so 4 + 16 + 11 = 31 bytes. A body too short for that layout
   * is logged under EncryptFile and left undecrypted.
   */
  @Test
  public void encryptedDownloadIsDecryptedAndABadOneIsReported() throws Exception {
    byte[] key = ConvertUtils.hexString2Bytes(app.getString(R.string.file_cipher_key));
    Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
    MsgBean msg = file("c4", "secret.txt", 31, ConvertUtils.hexString2Bytes("454E4331" + "00".repeat(16)
        + ConvertUtils.bytes2HexString(cipher.doFinal("secret text".getBytes()))));
    tap(detail("c4", "secret.txt"));
    waitFor(() -> String.valueOf(msg.getLocalFilePath()).endsWith("/decrypted/secret.txt"));
    assertEquals("secret text", Files.readString(Paths.get(msg.getLocalFilePath())));

    // Size 10 is the length of the ten-character body.
    MsgBean bad = file("c4", "bad.txt", 10, "ENC1-short".getBytes());
    tap(detail("c4", "bad.txt"));
    waitFor(() -> !ShadowLog.getLogsForTag("EncryptFile").isEmpty());
    assertFalse(bad.getLocalFilePath().contains("decrypted"));
  }

  /**
   * A message id that is not stored closes the screen with a toast. A size of Long.MAX_VALUE / 4
   * is beyond any free space, so hasEnoughSpace fails and the download never starts.
   */
  @Test
  public void unknownMessageOrTooLittleStorageToastsAndBackCloses() {
    assertTrue(detail("c5", "missing").isFinishing());
    assertEquals("This message no longer exists", ShadowToast.getTextOfLatestToast());
    file("c5", "huge.zip", Long.MAX_VALUE / 4, null);
    FileDetailActivity a = detail("c5", "huge.zip");
    tap(a);
    assertEquals("Storage too low", ShadowToast.getTextOfLatestToast());
    a.findViewById(R.id.header_left_back_iv).performClick();
    assertTrue(a.isFinishing());
  }

  /**
   * The header icon opens a menu whose item 1 forwards. The copy appears in the chosen chat with
   * the same file name.
   */
  @Test
  public void fileDetailMenuForwardsToTheChosenChat() {
    file("c7", "plan.docx", 10, null);
    save("target", "t1", false);
    FileDetailActivity a = detail("c7", "plan.docx");
    a.findViewById(R.id.header_right_icon_iv).performClick();
    // Item 1 is the forward entry of the header menu.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    assertEquals("plan.docx", forward(shadowOf(a).getNextStartedActivity(), "target").getFileName());
  }

  /**
   * Builds the activity from the intent the app last recorded, as the system would start it.
   */
  private FileHelperChatActivity started() {
    return launch(FileHelperChatActivity.class, shadowOf(app).getNextStartedActivity());
  }

  /** Stores the messages (mine start with "my") and starts the chat. */
  private FileHelperChatActivity chat(String chatId, String... fps) {
    for (String fp : fps) save(chatId, fp, fp.startsWith("my"));
    FileHelperChatActivity.startSimple(app, chatId, "Files", "avatar.png");
    return started();
  }

  /**
   * Calls the long-click listener directly and returns the labels of the menu it opened.
   */
  private static List<CharSequence> longPress(FileHelperChatActivity c, int position) {
    c.listView.getOnItemLongClickListener().onItemLongClick(c.listView, null, position, position);
    return List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
  }

  /**
   * Looks an action up by its label, so it does not depend on the position of items in the menu.
   */
  private static void choose(FileHelperChatActivity c, int position, String action) {
    int index = longPress(c, position).indexOf(action);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
  }

  /**
   * Presses the confirm button, then idles the main looper so the work it posts runs before
   * assertions.
   */
  private static void confirmDelete() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void click(Activity a, int id) {
    a.findViewById(id).performClick();
  }

  /**
   * An empty chat id starts no activity. Two rows appear, the file a.pdf saved first and my1.
   * Tapping the file row opens its detail screen with its fp.
   */
  @Test
  public void fileHelperStartsOnlyWithAChatIdListsTheChatAndOpensFiles() {
    FileHelperChatActivity.startSimple(app, "", "Files", null);
    assertNull(shadowOf(app).getNextStartedActivity());
    file("h1", "a.pdf", 1, null);
    FileHelperChatActivity c = chat("h1", "my1");
    assertEquals("Files", c.titleView.getText().toString());
    for (View v : new View[]{c.headerRightView, c.headerSubtitleView, c.onlineStatusView,
        c.mBinding.chatBottomBar.getVideoCallMenuWidget(), c.mBinding.chatBottomBar.getVoiceCallMenuWidget()}) {
      assertEquals(View.GONE, v.getVisibility());
    }
    // One file message plus one text message.
    assertEquals(2, c.listView.getCount());
    c.listView.performItemClick(null, 0, 0);
    Intent intent = shadowOf(c).getNextStartedActivity();
    assertEquals(FileDetailActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("a.pdf", intent.getStringExtra("msgFp"));
  }

  /**
   * Forty messages with a start position of 30; the list is expected to show row 27 first, three
   * rows above m30, once the posted scroll runs.
   */
  @Test
  public void positionedStartScrollsToTheTargetOnResume() {
    for (int i = 0; i < 40; i++) save("h2", "m" + i, true);
    FileHelperChatActivity.startWithPosition(app, "h2", "Files", null, "m30", 30);
    FileHelperChatActivity c = started();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(27, c.listView.getFirstVisiblePosition());
  }

  /**
   * Only the user's own message offers Revoke. Deleting a message whose file was downloaded keeps
   * the file on disk.
   */
  @Test
  public void longPressOffersTheHookedActions() throws IOException {
    FileHelperChatActivity c = chat("h4", "my1", "their1");
    assertEquals(List.of("Revoke", "Forward", "Multi-select", "Delete"), longPress(c, 0));
    assertEquals(List.of("Forward", "Multi-select", "Delete"), longPress(c, 1));
    choose(c, 0, "Revoke");
    assertTrue(repository.getMessage("h4", "my1").isRevoked());
    String kept = Files.createTempFile("kept", null).toString();
    repository.getMessage("h4", "their1").setLocalFilePath(kept);
    choose(c, 1, "Delete");
    confirmDelete();
    assertEquals(1, c.listView.getCount());
    // The temporary file is still present after its message is deleted.
    assertTrue(Files.exists(Paths.get(kept)));
  }
  /**
   * Selecting my1 by long press and my2 by tap, then merge-forwarding, sends one message joining
   * the two contents with a newline. An OK result closes the select bar, and a later multi-select
   * delete of my3 leaves two rows.
   */
  @Test
  public void multiSelectMergeForwardsAndDeletes() {
    save("h5-target", "t", false);
    FileHelperChatActivity c = chat("h5", "my1", "my2", "my3");
    View bar = c.findViewById(R.id.chat_select_bar);
    choose(c, 0, "Multi-select");
    c.listView.performItemClick(null, 1, 1);
    click(c, R.id.chat_select_merge_forward);
    Intent intent = shadowOf(c).getNextStartedActivity();
    assertEquals("text my1\ntext my2", forward(intent, "h5-target").getContent());
    // The OK result from the select screen is what hides the bar.
    shadowOf(c).receiveResult(intent, Activity.RESULT_OK, null);
    assertEquals(View.GONE, bar.getVisibility());

    choose(c, 2, "Multi-select");
    click(c, R.id.chat_select_delete);
    confirmDelete();
    assertEquals(2, c.listView.getCount());
    assertEquals(View.GONE, bar.getVisibility());
  }

  /**
   * The stored user id me-1 matches the sender of own messages, so both avatars open the contact
   * screen with their sender's id. Saving a remark there returns a result that renames the chat
   * title.
   */
  @Test
  public void avatarOpensTheContactAndItsResultRenamesTheChat() {
    app.getSharedPreferences("user_session", 0).edit().putString("userId", "me-1").commit();
    FileHelperChatActivity c = chat("h6", "my1", "their1");
    c.chatAdapter.getView(0, null, c.listView).findViewById(R.id.msg_avatar).performClick();
    assertEquals("me-1", shadowOf(c).getNextStartedActivity().getStringExtra("userId"));
    c.chatAdapter.getView(1, null, c.listView).findViewById(R.id.msg_avatar).performClick();
    Intent intent = shadowOf(c).getNextStartedActivity();
    assertEquals("friend-1", intent.getStringExtra("userId"));

    Activity contact = launch(ContactDetailActivity.class, intent);
    ((TextView) contact.findViewById(R.id.contact_remark)).setText("Bob");
    click(contact, R.id.contact_save);
    shadowOf(c).receiveResult(intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
    assertEquals("Bob", c.titleView.getText().toString());
  }

  /**
   * A clear-history result from the manage screen empties the list; turning off the file helper
   * there closes the open chat.
   */
  @Test
  public void chatManageClearsTheHistoryAndHidingClosesTheChat() {
    FileHelperChatActivity c = chat("h7", "my1");
    click(c, R.id.header_right_icon_iv);
    Intent intent = shadowOf(c).getNextStartedActivity();
    Activity manage = launch(SingleChatManageActivity.class, intent);
    click(manage, R.id.manage_clear_history);
    shadowOf(c).receiveResult(intent, shadowOf(manage).getResultCode(), null);
    assertEquals(0, c.listView.getCount());

    click(manage, R.id.manage_show_file_helper);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(c.isFinishing());
  }
}
