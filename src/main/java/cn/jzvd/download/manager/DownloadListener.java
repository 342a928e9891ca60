package cn.jzvd.download.manager;

import cn.jzvd.download.model.DownloadTask;

/**
 * Download listener; the manager calls it on the main thread. Subclasses override what they need.
 */
public class DownloadListener {
    /** Finished: the file is complete on disk. */
    public void onCompleted(DownloadTask task) {
    }

    /** Failed. */
    public void onFailed(DownloadTask task, Throwable error) {
    }

    /** Progress detail: bytes so far, parts done, parts in all. */
    public void onProgressDetail(DownloadTask task, long bytes, int done, int total) {
    }

    /** Queued, waiting for its turn. */
    public void onQueued(DownloadTask task) {
    }

    /** Paused. */
    public void onPaused(DownloadTask task) {
    }

    /** Progress: getProgress() and getSpeed() hold the fraction and the speed. */
    public void onProgress(DownloadTask task) {
    }

    /** Started: preparing the stream. */
    public void onStarted(DownloadTask task) {
    }
}
