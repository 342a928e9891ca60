package cn.belralia.junecore.event;

import cn.belralia.junecore.bus.EventCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One callback per event name. post delivers on the poster's thread; data that is not of the
 * callback's type goes to its onError instead.
 */
public class EventBus {

    public static final EventBus instance = new EventBus();

    private final Map<String, EventCallback> callbacks = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public <T> void register(String event, EventCallback<T> callback) {
        callbacks.put(event, callback);
    }

    public void unregister(String event) {
        callbacks.remove(event);
    }

    @SuppressWarnings("unchecked")
    public void post(String event, Object data) {
        EventCallback callback = callbacks.get(event);
        if (callback == null) {
            return;
        }
        Class<?> type = callback.getType();
        if (type != null && data != null && !type.isInstance(data)) {
            callback.onError(new ClassCastException(event + ": " + data.getClass().getName()
                    + " is not " + type.getName()));
            return;
        }
        callback.onEvent(data);
    }
}
