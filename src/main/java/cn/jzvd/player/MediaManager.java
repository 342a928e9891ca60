package cn.jzvd.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import cn.jzvd.custom.player.IjkPlayer;

/**
 * Media manager: the one engine of the app (an IjkPlayer), its source, the video size and the
 * texture view it draws into. The texture view moves between the inline player and its fullscreen
 * copy; its SurfaceTexture is kept so the picture goes on without a new prepare.
 */
public class MediaManager implements TextureView.SurfaceTextureListener {

    private static MediaManager instance;

    /** video width and height, written by the engine */
    public int videoWidth;
    public int videoHeight;

    /** main-thread handler every engine callback is posted through */
    public Handler handler = new Handler(Looper.getMainLooper());

    public PlaybackEngine engine;
    public Object[] dataSources;
    public Object currentUrl;
    public TextureView textureView;
    public SurfaceTexture savedTexture;

    public static MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public static void setDataSources(Object[] dataSources) {
        getInstance().dataSources = dataSources;
    }

    public static void setCurrentUrl(Object url) {
        getInstance().currentUrl = url;
    }

    /** seek, in ms */
    public static void seekTo(long ms) {
        if (getInstance().engine != null) {
            getInstance().engine.seekTo(ms);
        }
    }

    public static void pause() {
        if (getInstance().engine != null) {
            getInstance().engine.pause();
        }
    }

    /** start or resume */
    public static void start() {
        if (getInstance().engine != null) {
            getInstance().engine.start();
        }
    }

    /**
     * Drops the old engine and prepares the current URL in a new one; the picture goes to the
     * saved texture if there is one already.
     */
    public static void prepare() {
        MediaManager m = getInstance();
        release();
        m.videoWidth = 0;
        m.videoHeight = 0;
        m.engine = new IjkPlayer();
        m.engine.dataSource = m.currentUrl;
        m.engine.prepare();
        if (m.savedTexture != null) {
            m.engine.setSurface(new Surface(m.savedTexture));
        }
    }

    public static void release() {
        if (getInstance().engine != null) {
            getInstance().engine.release();
            getInstance().engine = null;
        }
    }

    public static long getCurrentPosition() {
        return getInstance().engine == null ? 0 : getInstance().engine.getCurrentPosition();
    }

    public static long getDuration() {
        return getInstance().engine == null ? 0 : getInstance().engine.getDuration();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (savedTexture == null) {
            savedTexture = surfaceTexture;
            if (engine != null) {
                engine.setSurface(new Surface(surfaceTexture));
            }
        } else {
            // The view was moved to another container: keep drawing into the same texture.
            textureView.setSurfaceTexture(savedTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The saved texture outlives a move between containers.
        return surfaceTexture != savedTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
