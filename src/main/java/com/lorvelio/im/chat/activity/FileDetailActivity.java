/*
 * Shows one file message's name, size and icon, and lets the user download it through the Aria
 * downloader, stop or resume the download, then open or forward the file. initView loads the
 * message from the chatId and msgFp extras, bindFileInfo reconciles any existing task or local
 * copy, and only then registers for Aria callbacks, which reach onPre, onTaskProgress,
 * onTaskStopOrResume, onDownloadFailed and onTaskComplete. downloadId and isFileDownloaded are the
 * shared state that refreshButtonState and updateProgress read to pick the bottom button's label.
 * A finished file's path is saved to the message, after decryption on an IO thread when the file
 * is encrypted.
 */
package com.lorvelio.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.lorvelio.base.activity.BaseActivity;
import com.lorvelio.im.chat.R;
import com.lorvelio.im.chat.databinding.ActivityFileDetailBinding;
import com.lorvelio.im.chat.pop.FileDetailActionPop;
import com.lorvelio.imsdk.cache.file.FileUtil;
import com.lorvelio.imsdk.netty.model.MsgBean;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.AppLogger;
import unnamed.EncryptedFiles;
import unnamed.FileCipher;
import unnamed.FileIconUtil;
import unnamed.MessageRepository;
import unnamed.MsgUtils;
import unnamed.PermissionUtil;
import unnamed.Popups;
import unnamed.StorageUtil;
import unnamed.ToastHelper;

/**
 *   文件下载
 */
public class FileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {

    /**
     * Both come from the launching intent; initView finishes the screen if either is empty.
     */
    public String chatId;
    public String msgFp;
    /**
     * Looked up by chatId and msgFp; callbacks and actions all read it once initView has passed
     * its checks.
     */
    public MsgBean msg;
    /**
     * Passed on to ContactsSelectActivity when forwarding.
     */
    public boolean isGroup;

    /**
     * Headroom added to the file size before a download starts: 20 * 1024 * 1024 = 20,971,520
     * bytes.
     */
    private static final long STORAGE_RESERVE_BYTES = 20 * 1024 * 1024;
    /**
     * Id of the Aria task this screen tracks, or -1 when there is none; failure and completion
     * reset it, so the next click creates a fresh task.
     */
    public long downloadId = -1;
    /**
     * True once the file exists locally; switches the bottom button and the menu's open action
     * from downloading to opening.
     */
    public boolean isFileDownloaded;
    /**
     * first is the file name and second its size in bytes, used by the size label and the storage
     * check.
     */
    public Pair<String, Long> fileInfo;
    public TextView headerTitleView;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);

        headerTitleView = mBinding.getRoot().findViewById(R.id.header_title_tv);

        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastHelper.showResource(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }

        msg = MessageRepository.getInstance().getMessage(chatId, msgFp);
        if (msg == null) {
            ToastHelper.showResource(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        } else {
            bindFileInfo();

            // Registering only after bindFileInfo means callbacks arrive once msg, fileInfo and
            // downloadId are set, and the early returns above leave the screen unregistered, so
            // isSameTask never sees a null msg.
            Aria.download(this).register();
        }
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv),
                this::onBackClicked);
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv),
                this::onRightIconClicked);
        click(mBinding.btDownload,
                this::onDownloadClicked);
    }

    // 1. 下载回调
    public void onPre(DownloadTask task) {
        if (!isSameTask(task)) return;
        refreshButtonState();
        // Resets the display to zero before any progress arrives.
        updateProgress(0, 0, 0);
    }

    /**
     * Only callbacks whose task key tag equals this message's fp pass; the fp is also the key
     * startDownload passes to load and the one bindFileInfo searches by.
     */
    public final boolean isSameTask(DownloadTask task) {
        return task != null
                && task.getDownloadEntity().getKeyTag().equals(msg.getFp());
    }

    public void onTaskProgress(DownloadTask task) {
        if (!isSameTask(task)) return;
        int percent = task.getPercent();
        long total = task.getFileSize();
        long cur = task.getCurrentProgress();
        updateProgress(percent, cur, total);
    }

    public void onTaskStopOrResume(DownloadTask task) {
        if (!isSameTask(task)) return;
        refreshButtonState();
    }

    public void onDownloadFailed(DownloadTask task) {
        if (!isSameTask(task)) return;
        // Clearing the id makes refreshButtonState offer download again and the next click create
        // a new task instead of resuming.
        downloadId = -1;
        ToastHelper.showText(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        refreshButtonState();
    }

    public void onTaskComplete(DownloadTask task) {
        if (!isSameTask(task)) return;
        isFileDownloaded = true;
        // With the id cleared, isDownloading returns false without a lookup, so updateProgress
        // below does not overwrite the open label.
        downloadId = -1;
        String path = task.getDownloadEntity().getFilePath();
        // 更新本地文件路径
        onLocalFileReady(path);
        long total = task.getFileSize();
        // Shows the bar full with current size equal to total, whatever the last progress callback
        // reported.
        updateProgress(100, total, total);
        refreshButtonState();
    }

    // 2. 事件
    private void onBackClicked(View v) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    // 右上角更多
    private void onRightIconClicked(View v) {
        showActionMenu();
    }

    private void onDownloadClicked(View v) {
        onDownloadButtonClick();
    }

    // 3. 底部点击逻辑
    public final void onDownloadButtonClick() {
        // Opens the file once downloaded; otherwise startDownload creates, stops or resumes the
        // task.
        if (isFileDownloaded) {
            openLocalFile();
        } else {
            startDownload();
        }
    }

    // 4. 按钮样式
    public final void refreshButtonState() {
        // 已下载完成
        if (isFileDownloaded) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(
                    StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else {
            // 还没开始下载
            if (downloadId == -1) {
                mBinding.areaTvProgress.setVisibility(View.GONE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(
                        StringUtils.getString(R.string.chat_file_detail_bt_download));
            }
            // 正在下载
            else if (isDownloading()) {
                // This branch leaves the label alone; updateProgress writes the percent text on
                // each progress callback.
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
            }
            // 失败或暂停
            else {
                // Reached when an id is held but its task state is not 3 to 6, so the label offers
                // to continue.
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(
                        StringUtils.getString(R.string.chat_file_detail_bt_continue));
            }
        }
        // Re-enabled on every refresh, whichever branch ran.
        mBinding.btDownload.setEnabled(true);
    }

    // 5. 绑定文件信息
    public final void bindFileInfo() {
        // startDownload's storage check reads fileInfo, so this must run before any download
        // click.
        fileInfo = MsgUtils.getFileInfo(msg);
        String fileName = FileUtils.getFileNameNoExtension(fileInfo.first);
        String fileType = FileUtils.getFileExtension(fileInfo.first);
        headerTitleView.setText(fileInfo.first);
        // The full name shows at once; the posted call later replaces it with the ellipsized form
        // from MsgUtils, once the view's pending UI-thread work has run.
        headerTitleView.post(() -> setHeaderTitle(fileName, fileType));
        mBinding.tvFileName.setText(fileInfo.first);
        mBinding.tvFileName.post(() -> setFileNameText(fileName, fileType));
        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size,
                ConvertUtils.byte2FitMemorySize(fileInfo.second, 2)));
        mBinding.tvFileExtension.setText(FileIconUtil.getExtensionLabel(fileInfo.first));
        mBinding.ivThumbFile.setBackgroundResource(FileIconUtil.getIconRes(fileInfo.first));

        // Counts as downloaded only if the message has a path and the file is still there; a
        // deleted file falls through to the task checks.
        isFileDownloaded = !TextUtils.isEmpty(msg.getLocalFilePath()) && FileUtils.isFileExists(msg.getLocalFilePath());
        boolean existsSameTask = false;
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntityByKeyTag(msg.getFp());
        if (isFileDownloaded) {
            // 已下载完成，取消下载任务
            if (entity != null) {
                // A local copy already exists, so the leftover task is cancelled.
                Aria.download(this).load(entity.getId()).cancel();
            }
        } else {
            if (entity != null) {
                applyEntityState(entity);
                existsSameTask = true;
            }
        }
        // applyEntityState already refreshes the button, so this only runs when no existing task
        // was applied.
        if (!existsSameTask) {
            refreshButtonState();
        }
    }

    /**
     * State 1 with a missing file cancels the task, leaving isFileDownloaded false and downloadId
     * -1, so "download" is offered again. States 2 to 6 keep the task id so later clicks
     * stop or resume it. Unlisted states change nothing.
     */
    public final void applyEntityState(DownloadEntity entity) {
        switch (entity.getState()) {
            // 已完成
            case 1 -> {
                String filePath = entity.getFilePath();
                // The task's file is trusted only if it is still on disk; its path then goes
                // through onLocalFileReady like a fresh completion.
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                    isFileDownloaded = true;
                    onLocalFileReady(entity.getFilePath());
                } else {
                    Aria.download(this).load(entity.getId()).cancel(true);
                }
            }
            // 未完成的任务，显示当前进度
            case 2, 3, 4, 5, 6 -> {
                downloadId = entity.getId();
                // Progress is restored from the stored entity so the bar is right before any
                // callback arrives.
                int percent = entity.getPercent();
                long total = entity.getFileSize();
                long cur = entity.getCurrentProgress();
                updateProgress(percent, cur, total);
            }
            // 其他状态取消任务
            case -1, 0, 7 ->
                    Aria.download(this).load(entity.getId()).cancel(true);
        }
        refreshButtonState();
    }

    // 6. 进度
    public final void updateProgress(int percent, long cur, long total) {
        // E.g. cur 524,288 and total 1,048,576 with percent 50 show 512.00KB, 1.00MB and a
        // half-filled bar.
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(cur, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(total, 2));
        mBinding.pbDownloadProgress.setProgress(percent);
        // The percent label is written only while the tracked task is in state 3 to 6, so paused,
        // failed or finished screens keep the label refreshButtonState chose.
        if(isDownloading()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, percent + "%"));
        }
    }

    public final boolean isDownloading() {
        // Queries the downloader afresh on each call; with no id there is nothing to look up and
        // the answer is false.
        AbsEntity entity = downloadId != -1 ? Aria.download(this).load(downloadId).getEntity() : null;
        return entity != null && (entity.getState() == 3 || entity.getState() == 4
                || entity.getState() == 5 || entity.getState() == 6);
    }

    // 7. 下载
    public final void startDownload() {
        // Every path runs only after the permission grant; the same click creates, stops or
        // resumes depending on downloadId and the task's state.
        PermissionUtil.request(new PermissionUtil.Callback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (downloadId == -1) {
                    // 检查剩余存储空间（文件大小外加预留空间）
                    if (StorageUtil.hasEnoughSpace(fileInfo.second + STORAGE_RESERVE_BYTES)) {
                        // E.g. a 5,242,880-byte file needs 26,214,400 bytes free; the new task is
                        // keyed by the message fp and saved to the repository's download path for
                        // this chat.
                        downloadId = Aria.download(this)
                                .load(MsgUtils.getDownloadUrl(msg.getFilePath()), msg.getFp())
                                .setFilePath(MessageRepository.getInstance().getDownloadPath(chatId, msg))
                                .create();
                    } else {
                        ToastHelper.showResource(R.string.device_storage_too_low);
                    }
                } else {
                    // A running task is stopped; a held but idle one, such as a stopped task, is
                    // resumed.
                    if (isDownloading()) {
                        Aria.download(this)
                                .load(downloadId)
                                .stop();
                    } else {
                        Aria.download(this)
                                .load(downloadId)
                                .resume();
                    }
                }
            }
        });
    }

    public final void forwardMessage() {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msg.getFp());
        intent.putExtra("isGroupMsg", isGroup);
        startActivity(intent);
    }

    public final void openLocalFile() {
        // Opens msg's current local path, which after decryption is the decrypted file.
        File file = FileUtil.toFile(msg.getLocalFilePath());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        // The authority is the package name plus .fileprovider; getUriForFile throws
        // IllegalArgumentException if the file lies outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
        intent.setData(uri);

        try {
            // When no app can view the file, a toast is shown instead of the activity crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.showText(
                    StringUtils.getString(R.string.chat_file_detail_error_no_support_app)
            );
        }
    }

    // 8. 更多菜单
    public final void showActionMenu() {
        FileDetailActionPop fileDetailActionPop = new FileDetailActionPop(this)
                .setOnActionListener(new FileDetailActionPop.OnActionListener() {
                    @Override
                    public void onOpen() {
                        // Mirrors the bottom button.
                        if (isFileDownloaded) openLocalFile();
                        else startDownload();
                    }

                    @Override
                    public void onForward() {
                        forwardMessage();
                    }

                });
        // Status bar and theme follow dark mode; touching outside does not close the menu.
        new Popups.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .dismissOnTouchOutside(false)
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .asCustom(fileDetailActionPop)
                .show();
    }

    private void setHeaderTitle(String fileName, String extension) {
        // For report.pdf this receives report and .pdf.
        MsgUtils.setEllipsizedFileName(headerTitleView, fileName, "." + extension, 2);
    }

    private void setFileNameText(String fileName, String extension) {
        MsgUtils.setEllipsizedFileName(mBinding.tvFileName, fileName, "." + extension, 2);
    }

    public final void onLocalFileReady(String filePath) {
        // The path is stored first because the background decrypt reads it from msg.
        msg.setLocalFilePath(filePath);
        // 判断文件是否需要解密
        if(EncryptedFiles.isEncrypted(filePath)) {
            // 在 IO 线程解密，成功后更新本地路径
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws IOException {
                    return FileCipher.decrypt(msg.getLocalFilePath());
                }

                @Override
                public void onSuccess(String result) {
                    // Only the decrypted path is persisted; the encrypted download path never
                    // reaches the repository.
                    msg.setLocalFilePath(result);
                    MessageRepository.getInstance().updateLocalFilePath(chatId, msg.getFp(), result);
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    AppLogger.getInstance().report("EncryptFile", String.format("文件解密失败，调用类：%s,失败原因：%s", FileDetailActivity.class.getSimpleName(), t.toString()));
                    // Marks the file not downloaded so the button offers download again.
                    isFileDownloaded = false;
                    refreshButtonState();
                }
            });
        } else {
            // Unencrypted files are persisted at once.
            MessageRepository.getInstance().updateLocalFilePath(chatId, msg.getFp(), filePath);
        }
    }

}
