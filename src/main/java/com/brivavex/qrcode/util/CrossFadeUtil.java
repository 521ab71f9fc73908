/*
 * Fades a background panel in. LastPanelDisplayed records the panel shown last by its view id:
 * when that is another panel, it fades out at the same time and is hidden at the end. -1 means
 * that no panel is recorded, so nothing fades out.
 */
package com.brivavex.qrcode.util;

import android.view.View;

public class CrossFadeUtil {

    public static void crossfade(View panel) {
        int duration = panel.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        Integer lastId = LastPanelDisplayed.getInstance().getLastDisplayedView();

        if (panel.getVisibility() != View.VISIBLE) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
        }
        panel.animate().alpha(1f).setDuration(duration).setListener(null);

        if (lastId != null && lastId != -1 && lastId != panel.getId()) {
            View lastPanel = panel.getRootView().findViewById(lastId);
            if (lastPanel != null) {
                // A fade-out that is cut short by a new fade-in leaves the panel shown.
                lastPanel.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
                    if (lastPanel.getAlpha() == 0f) {
                        lastPanel.setVisibility(View.GONE);
                    }
                });
            }
        }
        LastPanelDisplayed.getInstance().setLastDisplayedView(panel.getId());
    }
}
