/*
 * Drives a UPnP media renderer through one shared ControlPoint from a single app-wide instance.
 * init watches system settings for volume, binds ClingUpnpService, registers a receiver for
 * playback-state broadcasts and adds a device listener that forwards device events to the caller.
 * When the service connects, it is handed to UpnpServiceManager, the listener registry is attached
 * and a search starts. The controller's integer state is written by the receiver and by stop, and
 * read by play and the position poll. play on a stopped renderer sets the URI and starts a 900 ms
 * timer that reports progress through progressCallback. release undoes what init set up.
 */
package cn.jzvd.upnp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import cn.jzvd.util.SettingsObserver;
import cn.jzvd.upnp.control.ControlPoint;
import cn.jzvd.upnp.control.callback.ActionCallback;
import cn.jzvd.upnp.control.callback.PositionCallback;
import cn.jzvd.upnp.entity.ActionResult;
import cn.jzvd.upnp.entity.DeviceEvent;
import cn.jzvd.upnp.entity.PositionEvent;
import cn.jzvd.upnp.entity.UpnpEvent;
import cn.jzvd.upnp.entity.UpnpRegistry;
import cn.jzvd.upnp.listener.DeviceListener;
import cn.jzvd.upnp.listener.DeviceListenerRegistry;
import cn.jzvd.upnp.service.ClingUpnpService;
import cn.jzvd.upnp.service.manager.RegistryListener;
import cn.jzvd.upnp.service.manager.UpnpServiceManager;

import java.util.Timer;
import java.util.TimerTask;

public class UpnpManager {
    /**
     * Tag shared by every Log.e call in this class.
     */
    private static final String TAG = "a";

    /**
     * Its state (1 playing, 2 paused, 3 stopped) chooses the path in play and gates the position
     * poll.
     */
    public ControlPoint controller = new ControlPoint();
    /**
     * Built once in the constructor, so bindService and unbindService are given the same
     * connection object, which unbinding requires.
     */
    public ServiceConnection connection;
    private BroadcastReceiver receiver;
    /**
     * Attached to the manager's registry on each connect; init adds the caller's device listener
     * to it.
     */
    private DeviceListenerRegistry listenerRegistry = new DeviceListenerRegistry();

    private SettingsObserver observer = null;

    /**
     * Private, so the only instance is Holder.INSTANCE.
     */
    private UpnpManager() {
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.e(TAG, "mUpnpServiceConnection onServiceConnected");

                // The cast requires the binder to be ClingUpnpService's LocalBinder, which holds
                // only for a local, same-process service.
                ClingUpnpService upnpService = ((ClingUpnpService.LocalBinder) service).getService();
                UpnpServiceManager manager = UpnpServiceManager.getInstance();
                // The service is handed to the manager before the registry listener, the listener
                // registry and the search are set up through that manager.
                manager.setUpnpService(upnpService);
                // 注册广播接听
                manager.setRegistryListener(new RegistryListener());
                // 将 DeviceEvent 的分发注册到 UpnpEvent 中
                manager.getRegistry().addListenerRegistry(listenerRegistry);
                // Send a search message to all devices and services
                manager.search();
            }


            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.e(TAG, "mUpnpServiceConnection onServiceDisconnected");
                // The binding stays in place after a disconnect. If the system restarts the
                // service, onServiceConnected runs again, which re-attaches the registry and
                // searches again.
                UpnpServiceManager.getInstance().setUpnpService(null);
            }
        };
    }

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, when getInstance first touches Holder.
     */
    public static final class Holder {
        public static final UpnpManager INSTANCE = new UpnpManager();
    }

    public static final UpnpManager getInstance() {
        return Holder.INSTANCE;
    }

    private void registerObserver(Context context) {
        // A Handler built without a Looper uses the calling thread's Looper, so this must run on a
        // thread that has one, such as the Activity's main thread in init. Each message's what
        // value is passed to updateVolume, and the outcome is ignored.
        observer = new SettingsObserver(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                controller.updateVolume(msg.what, new ActionCallback() {
                    @Override
                    public void onSuccess(ActionResult result) {

                    }

                    @Override
                    public void onFailure(ActionResult result) {

                    }
                });
            }
        });

        ContentResolver resolver = context.getContentResolver();
        // The true flag means changes under any descendant of the system settings URI also reach
        // the observer.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    private void unregisterObserver(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void setVolume(int volume) {
        // The volume is sent to the renderer as given, and success or failure is ignored.
        controller.setVolume(volume, new ActionCallback<Object>() {
            @Override
            public void onSuccess(ActionResult<Object> actionResult) {

            }

            @Override
            public void onFailure(ActionResult<Object> actionResult) {

            }
        });
    }

    public interface PlayCallback{
        void onPlaySuccess();
        void onPlayFail();
    }

    public interface ProgressCallback{
        /**
         * Called with elapsed and total track time in milliseconds, taken from each position
         * result.
         */
        void onProgress(long progress,long mediaDuration);
    }

    public ProgressCallback progressCallback;

    public void registerReceiver(Activity activity) {
        // Each call replaces the stored receiver, so release unregisters only the most recent one.
        receiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jzvd.androidupnp.action.playing");
        filter.addAction("cn.jzvd.androidupnp.action.paused_playback");
        filter.addAction("cn.jzvd.androidupnp.action.stopped");
        filter.addAction("cn.jzvd.androidupnp.action.transitioning");

        activity.registerReceiver(receiver, filter);
    }

    /**
     * callback must not be null, since the listener calls it unchecked. Each call's listener
     * takes the place of the one before, so one device listener per UpnpManager hears devices.
     */
    public void init(Activity activity,final DeviceCallback callback) {
        // bindService returns before onServiceConnected is delivered on the main thread. When init
        // runs on that thread, the listener added below is therefore in place before the
        // connection starts a device search.
        registerObserver(activity);
        bindService(activity);
        registerReceiver(activity);
        listenerRegistry.addListener(new DeviceListener() {
            @Override
            public void onDeviceAdded(DeviceEvent deviceEvent) {
                // The cast requires every DeviceEvent delivered here to be a UpnpEvent; any other
                // type throws ClassCastException.
                callback.onDeviceAdded((UpnpEvent) deviceEvent);
            }

            @Override
            public void onDeviceRemoved(DeviceEvent deviceEvent) {
                callback.onDeviceRemoved((UpnpEvent) deviceEvent);
            }
        });
    }

    public void setProgressCallback(ProgressCallback callback){
        this.progressCallback=callback;
    }
    /**
     * From stopped, the URI is set and polling starts. From any other state, only a play action is
     * sent, and any poll already running keeps going.
     */
    public void play(String url,Context context,final PlayCallback callback) {
        // state 3: stopped, so the uri has to be set first
        if (controller.getState() == 3) {
            controller.setUri(url, new ActionCallback() {
                @Override
                public void onSuccess(ActionResult actionResult) {
                    Log.e(TAG, "play success");
                    if(callback!=null){
                        callback.onPlaySuccess();
                    }

                    // A cancelled Timer cannot take new tasks, so any earlier timer is cancelled
                    // and a fresh one is made, leaving one poll running.
                    if(positionTimer!=null) positionTimer.cancel();
                    positionTimer=new Timer();
                    positionTask=new PositionTask();
                    // Delay 0 and period 900 ms: the first position request goes out at once and
                    // the next ones every 900 ms, each only when the state is 1 or 2.
                    positionTimer.schedule(positionTask,0,900);

                    // observe and subscribe are called with the same context, only after the URI
                    // has been set successfully.
                    UpnpServiceManager.getInstance().observe(context);
                    UpnpServiceManager.getInstance().subscribe(context);
                }

                @Override
                public void onFailure(ActionResult actionResult) {
                    Log.e(TAG, "play fail");
                    if(callback!=null){
                        callback.onPlayFail();
                    }
                }
            });
        } else {
            // This path starts no timer. After stop clears the timer and the state becomes 3, the
            // next play takes the setUri path and polling starts again.
            controller.play(new ActionCallback() {
                @Override
                public void onSuccess(ActionResult actionResult) {
                    Log.e(TAG, "play success");
                    if(callback!=null){
                        callback.onPlaySuccess();
                    }

                }

                @Override
                public void onFailure(ActionResult actionResult) {
                    Log.e(TAG, "play fail");
                    if(callback!=null){
                        callback.onPlayFail();
                    }
                }
            });
        }

    }

    public void pause() {
        // The outcome is only logged; state changes arrive through PlaybackReceiver.
        controller.pause(new ActionCallback() {
            @Override
            public void onSuccess(ActionResult actionResult) {
                Log.e(TAG, "pause success");
            }

            @Override
            public void onFailure(ActionResult actionResult) {
                Log.e(TAG, "pause fail");
            }
        });
    }

    public void seek(int ms) {
        // The position in milliseconds is passed to the controller unchanged, and the outcome is
        // only logged.
        controller.seek(ms, new ActionCallback() {
            @Override
            public void onSuccess(ActionResult actionResult) {
                Log.e(TAG, "seek success");
            }

            @Override
            public void onFailure(ActionResult actionResult) {
                Log.e(TAG, "seek fail");
            }
        });
    }

    public void bindService(Activity activity) {
// 绑定远程服务
        Intent intent = new Intent(activity, ClingUpnpService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void resume() {
        // Sends the same play action as the non-stopped branch of play, without a URI or a timer.
        controller.play(new ActionCallback() {
            @Override
            public void onSuccess(ActionResult actionResult) {
                Log.e(TAG, "pause success");

            }

            @Override
            public void onFailure(ActionResult actionResult) {
                Log.e(TAG, "pause fail");
            }
        });

    }

    /**
     * Position polling is cancelled first. The other steps share one try. If one throws, for
     * example when unbinding a service that was never bound, the steps after it are skipped.
     */
    public void release(Activity activity) {
        if(positionTimer!=null){
            positionTimer.cancel();
            positionTimer=null;
        }
        try {
            activity.unbindService(connection);
            activity.unregisterReceiver(receiver);
            UpnpServiceManager.getInstance().shutdown();
            UpnpRegistry.getInstance().clear();
            unregisterObserver(activity);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void stop() {
        // The state becomes 3 only when the stop action succeeds. Polling below is cancelled at
        // once, without waiting for the result.
        controller.stop(new ActionCallback() {
            @Override
            public void onSuccess(ActionResult actionResult) {
                Log.e(TAG, "stop success");
                controller.setState(3);
            }

            @Override
            public void onFailure(ActionResult actionResult) {
                Log.e(TAG, "stop fail");
            }
        });
        if(positionTimer!=null){
            positionTimer.cancel();
            positionTimer=null;
        }
        // The task is cancelled but the field keeps its reference; play assigns a new task before
        // scheduling.
        if(positionTask!=null) positionTask.cancel();
    }

    /**
     * Shared by play, stop and release; both are null until the first successful setUri.
     */
    private Timer positionTimer=null;
    private PositionTask positionTask=null;

    /**
     * run executes on the Timer's own background thread, not the main thread.
     */
    public class PositionTask extends TimerTask {

        @Override
        public void run() {
            // state 2: paused, state 1: playing
            if (controller.getState() == 2 || controller.getState() == 1) {
                refreshPosition();
            }
        }
    }

    public void refreshPosition(){
        // onSuccess and onFailure only log; progress is reported from onPosition.
        controller.getPosition(new PositionCallback() {
            @Override
            public void onSuccess(ActionResult actionResult) {
                Log.d("getMediaPosition", "success");
            }

            @Override
            public void onFailure(ActionResult actionResult) {
                Log.d("getMediaPosition", "fail");
            }

            @Override
            public void onPosition(ActionResult actionResult) {
                // The cast requires the position result to be a PositionEvent.
                PositionEvent event = (PositionEvent) actionResult;
                org.fourthline.cling.support.model.PositionInfo positionInfo = event.getPositionInfo();
                Log.d("getMediaPosition", positionInfo.getTrack() + " "
                        + positionInfo.getTrackDuration() + " " + positionInfo.getTrackURI()
                        + " " + positionInfo.getTrackDurationMillis() + " " + positionInfo.getRelTime()
                        + " " + positionInfo.getElapsedPercent() + " " + positionInfo.getTrackElapsedMillis()
                        + " ");

                // The null check lets polling run when no progress listener is set.
                if(progressCallback!=null){
                    progressCallback.onProgress(positionInfo.getTrackElapsedMillis(),positionInfo.getTrackDurationMillis());
                }
            }
        });
    }

    public interface DeviceCallback{
        void onDeviceAdded(UpnpEvent deviceEvent);
        void onDeviceRemoved(UpnpEvent deviceEvent);
    }

    /**
     * Maps the four registered actions to controller states; transitioning leaves the state as it
     * was.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.e(TAG, "Receive playback intent:" + action);

            // Putting the constant first makes a null action fall through every branch without
            // throwing.
            if ("cn.jzvd.androidupnp.action.playing".equals(action)) {
                controller.setState(1);
            } else if ("cn.jzvd.androidupnp.action.paused_playback".equals(action)) {
                controller.setState(2);
            } else if ("cn.jzvd.androidupnp.action.stopped".equals(action)) {
                controller.setState(3);
            } else if ("cn.jzvd.androidupnp.action.transitioning".equals(action)) {

            }
        }
    }

}
