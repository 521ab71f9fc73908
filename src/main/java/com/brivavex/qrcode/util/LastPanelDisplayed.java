/*
 * Keeps one shared Integer, the last displayed view, in a lazily created singleton with
 * synchronized get and set, so all callers read the latest value written; it is null until first
 * set.
 */
package com.brivavex.qrcode.util;

/**
 * Stores the latest displayed substate
 */

public class LastPanelDisplayed {


    public Integer lastDisplayedView;

    private static class BillPughSingleton {
        private static final LastPanelDisplayed INSTANCE = new LastPanelDisplayed();
    }

    public static LastPanelDisplayed getInstance() {
        return LastPanelDisplayed.BillPughSingleton.INSTANCE;
    }


    public synchronized Integer getLastDisplayedView() {
        return lastDisplayedView;
    }

    public synchronized void setLastDisplayedView(Integer lastDisplayedView) {
        this.lastDisplayedView = lastDisplayedView;
    }
}
