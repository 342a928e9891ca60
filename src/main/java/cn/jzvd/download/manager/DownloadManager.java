package cn.jzvd.download.manager;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.jzvd.download.model.DownloadTask;
import cn.jzvd.download.util.SizeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download manager. An m3u8 stream is saved as its segments plus a local playlist, any other url
 * as one file, under BelraLiaDownloads/videos/&lt;id&gt;/ on external storage, one task at a time.
 * The one listener hears every change on the main thread. Finished parts stay on disk, so a task
 * started again (after a pause or a restart) skips what it already has.
 */
public class DownloadManager {

    public interface StartCallback {
        void onStartNeeded();
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final String PLAYLIST = "local.m3u8";
    private static final int DONE = 0, FAILED = 1, QUEUED = 2, PAUSED = 3, PROGRESS = 4, STARTED = 5;

    private final Map<Long, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final List<Long> netPaused = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private volatile DownloadListener listener;
    /** Start and byte count of the current speed reading; worker thread only. */
    private long tickStart, tickBytes;
    /** 1 while downloads may run, 0 after pauseAll() paused them for a lost network. */
    private int state = 1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Drops listener if it is still the one set, so a closed screen is not kept. */
    public void removeListener(DownloadListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    /**
     * Starts downloading url as video id. A known task keeps going (or stays paused) unless it
     * failed, in which case it starts again from this url.
     */
    public void start(String url, long id) {
        DownloadTask task = tasks.get(id);
        if (task == null) {
            task = new DownloadTask(id, url);
            tasks.put(id, task);
        } else if (!failed(task)) {
            return;
        }
        task.url = url;
        enqueue(task);
    }

    /** Starts the given paused or failed tasks again. */
    public void resumeTasks(List<Long> ids) {
        for (Long id : ids) resume(tasks.get(id));
    }

    /** Pauses the given tasks. */
    public void pauseTasks(List<Long> ids) {
        for (Long id : ids) pause(tasks.get(id));
    }

    /** Pauses every running task (the network is gone). */
    public void pauseAll() {
        state = 0;
        for (DownloadTask task : tasks.values()) {
            if (pause(task)) netPaused.add(task.id);
        }
    }

    /** Resumes what pauseAll() paused and what failed (the network is back). */
    public void resumeAll() {
        state = 1;
        for (DownloadTask task : tasks.values()) {
            if (failed(task) || netPaused.contains(task.id)) resume(task);
        }
        netPaused.clear();
    }

    public int getState() {
        return state;
    }

    /**
     * A tap on a download: pauses it while it runs and resumes it when paused. An unknown or
     * failed task is handed back through callback, whose owner resolves its url and starts it.
     */
    public void toggle(int videoId, StartCallback callback) {
        DownloadTask task = tasks.get((long) videoId);
        if (task == null || failed(task)) {
            callback.onStartNeeded();
        } else if (!pause(task)) {
            resume(task);
        }
    }

    /** Deletes the tasks and their files, then calls callback.onDeleted(). */
    public void delete(List<Long> ids, DeleteCallback callback) {
        for (Long id : ids) delete(id);
        callback.onDeleted();
    }

    public void delete(long id, DeleteCallback callback) {
        delete(id);
        callback.onDeleted();
    }

    /** Local file of video id: its playlist or its single file. */
    public String getLocalPath(long id) {
        File playlist = new File(dir(id), PLAYLIST);
        File[] files = dir(id).listFiles();
        if (!playlist.exists() && files != null) {
            for (File file : files) {
                if (file.getName().startsWith("video.") && !file.getName().endsWith(".tmp")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return playlist.getAbsolutePath();
    }

    /** Local file that url downloads to as video id. */
    public String getTargetPath(long id, String url) {
        return new File(dir(id), url.contains(".m3u8") ? PLAYLIST : fileName(url)).getAbsolutePath();
    }

    private static File dir(long id) {
        return new File(Environment.getExternalStorageDirectory(), "BelraLiaDownloads/videos/" + id);
    }

    private static String fileName(String url) {
        String path = url.replaceAll("[?#].*", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return "video" + (dot >= 0 ? last.substring(dot) : ".mp4");
    }

    private static boolean failed(DownloadTask task) {
        return task.status == 4 || task.status == 6;
    }

    private static boolean stopped(DownloadTask task) {
        return task.deleted || task.status == 5;
    }

    private void enqueue(final DownloadTask task) {
        task.status = -1;
        notify(task, QUEUED, null);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private boolean pause(DownloadTask task) {
        if (task == null) return false;
        synchronized (task) {
            if (task.status != -1 && task.status != 1 && task.status != 2) return false;
            task.status = 5;
        }
        notify(task, PAUSED, null);
        return true;
    }

    private void resume(DownloadTask task) {
        if (task != null && (task.status == 5 || failed(task))) enqueue(task);
    }

    private void delete(long id) {
        DownloadTask task = tasks.remove(id);
        if (task != null) task.deleted = true;
        deleteDir(dir(id));
    }

    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteDir(child);
        }
        file.delete();
    }

    /** Runs on the worker thread. */
    private void download(DownloadTask task) {
        synchronized (task) {
            if (task.status != -1 || task.deleted) return;
            task.status = 1;
        }
        notify(task, STARTED, null);
        tickStart = System.currentTimeMillis();
        tickBytes = 0;
        File dir = dir(task.id);
        try {
            File target = new File(getTargetPath(task.id, task.url));
            dir.mkdirs();
            boolean finished = target.exists()
                    || (task.url.contains(".m3u8") ? fetchPlaylist(task, dir, target) : fetchFile(task, target));
            if (finished) {
                long size = 0;
                File[] files = dir.listFiles();
                for (File file : files) size += file.length();
                task.info.totalBytes = size;
                task.progress = 1f;
                task.status = 3;
                notify(task, DONE, null);
            }
        } catch (Exception ex) {
            synchronized (task) {
                if (stopped(task)) return;
                task.status = String.valueOf(ex.getMessage()).contains("No space left") ? 6 : 4;
            }
            notify(task, FAILED, ex);
        } finally {
            if (task.deleted) deleteDir(dir);
        }
    }

    /** Fetches the playlist's segments (the first variant of a master playlist). */
    private boolean fetchPlaylist(DownloadTask task, File dir, File target) throws IOException {
        String base = task.url;
        String text = get(base, 0).body().string();
        if (text.contains("#EXT-X-STREAM-INF")) {
            for (String line : text.split("\n")) {
                if (isUri(line)) {
                    base = new URL(new URL(base), line.trim()).toString();
                    break;
                }
            }
            text = get(base, 0).body().string();
        }
        String[] lines = text.split("\n");
        int count = 0;
        for (String line : lines) {
            if (isUri(line)) count++;
        }
        task.info.count = count;
        task.info.totalBytes = 0;
        StringBuilder local = new StringBuilder();
        int done = 0;
        for (String line : lines) {
            line = line.trim();
            if (!isUri(line)) {
                local.append(line).append('\n');
                continue;
            }
            File segment = new File(dir, done + ".ts");
            if (!segment.exists() && !save(task, get(new URL(new URL(base), line).toString(), 0), segment, false, 0)) {
                return false;
            }
            done++;
            task.info.done = done;
            task.info.totalBytes += segment.length();
            task.progress = done / (float) count;
            report(task);
            local.append(segment.getAbsolutePath()).append('\n');
        }
        File tmp = new File(target.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        out.write(local.toString().getBytes("UTF-8"));
        out.close();
        return tmp.renameTo(target);
    }

    /** A playlist line naming a segment or a variant, not a tag or a blank. */
    private static boolean isUri(String line) {
        return !line.trim().isEmpty() && !line.trim().startsWith("#");
    }

    /** Fetches one file, going on from a partial download when the server takes a range. */
    private boolean fetchFile(DownloadTask task, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        Response response = get(task.url, tmp.length());
        boolean append = response.code() == 206;
        long length = response.body().contentLength();
        task.info.totalBytes = append ? tmp.length() : 0;
        task.info.count = 1;
        return save(task, response, target, append, length < 0 ? -1 : length + task.info.totalBytes);
    }

    private Response get(String url, long from) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (from > 0) request.header("Range", "bytes=" + from + "-");
        Response response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + url);
        }
        return response;
    }

    /**
     * Writes the body to target through a .tmp file; false when the task was paused or deleted
     * on the way. A single file (length is its full size, -1 when unknown) reports its progress
     * every 500 ms.
     */
    private boolean save(DownloadTask task, Response response, File target, boolean append, long length)
            throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        boolean single = !target.getName().endsWith(".ts");
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(tmp, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (stopped(task)) return false;
                out.write(buffer, 0, len);
                tickBytes += len;
                if (single) {
                    task.info.totalBytes += len;
                    if (System.currentTimeMillis() - tickStart >= 500) {
                        task.progress = length > 0 ? task.info.totalBytes / (float) length : 0f;
                        report(task);
                    }
                }
            }
        } finally {
            out.close();
            response.close();
        }
        if (stopped(task) || !tmp.renameTo(target)) return false;
        task.info.done = 1;
        return true;
    }

    /** Works out the speed since the last report and sends the progress. */
    private void report(DownloadTask task) {
        long now = System.currentTimeMillis();
        if (now > tickStart) {
            task.speed = SizeUtil.formatSize(tickBytes * 1000 / (now - tickStart)) + "/s";
            tickStart = now;
            tickBytes = 0;
        }
        setStatus(task, 2);
        notify(task, PROGRESS, null);
    }

    private void setStatus(DownloadTask task, int status) {
        synchronized (task) {
            if (!stopped(task)) task.status = status;
        }
    }

    private void notify(final DownloadTask task, final int what, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l == null) return;
                switch (what) {
                    case DONE: l.onCompleted(task); break;
                    case FAILED: l.onFailed(task, error); break;
                    case QUEUED: l.onQueued(task); break;
                    case PAUSED: l.onPaused(task); break;
                    case STARTED: l.onStarted(task); break;
                    default:
                        l.onProgress(task);
                        l.onProgressDetail(task, task.info.totalBytes, task.info.done, task.info.count);
                }
            }
        });
    }
}
