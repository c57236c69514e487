package com.arialyy.aria.core.common;

/**
 * Stand-in for Aria's task entity. States use Aria's numbers: 0 failed, 1 complete, 2 stopped,
 * 3 waiting, 4 running, 5 pre, 6 pre done, 7 cancelled.
 */
public abstract class AbsEntity {

    protected long id;
    protected volatile int state = 3;
    protected volatile long fileSize;
    protected volatile long currentProgress;

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getPercent() {
        return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
    }
}
