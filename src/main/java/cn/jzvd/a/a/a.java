package cn.jzvd.a.a;

/**
 * What a download task has fetched so far: b() is the bytes on disk (the total once finished),
 * done and count the parts fetched and the parts in all.
 */
public class a {
    public volatile long totalBytes;
    public volatile int done, count;

    public long b() {
        return totalBytes;
    }
}
