package com.lorvelio.im.chat.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MessageRepository;

/** What the screen tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** This test's Application, handed to blankj's Utils, which would keep the first test's. */
    static Application app() {
        Utils.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: downloads and decryption end on other threads. */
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

    static MsgBean saveFile(String chatId, String fileName, long size, String url) {
        MsgBean msg = saveMessage(chatId, fileName, false, 1);
        msg.setMsgType(MsgBean.TYPE_FILE);
        msg.setFileName(fileName);
        msg.setFileSize(size);
        msg.setFilePath(url);
        return msg;
    }

    /** Picks the target chat in the forward picker that the intent starts; returns what arrived there. */
    static MsgBean forward(Intent intent, String targetChat) {
        Activity select = launch(ContactsSelectActivity.class, intent);
        int position = MessageRepository.getInstance().getChatIds().indexOf(targetChat);
        ((ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, position);
        assertTrue(select.isFinishing());
        List<MsgBean> messages = MessageRepository.getInstance().getMessages(targetChat);
        return messages.get(messages.size() - 1);
    }
}
