package com.lorvelio.im.chat.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.contact.activity.ContactDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FileHelperConfig;
import unnamed.MessageRepository;

public class FileHelperChatActivityTest extends ScreenTest {

    @After
    public void showFileHelperAgain() {
        FileHelperConfig.visible = true;
    }

    /** Runs the chat that the app was last asked to start. */
    private static FileHelperChatActivity started() {
        return launch(FileHelperChatActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    private static FileHelperChatActivity start(String chatId, String... fps) {
        for (int i = 0; i < fps.length; i++) saveMessage(chatId, fps[i], fps[i].startsWith("my"), i);
        FileHelperChatActivity.startSimple(app(), chatId, "Files", "avatar.png");
        return started();
    }

    private static List<CharSequence> longPress(FileHelperChatActivity chat, int position) {
        chat.listView.getOnItemLongClickListener().onItemLongClick(chat.listView, null, position, position);
        return List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private static void choose(FileHelperChatActivity chat, int position, String action) {
        int index = longPress(chat, position).indexOf(action);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
    }

    @Test
    public void startsOnlyWithAChatIdAndListsTheChatWithItsHeader() {
        FileHelperChatActivity.startSimple(app(), "", "Files", null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        FileHelperChatActivity chat = start("h1", "my1", "their1");
        assertEquals("Files", chat.titleView.getText().toString());
        for (View v : new View[]{chat.headerRightView, chat.headerSubtitleView, chat.onlineStatusView,
                chat.mBinding.chatBottomBar.getVideoCallMenuWidget(), chat.mBinding.chatBottomBar.getVoiceCallMenuWidget()}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        assertEquals(2, chat.listView.getCount());
    }

    @Test
    public void positionedStartScrollsToTheTargetOnResume() {
        for (int i = 0; i < 40; i++) saveMessage("h2", "m" + i, true, i);
        FileHelperChatActivity.startWithPosition(app(), "h2", "Files", null, "m30", 30);
        FileHelperChatActivity chat = started();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(27, chat.listView.getFirstVisiblePosition());
    }

    @Test
    public void tappingAFileOpensItsDetail() {
        saveFile("h3", "a.pdf", 1, "/files/a.pdf");
        FileHelperChatActivity chat = start("h3");
        chat.listView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a.pdf", intent.getStringExtra("msgFp"));
    }

    @Test
    public void longPressOffersTheHookedActions() {
        FileHelperChatActivity chat = start("h4", "my1", "their1");
        assertEquals(List.of("Revoke", "Forward", "Multi-select", "Delete"), longPress(chat, 0));
        assertEquals(List.of("Forward", "Multi-select", "Delete"), longPress(chat, 1));
        choose(chat, 0, "Revoke");
        assertTrue(MessageRepository.getInstance().getMessage("h4", "my1").isRevoked());
        choose(chat, 1, "Delete");
        confirmDelete();
        assertEquals(1, chat.listView.getCount());
        assertEquals(1, MessageRepository.getInstance().getMessages("h4").size());
    }

    @Test
    public void multiSelectMergeForwardsAndDeletes() {
        saveMessage("h5-target", "t", false, 1);
        FileHelperChatActivity chat = start("h5", "my1", "my2", "my3");
        View bar = chat.findViewById(R.id.chat_select_bar);
        choose(chat, 0, "Multi-select");
        chat.listView.performItemClick(null, 1, 1);
        chat.findViewById(R.id.chat_select_merge_forward).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(275, intent.getIntExtra("action", 0));
        assertEquals("text my1\ntext my2", forward(intent, "h5-target").getContent());
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, bar.getVisibility());

        choose(chat, 2, "Multi-select");
        chat.findViewById(R.id.chat_select_delete).performClick();
        confirmDelete();
        assertEquals(2, MessageRepository.getInstance().getMessages("h5").size());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void avatarOpensTheContactAndItsResultRenamesTheChat() {
        app().getSharedPreferences("user_session", 0).edit().putString("userId", "me-1").commit();
        FileHelperChatActivity chat = start("h6", "my1", "their1");
        chat.chatAdapter.getView(0, null, chat.listView).findViewById(R.id.msg_avatar).performClick();
        assertEquals("me-1", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
        chat.chatAdapter.getView(1, null, chat.listView).findViewById(R.id.msg_avatar).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("friend-1", intent.getStringExtra("userId"));

        Activity contact = launch(ContactDetailActivity.class, intent);
        ((TextView) contact.findViewById(R.id.contact_remark)).setText("Bob");
        contact.findViewById(R.id.contact_save).performClick();
        shadowOf(chat).receiveResult(intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        assertEquals("Bob", chat.titleView.getText().toString());
    }

    @Test
    public void chatManageClearsTheHistoryAndHidingClosesTheChat() {
        FileHelperChatActivity chat = start("h7", "my1");
        chat.findViewById(R.id.header_right_icon_iv).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        Activity manage = launch(SingleChatManageActivity.class, intent);
        manage.findViewById(R.id.manage_clear_history).performClick();
        shadowOf(chat).receiveResult(intent, shadowOf(manage).getResultCode(), null);
        assertEquals(0, chat.listView.getCount());

        ((Switch) manage.findViewById(R.id.manage_show_file_helper)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
    }
}
