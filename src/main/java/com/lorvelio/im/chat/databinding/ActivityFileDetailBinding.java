/*
 * Binds the file detail layout: inflate creates it with no parent, and the constructor looks up
 * every view once, so screens use the typed fields instead of repeated lookups. The layout's root
 * must be a LinearLayout.
 */
package com.lorvelio.im.chat.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lorvelio.im.chat.R;

/** View binding of activity_file_detail.xml, as the view binding step would generate it. */
public final class ActivityFileDetailBinding implements ViewBinding {

  private final LinearLayout rootView;
  public final LinearLayout areaTvProgress;
  public final FrameLayout btDownload;
  public final ImageView ivThumbFile;
  public final ProgressBar pbDownloadProgress;
  /**
   * Name, extension and size labels, the download progress texts and a not-supported message; any
   * id missing from the layout leaves its field null.
   */
  public final TextView tvDownloadProgress, tvFileExtension, tvFileName, tvFileSize, tvNotSupport,
      tvProgressSize, tvProgressTotal;

  private ActivityFileDetailBinding(LinearLayout rootView) {
    this.rootView = rootView;
    areaTvProgress = rootView.findViewById(R.id.area_tv_progress);
    btDownload = rootView.findViewById(R.id.bt_download);
    ivThumbFile = rootView.findViewById(R.id.iv_thumb_file);
    pbDownloadProgress = rootView.findViewById(R.id.pb_download_progress);
    tvDownloadProgress = rootView.findViewById(R.id.tv_download_progress);
    tvFileExtension = rootView.findViewById(R.id.tv_file_extension);
    tvFileName = rootView.findViewById(R.id.tv_file_name);
    tvFileSize = rootView.findViewById(R.id.tv_file_size);
    tvNotSupport = rootView.findViewById(R.id.tv_not_support);
    tvProgressSize = rootView.findViewById(R.id.tv_progress_size);
    tvProgressTotal = rootView.findViewById(R.id.tv_progress_total);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * BaseActivity finds this static method by reflection, so its name and its single LayoutInflater
   * parameter must stay as they are.
   */
  public static ActivityFileDetailBinding inflate(LayoutInflater inflater) {
    return new ActivityFileDetailBinding((LinearLayout) inflater.inflate(R.layout.activity_file_detail, null, false));
  }
}
