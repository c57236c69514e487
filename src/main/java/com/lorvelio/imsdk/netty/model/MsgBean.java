/*
 * Holds one chat message, text or file, with its sender, time and local state; the repository
 * keys, orders and finds messages by fp and time.
 */
package com.lorvelio.imsdk.netty.model;

public class MsgBean {

  public static final int TYPE_TEXT = 0;
  public static final int TYPE_FILE = 1;

  /**
   * Identifies a message within its chat; lookup, replacement and deletion all compare it, and
   * forwarding gives each copy a new one.
   */
  private String fp;
  private String senderId;
  private String senderName;
  private boolean meSend;
  /**
   * Defaults to 0, TYPE_TEXT, which is why merged forwards need not set it.
   */
  private int msgType;
  private String content;
  private String fileName;
  private long fileSize;
  /**
   * filePath is copied when forwarding; localFilePath is set through the repository and is the
   * file removed when messages are deleted with their files.
   */
  private String filePath;
  private String localFilePath;
  /**
   * The sort key for a chat's messages, also used to find a scroll target by time.
   */
  private long time;
  private boolean revoked;

  public String getFp() {
    return fp;
  }

  public void setFp(String fp) {
    this.fp = fp;
  }

  public String getSenderId() {
    return senderId;
  }

  public void setSenderId(String senderId) {
    this.senderId = senderId;
  }

  public String getSenderName() {
    return senderName;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public boolean isMeSend() {
    return meSend;
  }

  public void setMeSend(boolean meSend) {
    this.meSend = meSend;
  }

  public int getMsgType() {
    return msgType;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getLocalFilePath() {
    return localFilePath;
  }

  public void setLocalFilePath(String localFilePath) {
    this.localFilePath = localFilePath;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public boolean isRevoked() {
    return revoked;
  }

  public void setRevoked(boolean revoked) {
    this.revoked = revoked;
  }
}
