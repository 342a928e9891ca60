package cn.jzvd.download.model;

/**
 * What a download task has fetched so far: getTotalBytes() is the bytes on disk (the total once
 * finished), done and count the parts fetched and the parts in all.
 */
public class DownloadInfo {
    public volatile long totalBytes;
    public volatile int done, count;

    public long getTotalBytes() {
        return totalBytes;
    }
}
