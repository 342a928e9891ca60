/*
 * Carries a PositionInfo from the Cling support model as the typed payload of an ActionResult; the
 * value is fixed at construction.
 */
package cn.jzvd.upnp.entity;

import org.fourthline.cling.support.model.PositionInfo;

/**
 * The renderer's position, read back by ControlPoint.getPosition.
 */
public class PositionEvent extends ActionResult<PositionInfo> {
    private final PositionInfo positionInfo;

    public PositionEvent(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }
}
