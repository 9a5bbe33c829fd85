package com.lorlavan.claptofind.ScreenOnOffBroadCast;

public interface ScreenOnOffBroadCastListener {
    void screenOnOff(ScreenOnOffBroadCast sender, boolean isScreenOn);
}
