/*
 * Stops the guide overlay service; posted 5000 ms after the overlay appears.
 */
package com.brabenex.smartletters.services;

class GuideStopTask implements Runnable {
    final AccessibilityGuideService service;
    GuideStopTask(AccessibilityGuideService service) {
        this.service = service;
    }

    public void run() {
        service.stopSelf();
    }
}
