/*
 * Keeps CompassActivity in step with the pager. Dragging starts a fragment timer and sets
 * alwaysListen, and any other scroll state clears it. Selecting page 0 registers the network
 * receiver once and posts message 1009. Selecting any other page unregisters the receiver, removes
 * pending 1009 messages and drops the location listeners.
 */
package com.vivo.compass;

import android.support.v4.view.ViewPager;

import com.vivo.compass.util.CompassLogger;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final CompassActivity activity;

    PageChangeListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        CompassLogger.debug("TAG", "===========onPageScrollStateChanged=========");
        // While a drag is in progress, the page about to be left keeps drawing during the swipe.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // The compass timer starts when the current index is 1 and the level timer when it is
            // 0. The running flags keep a timer already marked as running from being started
            // again.
            if (this.activity.compassFragment != null && this.activity.compassFragment.isAdded()
                    && this.activity.fragmentIndex == 1 && !this.activity.compassTaskRunning) {
                this.activity.compassFragment.startTimeTask();
                this.activity.compassTaskRunning = true;
            }
            if (this.activity.levelFragment != null && this.activity.levelFragment.isAdded()
                    && this.activity.fragmentIndex == 0 && !this.activity.levelTaskRunning) {
                this.activity.levelFragment.startTimeTask();
                this.activity.levelTaskRunning = true;
            }
            this.activity.alwaysListen = true;
            return;
        }
        this.activity.alwaysListen = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        CompassLogger.debug("TAG", "===========onPageScrolled=========");
    }

    @Override
    public void onPageSelected(int position) {
        CompassLogger.debug("TAG", "===========onPageSelected=========");
        this.activity.setCurrentDot(position);
        // The branch below reads fragmentIndex, so the new position is stored first.
        this.activity.fragmentIndex = position;
        this.activity.startTimeTask();
        this.activity.releaseWakeLock();
        if (this.activity.fragmentIndex == 0) {
            // networkReceiverRegistered pairs each registration with one unregistration, so
            // repeated selections on the same side add nothing.
            if (!this.activity.networkReceiverRegistered) {
                this.activity.registerNetworkReceiver();
                this.activity.networkReceiverRegistered = true;
            }
            this.activity.mHandler.sendEmptyMessage(1009);
            return;
        }
        if (this.activity.networkReceiverRegistered) {
            this.activity.unregisterNetworkReceiver();
            this.activity.networkReceiverRegistered = false;
        }
        this.activity.mHandler.removeMessages(1009);
        this.activity.unregisterLocationListeners();
    }
}
