/*
 * Runnable that, when run, asks the given AdManager to load its PS ad.
 */
package com.cyrevo.adsdk;

final class AdLoadTask implements Runnable{

    private AdManager manager;

    AdLoadTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.loadPsAd();
    }

}
