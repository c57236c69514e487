/*
 * Specializes the chat screen for the file helper conversation: a one-to-one, non-temporary chat
 * with header extras and call menus hidden, no quoting, revoke of own messages only and
 * multi-select enabled. Forwarding, contact and profile screens, delete confirmation and chat
 * management are launched from here, and the results of management and contact detail feed back
 * into the message list, adapter and title. A LiveBus event closes the screen when
 * FileHelperConfig.visible is false, and the two static starters build the intents, the second
 * adding a target message to scroll to on resume.
 */
package com.lorvelio.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorvelio.im.chat.databinding.ActivityChatBinding;
import com.lorvelio.im.chat.pop.MessageDeleteConfirmPopup;
import com.lorvelio.imsdk.netty.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityIntents;
import unnamed.FileHelperConfig;
import unnamed.LiveBus;
import unnamed.MsgUtils;
import unnamed.Popups;
import unnamed.UserSession;

/**
 *  文件助手
 */
public class FileHelperChatActivity extends ChatActivity<ActivityChatBinding> {

    @Override
    public void initView() {
        // Set before super.initView so the base setup already sees a non-group, non-temporary
        // chat.
        isGroup = false;
        isTempChat = false;
        super.initView();
        titleView.setText(chatName);
        headerRightView.setVisibility(View.GONE);
        headerSubtitleView.setVisibility(View.GONE);
        onlineStatusView.setVisibility(View.GONE);
        chatAdapter.setFileHelper(true);
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(View.GONE);
        LiveBus.get().with("showFileHelper").observe(this, v ->
                onShowFileHelperEvent(v));
    }

    @Override
    public boolean canQuoteMsg(MsgBean msgBean, String ownerId) {
        return false;
    }

    @Override
    public boolean canRevoke(MsgBean msgBean, boolean isMeSend) {
        // Both the passed flag and the message's own sender flag must be true.
        return isMeSend && msgBean.isMeSend();
    }

    @Override
    public void onMessageRead(MsgBean msgBean) {

    }

    @Override
    public boolean supportsMultiSelect() {
        return true;
    }

    @Override
    public void forwardMessages(ArrayList<String> selectedMessageFps, boolean isMergeMsg) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        // Carries the selected fps, the merge flag and isFileHelper; the result comes back through
        // forwardLauncher.
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", selectedMessageFps);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMergeMsg);
        intent.putExtra("isFileHelper", true);
        forwardLauncher.launch(intent);
    }

    /**
     * Multi-select deletes the list, otherwise the single message.
     */
    private void deleteMessages(boolean isMultiSelector, List<MsgBean> selectMsgList, MsgBean msgBean, boolean isDeleteCloud) {
        if (isMultiSelector) {
            deleteSelectedMessages(selectMsgList, isDeleteCloud);
        } else {
            deleteSingleMessage(msgBean, isDeleteCloud);
        }
    }

    @Override
    public void onItemClicked(View view, MsgBean msgBean) {
    }

    @Override
    public void showContactDetail(MsgBean msgBean) {
        // The user id is the second value of the sender info pair.
        Pair<String, String> senderInfo = MsgUtils.getSenderInfo(msgBean, true);
        Intent intent = ActivityIntents.byClassName("com.lorvelio.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", senderInfo.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onSelectionChanged(boolean selected) {
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onResumeChanged(boolean resume) {
        // Scrolls to positionMsgFp at positionMsgTime on each resume while isComeInWithPosition is
        // set; startWithPosition supplies extras of those names.
        if (isComeInWithPosition && resume) {
            scrollToMessage(positionMsgFp, positionMsgTime, 3);
        }
    }

    private void onShowFileHelperEvent(Object event) {
        // Any event on the channel triggers this check; its payload is ignored.
        if (!FileHelperConfig.visible) {
            closeChat();
        }
    }

    @Override
    public void openChatManage() {
        manageChatLauncher.launch(SingleChatManageActivity.createIntent(this, chatId, chatName, chatAvatar, false, true));
    }

    @Override
    public void openMyProfile(MsgBean msgBean) {
        // Only own messages open a profile, using the logged-in user's id; other messages do
        // nothing.
        if (msgBean.isMeSend()) {
            String userId = UserSession.getUserId();
            Intent intent = ActivityIntents.byClassName("com.lorvelio.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", userId);
            contactDetailLauncher.launch(intent);
        }
    }

    @Override
    public void showDeleteConfirm(boolean isMultiSelector, MsgBean clickMsg, List<MsgBean> selectMsgList) {
        MessageDeleteConfirmPopup deleteConfirmPopup = new MessageDeleteConfirmPopup(this, true);
        new Popups.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(deleteConfirmPopup)
                .show();
        // The listener is attached after show because it fires only on a confirm click; its flag
        // chooses whether cloud files are deleted too.
        deleteConfirmPopup.setOnConfirmClickListener(isDeleteCloudFile -> {
            deleteMessages(isMultiSelector, selectMsgList, clickMsg, isDeleteCloudFile);
        });
    }

    private void onManageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // A RESULT_OK from chat management reloads the messages.
            reloadMessages(true, null);
        }
    }

    public static void startSimple(Context context, String chatId, String chatName, String chatAvatar) {
        // An empty chatId starts nothing and shows no message.
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    public static void startWithPosition(Context context, String chatId, String chatName, String chatAvatar, String positionMsgFp, long positionMsgTime) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        // Flag and target for the scroll that onResumeChanged performs.
        intent.putExtra("isComeInWithPosition", true);
        intent.putExtra("positionMsgFp", positionMsgFp);
        intent.putExtra("positionMsgTime", positionMsgTime);
        context.startActivity(intent);
    }

    /**
     * As a field initializer this registers during construction, before the activity starts, as
     * registerForActivityResult requires.
     */
    public ActivityResultLauncher<Intent> manageChatLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onManageResult);

    @Override
    public int getChatMode() {
        return 0;
    }

    public ActivityResultLauncher<Intent> contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // On RESULT_OK with data, the new avatar and name go into the fields, the adapter and
            // the title, then the whole list is redrawn so every row picks them up.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    String avatar = data.getStringExtra("avatar");
                    chatAvatar = avatar;
                    chatAdapter.setChatAvatar(avatar);
                    String nickOrRemark = data.getStringExtra("nickOrRemark");
                    chatName = nickOrRemark;
                    chatAdapter.setChatName(nickOrRemark);
                    titleView.setText(nickOrRemark);
                    chatAdapter.notifyDataSetChanged();
                }
            }
        }
    });
}
