package cn.jzvd.download.model;

/**
 * One download, keyed by the video id. status: -1 pending, 1 preparing, 2 downloading,
 * 3 finished, 4 failed, 5 paused, 6 out of space.
 */
public class DownloadTask {
    public final long id;
    public volatile String url;
    public volatile int status = -1;
    public volatile float progress;
    public volatile String speed = "";
    public volatile boolean deleted;
    public final DownloadInfo info = new DownloadInfo();

    public DownloadTask(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    /** Speed text, e.g. "1.5MB/s". */
    public String getSpeed() {
        return speed;
    }

    public String getUrl() {
        return url;
    }

    /** Progress fraction, 0 to 1. */
    public float getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public DownloadInfo getInfo() {
        return info;
    }
}
