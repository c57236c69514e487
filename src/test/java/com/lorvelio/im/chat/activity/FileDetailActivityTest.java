package com.lorvelio.im.chat.activity;

import static com.lorvelio.im.chat.activity.TestSupport.app;
import static com.lorvelio.im.chat.activity.TestSupport.saveFile;
import static com.lorvelio.im.chat.activity.TestSupport.saveMessage;
import static com.lorvelio.im.chat.activity.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.blankj.utilcode.util.ConvertUtils;
import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MessageRepository;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

    private final TestSupport server = new TestSupport();

    public FileDetailActivityTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static FileDetailActivity open(String chatId, String fp) {
        Intent intent = new Intent(app(), FileDetailActivity.class).putExtra("chatId", chatId).putExtra("msgFp", fp);
        return Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
    }

    private static String button(FileDetailActivity activity) {
        return activity.mBinding.tvDownloadProgress.getText().toString();
    }

    private MsgBean serve(String chatId, String name, byte[] data) {
        server.files.put(name, data);
        return saveFile(chatId, name + "-fp", name, data.length, server.url(name));
    }

    @Test
    public void showsFileDownloadsItAndOpensItWithAnAppOrToastsWithout() throws Exception {
        byte[] data = new byte[64 * 1024];
        Arrays.fill(data, (byte) 7);
        MsgBean msg = serve("c1", "report.pdf", data);
        FileDetailActivity activity = open("c1", msg.getFp());
        assertEquals("report.pdf", activity.mBinding.tvFileName.getText().toString());
        assertEquals("Size: 64.00KB", activity.mBinding.tvFileSize.getText().toString());
        assertEquals("PDF", activity.mBinding.tvFileExtension.getText().toString());
        assertEquals("Download", button(activity));

        activity.mBinding.btDownload.performClick();
        waitFor(() -> button(activity).equals("Open"));
        String path = MessageRepository.getInstance().getDownloadPath("c1", msg);
        assertEquals(path, MessageRepository.getInstance().getMessage("c1", msg.getFp()).getLocalFilePath());
        assertArrayEquals(data, Files.readAllBytes(Paths.get(path)));
        assertEquals(100, activity.mBinding.pbDownloadProgress.getProgress());
        assertEquals("Open", button(open("c1", msg.getFp())));

        activity.mBinding.btDownload.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.lorvelio.im.chat.fileprovider/download/c1/report.pdf", view.getDataString());
        // FileProvider keeps its first paths for the process, so only this test opens files
        shadowOf(app()).checkActivities(true);
        activity.mBinding.btDownload.performClick();
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownMessageToastsAndFinishes() {
        FileDetailActivity activity = open("c1", "missing");
        assertEquals("This message no longer exists", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopsResumesAndRestoresTheTaskOnReopen() throws Exception {
        byte[] data = new byte[200 * 1024];
        new java.util.Random(1).nextBytes(data);
        MsgBean msg = serve("c2", "slow.bin", data);
        FileDetailActivity first = open("c2", msg.getFp());
        first.mBinding.btDownload.performClick();
        waitFor(() -> first.mBinding.pbDownloadProgress.getProgress() == 50);
        assertEquals("Downloading 50%", button(first));
        first.mBinding.btDownload.performClick();
        waitFor(() -> button(first).equals("Continue"));

        FileDetailActivity second = open("c2", msg.getFp());
        assertEquals("Continue", button(second));
        assertEquals(50, second.mBinding.pbDownloadProgress.getProgress());
        assertEquals(View.VISIBLE, second.mBinding.areaTvProgress.getVisibility());
        server.release.countDown();
        second.mBinding.btDownload.performClick();
        waitFor(() -> button(second).equals("Open"));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(msg.getLocalFilePath())));
    }

    @Test
    public void failedDownloadToastsAndTheNextTapStartsAgain() throws Exception {
        MsgBean msg = serve("c3", "flaky.txt", "hello".getBytes());
        server.failOnce.add("flaky.txt");
        FileDetailActivity activity = open("c3", msg.getFp());
        activity.mBinding.btDownload.performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", button(activity));
        activity.mBinding.btDownload.performClick();
        waitFor(() -> button(activity).equals("Open"));
    }

    @Test
    public void encryptedDownloadIsDecryptedAndABadOneIsReported() throws Exception {
        byte[] key = ConvertUtils.hexString2Bytes(app().getString(R.string.file_cipher_key));
        byte[] iv = new byte[16];
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = ConvertUtils.hexString2Bytes("454E4331" + ConvertUtils.bytes2HexString(iv)
                + ConvertUtils.bytes2HexString(cipher.doFinal("secret text".getBytes())));
        MsgBean msg = serve("c4", "secret.txt", encrypted);
        open("c4", msg.getFp()).mBinding.btDownload.performClick();
        waitFor(() -> String.valueOf(msg.getLocalFilePath()).endsWith("decrypted/secret.txt"));
        assertEquals("secret text", new String(Files.readAllBytes(Paths.get(msg.getLocalFilePath()))));

        MsgBean bad = serve("c4", "bad.txt", "ENC1-short".getBytes());
        open("c4", bad.getFp()).mBinding.btDownload.performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("EncryptFile").isEmpty());
        assertFalse(bad.getLocalFilePath().contains("decrypted"));
    }

    @Test
    public void tooLittleStorageToastsAndBackCloses() {
        MsgBean msg = saveFile("c5", "huge-fp", "huge.zip", Long.MAX_VALUE / 4, server.url("huge.zip"));
        FileDetailActivity activity = open("c5", msg.getFp());
        activity.mBinding.btDownload.performClick();
        assertEquals("Storage too low", ShadowToast.getTextOfLatestToast());
        assertEquals("Download", button(activity));
        activity.findViewById(R.id.header_left_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuForwardsTheFileToTheChosenChat() {
        MsgBean msg = saveFile("c7", "fwd-fp", "plan.docx", 10, server.url("plan.docx"));
        saveMessage("target", "t1", false, 1);
        FileDetailActivity activity = open("c7", msg.getFp());
        activity.findViewById(R.id.header_right_icon_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_forward).performClick();

        Intent forward = shadowOf(activity).getNextStartedActivity();
        ContactsSelectActivity select = Robolectric.buildActivity(ContactsSelectActivity.class, forward).setup().get();
        ListView chats = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        int position = MessageRepository.getInstance().getChatIds().indexOf("target");
        chats.performItemClick(null, position, position);

        List<MsgBean> target = MessageRepository.getInstance().getMessages("target");
        MsgBean copy = target.get(target.size() - 1);
        assertEquals("plan.docx", copy.getFileName());
        assertTrue(copy.isMeSend());
        assertTrue(select.isFinishing());
    }
}
