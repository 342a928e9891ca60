/*
 * Fires on any observed settings change but forwards only changes in the music volume percentage,
 * deduplicated through lastVolume. super(handler) makes onChange run on that handler's thread, the
 * same handler that receives the percentages.
 */
package cn.jzvd.util;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings; when the music volume has moved, its percent (0-100) goes to the
 * handler as msg.what.
 */
public class SettingsObserver extends ContentObserver {
    private final Handler handler;
    private final AudioManager audio;
    /**
     * -1 lies outside 0-100, so the first onChange always posts.
     */
    private int lastVolume = -1;

    public SettingsObserver(Context context, Handler handler) {
        super(handler);
        this.handler = handler;
        audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onChange(boolean selfChange) {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: volume 7 of a maximum 15 gives 700 / 15 = 46.67, rounded to 47.
        int volume = Math.round(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
        if (volume != lastVolume) {
            lastVolume = volume;
            handler.sendEmptyMessage(volume);
        }
    }
}
