package cn.belralia.junecore.event;

/**
 * The class form of bus.EventCallback: the data type may be given by overriding getType().
 */
public abstract class EventCallback<T> implements cn.belralia.junecore.bus.EventCallback<T> {

    @Override
    public Class<T> getType() {
        return null;
    }
}
