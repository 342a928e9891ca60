package cn.jzvd.upnp.entity;

import org.fourthline.cling.support.model.h;

/**
 * The renderer's position, read back by ControlPoint.getPosition.
 */
public class PositionEvent extends ActionResult<h> {
    private final h positionInfo;

    public PositionEvent(h positionInfo) {
        this.positionInfo = positionInfo;
    }

    public h getPositionInfo() {
        return positionInfo;
    }
}
