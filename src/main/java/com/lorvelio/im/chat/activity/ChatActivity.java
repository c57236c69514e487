/*
 * Runs a chat screen on BaseActivity: initView reads the chat from intent extras and loads its
 * messages from MessageRepository into ChatAdapter, and onEvent wires the header, select bar and
 * list. Taps open file details or, in multi-select, toggle picks in selectedMessages, a set the
 * adapter reads by reference; long presses open an action dialog. Quote and revoke rules, read
 * marking, forwarding and delete confirmation come from the abstract hooks that each kind of chat
 * fills.
 */
package com.lorvelio.im.chat.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewbinding.ViewBinding;

import com.lorvelio.base.activity.BaseActivity;
import com.lorvelio.im.chat.R;
import com.lorvelio.im.chat.adapter.ChatAdapter;
import com.lorvelio.im.chat.widget.ChatBottomBar;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.MessageRepository;
import unnamed.MsgUtils;
import unnamed.UserSession;

/** A chat: header, messages, long-press actions and multi-select; each kind of chat fills the hooks. */
public abstract class ChatActivity<VB extends ViewBinding> extends BaseActivity<VB> {

    public String chatId, chatName, chatAvatar, positionMsgFp;
    public long positionMsgTime;
    public boolean isGroup, isTempChat, isComeInWithPosition, isSelecting;
    public TextView titleView;
    public View headerRightView, headerSubtitleView, onlineStatusView;
    public ListView listView;
    public ChatAdapter chatAdapter;
    /**
     * The adapter holds this same set, so change it in place and never replace it. MsgBean does
     * not override equals, so picks match by object, which holds across reloads because the
     * repository returns the same objects.
     */
    public final Set<MsgBean> selectedMessages = new LinkedHashSet<>();

    /**
     * Registered in a field initializer because registration has to happen before the activity
     * starts; a RESULT_OK return, such as ContactsSelectActivity sets after saving its copies,
     * ends multi-select.
     */
    public ActivityResultLauncher<Intent> forwardLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && isSelecting) exitSelection();
            });

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        chatName = getIntent().getStringExtra("chatName");
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        isComeInWithPosition = getIntent().getBooleanExtra("isComeInWithPosition", false);
        positionMsgFp = getIntent().getStringExtra("positionMsgFp");
        positionMsgTime = getIntent().getLongExtra("positionMsgTime", 0);
        titleView = findViewById(R.id.header_title_tv);
        headerRightView = findViewById(R.id.header_right_view);
        headerSubtitleView = findViewById(R.id.header_subtitle_tv);
        onlineStatusView = findViewById(R.id.header_online_status_view);
        chatAdapter = new ChatAdapter(this, selectedMessages, msg -> {
            if (msg.isMeSend()) openMyProfile(msg);
            else showContactDetail(msg);
        });
        chatAdapter.setChatName(chatName);
        chatAdapter.setChatAvatar(chatAvatar);
        listView = findViewById(R.id.chat_list);
        listView.setAdapter(chatAdapter);
        reloadMessages(true, null);
    }

    @Override
    public void onEvent() {
        click(findViewById(R.id.header_left_back_iv), v -> finish());
        click(findViewById(R.id.header_right_icon_iv), v -> openChatManage());
        click(findViewById(R.id.chat_select_forward), v -> forwardMessages(selectedFps(), false));
        click(findViewById(R.id.chat_select_merge_forward), v -> forwardMessages(selectedFps(), true));
        // Passes a copy, so clearing the picks later does not empty the list that the confirm
        // dialog will delete.
        click(findViewById(R.id.chat_select_delete), v -> showDeleteConfirm(true, null, new ArrayList<>(selectedMessages)));
        listView.setOnItemClickListener((parent, view, position, id) -> onMessageClicked(view, chatAdapter.getItem(position)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            showMessageActions(chatAdapter.getItem(position));
            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onResumeChanged(false);
    }

    private void onMessageClicked(View view, MsgBean msg) {
        // In multi-select a tap only toggles the pick; otherwise a file message opens
        // FileDetailActivity with the chat and the message fp, and onItemClicked is still called
        // for every message type.
        if (isSelecting) {
            togglePick(msg);
            return;
        }
        if (msg.getMsgType() == MsgBean.TYPE_FILE) {
            startActivity(new Intent(this, FileDetailActivity.class).putExtra("chatId", chatId)
                    .putExtra("msgFp", msg.getFp()).putExtra("isGroup", isGroup));
        }
        onItemClicked(view, msg);
    }

    private void showMessageActions(MsgBean msg) {
        // Insertion order fixes the order of the dialog rows, and labels maps a tapped index back
        // to its action; e.g. with quote and revoke refused and multi-select off, the rows are
        // Forward and Delete, and which = 1 runs delete.
        Map<Integer, Runnable> actions = new LinkedHashMap<>();
        if (canQuoteMsg(msg, UserSession.getUserId())) {
            actions.put(R.string.chat_action_quote, () -> ((ChatBottomBar) findViewById(R.id.chat_bottom_bar))
                    .getInputView().setText("> " + MsgUtils.getSummary(msg) + "\n"));
        }
        if (canRevoke(msg, msg.isMeSend())) {
            // Only flags the in-memory message, which the repository shares, and redraws.
            actions.put(R.string.chat_action_revoke, () -> {
                msg.setRevoked(true);
                chatAdapter.notifyDataSetChanged();
            });
        }
        actions.put(R.string.chat_action_forward, () -> forwardMessages(new ArrayList<>(List.of(msg.getFp())), false));
        if (supportsMultiSelect()) {
            actions.put(R.string.chat_action_multi_select, () -> {
                setSelecting(true);
                togglePick(msg);
            });
        }
        actions.put(R.string.chat_action_delete, () -> showDeleteConfirm(false, msg, null));
        List<Integer> labels = new ArrayList<>(actions.keySet());
        String[] items = labels.stream().map(this::getString).toArray(String[]::new);
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> actions.get(labels.get(which)).run()).show();
    }

    private void setSelecting(boolean selecting) {
        // The flag, the select bar and the adapter's check boxes all change before
        // onSelectionChanged, so the hook sees the new state.
        isSelecting = selecting;
        findViewById(R.id.chat_select_bar).setVisibility(selecting ? View.VISIBLE : View.GONE);
        chatAdapter.setSelecting(selecting);
        onSelectionChanged(selecting);
    }

    private void togglePick(MsgBean msg) {
        // Set.remove returns false when the message was not picked, so one call toggles either
        // way; unpicking the last message ends multi-select.
        if (!selectedMessages.remove(msg)) selectedMessages.add(msg);
        chatAdapter.notifyDataSetChanged();
        if (selectedMessages.isEmpty()) exitSelection();
    }

    private void exitSelection() {
        // Clearing first means onSelectionCleared and the redraw from setSelecting(false) both see
        // an empty set.
        selectedMessages.clear();
        onSelectionCleared();
        setSelecting(false);
    }

    private ArrayList<String> selectedFps() {
        ArrayList<String> fps = new ArrayList<>();
        selectedMessages.forEach(msg -> fps.add(msg.getFp()));
        return fps;
    }

    public void deleteSelectedMessages(List<MsgBean> messages, boolean deleteFiles) {
        // Each deletion reloads the list, so n messages cause n reloads; multi-select ends only
        // after all of them are gone.
        messages.forEach(msg -> deleteSingleMessage(msg, deleteFiles));
        if (isSelecting) exitSelection();
    }

    public void deleteSingleMessage(MsgBean msg, boolean deleteFiles) {
        MessageRepository.getInstance().deleteMessage(chatId, msg.getFp());
        if (deleteFiles && !TextUtils.isEmpty(msg.getLocalFilePath())) new File(msg.getLocalFilePath()).delete();
        reloadMessages(false, null);
    }

    /**
     * Puts a copy of the repository list into the adapter, reports every peer message to
     * onMessageRead on each call and not just new ones, then jumps to the last row if asked and
     * runs onLoaded last.
     */
    public void reloadMessages(boolean scrollToEnd, Runnable onLoaded) {
        List<MsgBean> messages = MessageRepository.getInstance().getMessages(chatId);
        chatAdapter.setMessages(messages);
        messages.stream().filter(msg -> !msg.isMeSend()).forEach(this::onMessageRead);
        if (scrollToEnd && !messages.isEmpty()) showRow(messages.size() - 1);
        if (onLoaded != null) onLoaded.run();
    }

    /** Shows the message with that fp, else the first at or after that time, with rowsAbove rows above it. */
    public void scrollToMessage(String fp, long time, int rowsAbove) {
        // Two passes: an exact fp match wins; failing that, the first row whose time is at least
        // time. E.g. times 100, 200, 300 with no fp match and time 150 give row 1, and rowsAbove 3
        // clamps the result to row 0; with no match at all, the list stays where it is.
        int target = -1;
        for (int i = 0; i < chatAdapter.getCount() && target < 0; i++) {
            if (chatAdapter.getItem(i).getFp().equals(fp)) target = i;
        }
        for (int i = 0; i < chatAdapter.getCount() && target < 0; i++) {
            if (chatAdapter.getItem(i).getTime() >= time) target = i;
        }
        if (target >= 0) showRow(Math.max(0, target - rowsAbove));
    }

    /** Posted: the list may not be laid out yet. */
    private void showRow(int position) {
        listView.post(() -> listView.setSelection(position));
    }

    public void closeChat() {
        finish();
    }

    public abstract boolean canQuoteMsg(MsgBean msgBean, String ownerId);

    public abstract boolean canRevoke(MsgBean msgBean, boolean isMeSend);

    public abstract void onMessageRead(MsgBean msgBean);

    public abstract boolean supportsMultiSelect();

    /**
     * Gets the fps in pick order, or the single fp from the long-press Forward; isMergeMsg is true
     * only from the merge-forward button.
     */
    public abstract void forwardMessages(ArrayList<String> selectedMessageFps, boolean isMergeMsg);

    public abstract void onItemClicked(View view, MsgBean msgBean);

    public abstract void showContactDetail(MsgBean msgBean);

    public abstract void onSelectionChanged(boolean selected);

    public abstract void onSelectionCleared();

    public abstract void onResumeChanged(boolean resume);

    public abstract void openChatManage();

    public abstract void openMyProfile(MsgBean msgBean);

    /**
     * From the select bar it gets (true, null, a copy of the picks); from a long press it gets
     * (false, the message, null).
     */
    public abstract void showDeleteConfirm(boolean isMultiSelector, MsgBean clickMsg, List<MsgBean> selectMsgList);

    public abstract int getChatMode();
}
