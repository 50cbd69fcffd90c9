/*
 * Timer task that fires when a click redirect takes too long. It opens the Play page for the ad's
 * package, reports the click and sets handled so later redirects open nothing.
 */
package com.cyrevo.adsdk.model;

import java.util.TimerTask;

final class ClickTimeoutTask extends TimerTask {

    private Ad ad;

    ClickTimeoutTask(Ad ad) {
        super();
        this.ad = ad;
    }

    @Override
    public void run() {
        Ad.openUrl(this.ad.context, "market://details?id=" + this.ad.packageName);
        if (this.ad.clickListener != null) {
            this.ad.clickListener.onClicked();
        }
        this.ad.handled = true;
    }
}
