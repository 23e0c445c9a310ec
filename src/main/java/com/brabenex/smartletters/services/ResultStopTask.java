/*
 * Stops the result bubble service; ShowResultService posts it 5000 ms after creating the bubble.
 */
package com.brabenex.smartletters.services;

class ResultStopTask implements Runnable {
    final ShowResultService service;
    ResultStopTask(ShowResultService service) {
        this.service = service;
    }
    public void run() {
        service.stopSelf();
    }
}
