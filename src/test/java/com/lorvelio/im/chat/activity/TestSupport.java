package com.lorvelio.im.chat.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.lorvelio.imsdk.netty.model.MsgBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import unnamed.MessageRepository;

/** A file server on loopback, and the helpers the screen tests share. */
final class TestSupport implements AutoCloseable {

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Names answered with 500 once. */
    final Set<String> failOnce = ConcurrentHashMap.newKeySet();
    /** Names starting with "slow" send half, then wait for this before the rest. */
    final CountDownLatch release = new CountDownLatch(1);
    private final HttpServer server;

    TestSupport() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] data = files.get(name);
        if (data == null || failOnce.remove(name)) {
            exchange.sendResponseHeaders(data == null ? 404 : 500, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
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

    @Override
    public void close() {
        release.countDown();
        server.stop(0);
    }

    /** This test's Application, handed to blankj's Utils, which would keep the first test's. */
    static Application app() {
        Utils.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; downloads and decryption end on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static MsgBean saveMessage(String chatId, String fp, boolean meSend, long time) {
        MsgBean msg = new MsgBean();
        msg.setFp(fp);
        msg.setMeSend(meSend);
        msg.setSenderId(meSend ? "me-1" : "friend-1");
        msg.setContent("text " + fp);
        msg.setTime(time);
        MessageRepository.getInstance().saveMessage(chatId, msg);
        return msg;
    }

    static MsgBean saveFile(String chatId, String fp, String fileName, long size, String url) {
        MsgBean msg = saveMessage(chatId, fp, false, 1);
        msg.setMsgType(MsgBean.TYPE_FILE);
        msg.setFileName(fileName);
        msg.setFileSize(size);
        msg.setFilePath(url);
        return msg;
    }
}
