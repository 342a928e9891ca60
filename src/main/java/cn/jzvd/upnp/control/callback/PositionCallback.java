/*
 * Extends the raw, unparameterized ActionCallback with an onPosition method.
 */
package cn.jzvd.upnp.control.callback;

import cn.jzvd.upnp.entity.ActionResult;

/**
 * onPosition gets a PositionEvent.
 */
public interface PositionCallback extends ActionCallback {
    void onPosition(ActionResult result);
}
