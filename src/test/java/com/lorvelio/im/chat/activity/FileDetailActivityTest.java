package com.lorvelio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.MessageRepository;

public class FileDetailActivityTest extends ScreenTest {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** A file named slow* is sent half, then the rest once this is released. */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] data = files.get(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            int half = name.startsWith("slow") && from == 0 ? data.length / 2 : data.length;
            out.write(data, from, half - from);
            out.flush();
            if (half < data.length && release.await(10, TimeUnit.SECONDS)) out.write(data, half, data.length - half);
        } catch (IOException | InterruptedException e) {
            // the client stopped reading
        }
    }

    private MsgBean file(String chatId, String name, int size) {
        return saveFile(chatId, name, size, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
    }

    private static FileDetailActivity open(String chatId, String fp) {
        return launch(FileDetailActivity.class, new Intent(app(), FileDetailActivity.class)
                .putExtra("chatId", chatId).putExtra("msgFp", fp));
    }

    private static String button(FileDetailActivity activity) {
        return activity.mBinding.tvDownloadProgress.getText().toString();
    }

    @Test
    public void showsDownloadsAndOpensTheFile() throws Exception {
        files.put("report.pdf", new byte[65536]);
        MsgBean msg = file("c1", "report.pdf", 65536);
        FileDetailActivity activity = open("c1", "report.pdf");
        assertEquals("report.pdf", activity.mBinding.tvFileName.getText().toString());
        assertEquals("Size: 64.00KB", activity.mBinding.tvFileSize.getText().toString());
        assertEquals("PDF", activity.mBinding.tvFileExtension.getText().toString());
        assertEquals("Download", button(activity));

        activity.mBinding.btDownload.performClick();
        waitFor(() -> button(activity).equals("Open"));
        assertEquals(MessageRepository.getInstance().getDownloadPath("c1", msg), msg.getLocalFilePath());
        assertEquals(65536, Files.size(Paths.get(msg.getLocalFilePath())));
        assertEquals("Open", button(open("c1", "report.pdf")));

        activity.mBinding.btDownload.performClick();
        assertEquals("content://com.lorvelio.im.chat.fileprovider/download/c1/report.pdf",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // FileProvider keeps its first paths for the process: only this test opens files
        shadowOf(app()).checkActivities(true);
        activity.mBinding.btDownload.performClick();
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownMessageToastsAndFinishes() {
        assertTrue(open("c1", "missing").isFinishing());
        assertEquals("This message no longer exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopsResumesAndRestoresTheTaskOnReopen() throws Exception {
        byte[] data = new byte[200_000];
        new Random(1).nextBytes(data);
        files.put("slow.bin", data);
        MsgBean msg = file("c2", "slow.bin", data.length);
        FileDetailActivity first = open("c2", "slow.bin");
        first.mBinding.btDownload.performClick();
        waitFor(() -> button(first).equals("Downloading 50%"));
        first.mBinding.btDownload.performClick();
        waitFor(() -> button(first).equals("Continue"));

        FileDetailActivity second = open("c2", "slow.bin");
        assertEquals("Continue", button(second));
        assertEquals(View.VISIBLE, second.mBinding.areaTvProgress.getVisibility());
        release.countDown();
        second.mBinding.btDownload.performClick();
        waitFor(() -> button(second).equals("Open"));
        assertArrayEquals(data, Files.readAllBytes(Paths.get(msg.getLocalFilePath())));
    }

    @Test
    public void failedDownloadToastsAndTheNextTapStartsAgain() throws Exception {
        file("c3", "late.txt", 5);
        FileDetailActivity activity = open("c3", "late.txt");
        activity.mBinding.btDownload.performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Download", button(activity));
        files.put("late.txt", "hello".getBytes());
        activity.mBinding.btDownload.performClick();
        waitFor(() -> button(activity).equals("Open"));
    }

    @Test
    public void encryptedDownloadIsDecryptedAndABadOneIsReported() throws Exception {
        byte[] key = ConvertUtils.hexString2Bytes(app().getString(R.string.file_cipher_key));
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        files.put("secret.txt", ConvertUtils.hexString2Bytes("454E4331" + "00".repeat(16)
                + ConvertUtils.bytes2HexString(cipher.doFinal("secret text".getBytes()))));
        MsgBean msg = file("c4", "secret.txt", 31);
        open("c4", "secret.txt").mBinding.btDownload.performClick();
        waitFor(() -> String.valueOf(msg.getLocalFilePath()).endsWith("/decrypted/secret.txt"));
        assertEquals("secret text", Files.readString(Paths.get(msg.getLocalFilePath())));

        files.put("bad.txt", "ENC1-short".getBytes());
        MsgBean bad = file("c4", "bad.txt", 10);
        open("c4", "bad.txt").mBinding.btDownload.performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("EncryptFile").isEmpty());
        assertFalse(bad.getLocalFilePath().contains("decrypted"));
    }

    @Test
    public void tooLittleStorageToastsAndBackCloses() {
        saveFile("c5", "huge.zip", Long.MAX_VALUE / 4, "/files/huge.zip");
        FileDetailActivity activity = open("c5", "huge.zip");
        activity.mBinding.btDownload.performClick();
        assertEquals("Storage too low", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.header_left_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuForwardsTheFileToTheChosenChat() {
        saveFile("c7", "plan.docx", 10, "/files/plan.docx");
        saveMessage("target", "t1", false, 1);
        FileDetailActivity activity = open("c7", "plan.docx");
        activity.findViewById(R.id.header_right_icon_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_forward).performClick();
        MsgBean copy = forward(shadowOf(activity).getNextStartedActivity(), "target");
        assertEquals("plan.docx", copy.getFileName());
        assertTrue(copy.isMeSend());
    }
}
