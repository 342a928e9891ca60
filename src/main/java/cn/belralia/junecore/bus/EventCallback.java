package cn.belralia.junecore.bus;

/**
 * Listener for one event name on cn.belralia.junecore.event.EventBus. getType() is the class the
 * posted data must have; null accepts any.
 */
public interface EventCallback<T> {

    Class<T> getType();

    void onEvent(T data);

    void onError(Throwable throwable);
}
