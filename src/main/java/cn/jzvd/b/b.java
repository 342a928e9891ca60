package cn.jzvd.b;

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
public class b implements TextureView.SurfaceTextureListener {

    private static b instance;

    /** video width and height, written by the engine */
    public int g;
    public int h_3;

    /** main-thread handler every engine callback is posted through */
    public Handler k = new Handler(Looper.getMainLooper());

    public a_2 engine;
    public Object[] dataSources;
    public Object currentUrl;
    public TextureView textureView;
    public SurfaceTexture savedTexture;

    public static b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public static void a(Object[] dataSources) {
        a().dataSources = dataSources;
    }

    public static void a(Object url) {
        a().currentUrl = url;
    }

    /** seek, in ms */
    public static void a(long ms) {
        if (a().engine != null) {
            a().engine.a(ms);
        }
    }

    /** pause */
    public static void e() {
        if (a().engine != null) {
            a().engine.f();
        }
    }

    /** start or resume */
    public static void f() {
        if (a().engine != null) {
            a().engine.a();
        }
    }

    /**
     * Drops the old engine and prepares the current URL in a new one; the picture goes to the
     * saved texture if there is one already.
     */
    public static void prepare() {
        b m = a();
        release();
        m.g = 0;
        m.h_3 = 0;
        m.engine = new IjkPlayer();
        m.engine.b_3 = m.currentUrl;
        m.engine.b();
        if (m.savedTexture != null) {
            m.engine.a(new Surface(m.savedTexture));
        }
    }

    public static void release() {
        if (a().engine != null) {
            a().engine.g();
            a().engine = null;
        }
    }

    public static long getCurrentPosition() {
        return a().engine == null ? 0 : a().engine.h();
    }

    public static long getDuration() {
        return a().engine == null ? 0 : a().engine.i();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (savedTexture == null) {
            savedTexture = surfaceTexture;
            if (engine != null) {
                engine.a(new Surface(surfaceTexture));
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
