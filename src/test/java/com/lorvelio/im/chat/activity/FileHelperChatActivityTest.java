package com.lorvelio.im.chat.activity;

import static com.lorvelio.im.chat.activity.TestSupport.app;
import static com.lorvelio.im.chat.activity.TestSupport.saveFile;
import static com.lorvelio.im.chat.activity.TestSupport.saveMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvelio.im.chat.R;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FileHelperConfig;
import unnamed.MessageRepository;

@RunWith(RobolectricTestRunner.class)
public class FileHelperChatActivityTest {

    @After
    public void tearDown() {
        FileHelperConfig.visible = true;
    }

    /** Starts the chat as the app does and runs the activity that startSimple asked for. */
    private static FileHelperChatActivity start(String chatId) {
        FileHelperChatActivity.startSimple(app(), chatId, "Files", "avatar.png");
        return launch(FileHelperChatActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(FileHelperChatActivity chat, int position) {
        chat.listView.performItemClick(null, position, position);
    }

    private static CharSequence[] longPress(FileHelperChatActivity chat, int position) {
        chat.listView.getOnItemLongClickListener().onItemLongClick(chat.listView, null, position, position);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
    }

    private static void choose(String action) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(List.of(dialog.getItems()).indexOf(action));
    }

    private static void confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm).performClick();
    }

    @Test
    public void startsOnlyWithAChatIdAndListsTheChat() {
        FileHelperChatActivity.startSimple(app(), "", "Files", null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        saveMessage("h1", "a", true, 1);
        saveMessage("h1", "b", false, 2);
        FileHelperChatActivity chat = start("h1");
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
        FileHelperChatActivity chat = launch(FileHelperChatActivity.class, shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(27, chat.listView.getFirstVisiblePosition());
    }

    @Test
    public void tappingAFileOpensItsDetail() {
        saveFile("h3", "f1", "a.pdf", 1, "/files/a.pdf");
        FileHelperChatActivity chat = start("h3");
        tap(chat, 0);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("h3", intent.getStringExtra("chatId"));
        assertEquals("f1", intent.getStringExtra("msgFp"));
    }

    @Test
    public void longPressOffersTheHookedActions() {
        MsgBean mine = saveMessage("h4", "mine", true, 1);
        saveMessage("h4", "theirs", false, 2);
        FileHelperChatActivity chat = start("h4");
        assertArrayEquals(new String[]{"Revoke", "Forward", "Multi-select", "Delete"}, longPress(chat, 0));
        assertArrayEquals(new String[]{"Forward", "Multi-select", "Delete"}, longPress(chat, 1));

        longPress(chat, 0);
        choose("Revoke");
        assertTrue(mine.isRevoked());
        longPress(chat, 1);
        choose("Delete");
        confirmDelete();
        assertNull(MessageRepository.getInstance().getMessage("h4", "theirs"));
        assertEquals(1, chat.listView.getCount());
    }

    @Test
    public void multiSelectMergeForwardsAndDeletes() {
        saveMessage("h5", "x", true, 1);
        saveMessage("h5", "y", true, 2);
        saveMessage("h5", "z", true, 3);
        FileHelperChatActivity chat = start("h5");
        View bar = chat.findViewById(R.id.chat_select_bar);
        longPress(chat, 0);
        choose("Multi-select");
        tap(chat, 1);
        chat.findViewById(R.id.chat_select_merge_forward).performClick();
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(275, forward.getIntExtra("action", 0));
        assertEquals(List.of("x", "y"), forward.getStringArrayListExtra("msgFpList"));
        assertTrue(forward.getBooleanExtra("isMergeMsg", false));
        saveMessage("h5-target", "t", false, 1);
        ContactsSelectActivity select = launch(ContactsSelectActivity.class, forward);
        int position = MessageRepository.getInstance().getChatIds().indexOf("h5-target");
        ((android.widget.ListView) ((android.view.ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, position);
        List<MsgBean> target = MessageRepository.getInstance().getMessages("h5-target");
        assertEquals("text x\ntext y", target.get(target.size() - 1).getContent());
        shadowOf(chat).receiveResult(forward, Activity.RESULT_OK, null);
        assertEquals(View.GONE, bar.getVisibility());

        longPress(chat, 2);
        choose("Multi-select");
        assertEquals(View.VISIBLE, bar.getVisibility());
        chat.findViewById(R.id.chat_select_delete).performClick();
        confirmDelete();
        assertNull(MessageRepository.getInstance().getMessage("h5", "z"));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void avatarOpensTheContactAndItsResultRenamesTheChat() {
        app().getSharedPreferences("user_session", 0).edit().putString("userId", "me-1").commit();
        saveMessage("h6", "mine", true, 1);
        saveMessage("h6", "theirs", false, 2);
        FileHelperChatActivity chat = start("h6");
        chat.chatAdapter.getView(0, null, chat.listView).findViewById(R.id.msg_avatar).performClick();
        assertEquals("me-1", shadowOf(chat).getNextStartedActivity().getStringExtra("userId"));
        chat.chatAdapter.getView(1, null, chat.listView).findViewById(R.id.msg_avatar).performClick();
        Intent contact = shadowOf(chat).getNextStartedActivity();
        assertEquals("friend-1", contact.getStringExtra("userId"));

        Activity detail = launch(com.lorvelio.imsdk.contact.activity.ContactDetailActivity.class, contact);
        ((TextView) detail.findViewById(R.id.contact_remark)).setText("Bob");
        detail.findViewById(R.id.contact_save).performClick();
        shadowOf(chat).receiveResult(contact, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("Bob", chat.titleView.getText().toString());
    }

    @Test
    public void chatManageClearsTheHistoryAndHidingClosesTheChat() {
        saveMessage("h7", "a", true, 1);
        FileHelperChatActivity chat = start("h7");
        chat.findViewById(R.id.header_right_icon_iv).performClick();
        Intent manageIntent = shadowOf(chat).getNextStartedActivity();
        Activity manage = launch(SingleChatManageActivity.class, manageIntent);
        manage.findViewById(R.id.manage_clear_history).performClick();
        shadowOf(chat).receiveResult(manageIntent, shadowOf(manage).getResultCode(), null);
        assertEquals(0, chat.listView.getCount());

        ((Switch) manage.findViewById(R.id.manage_show_file_helper)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FileHelperConfig.visible);
        assertTrue(chat.isFinishing());
    }
}
