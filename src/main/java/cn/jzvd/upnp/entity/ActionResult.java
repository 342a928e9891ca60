package cn.jzvd.upnp.entity;

/**
 * Result of an action on the renderer; the callback it is handed to tells success from failure,
 * and subclasses carry what the action reads back.
 */
public class ActionResult<T> {
}
