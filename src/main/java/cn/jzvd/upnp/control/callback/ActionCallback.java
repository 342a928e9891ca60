/*
 * Receives an action's ActionResult through a success or failure method.
 */
package cn.jzvd.upnp.control.callback;

import cn.jzvd.upnp.entity.ActionResult;

public interface ActionCallback<T> {
    void onSuccess(ActionResult<T> result);

    void onFailure(ActionResult<T> result);
}
