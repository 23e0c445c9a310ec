/*
 * Presses the system Back button through the accessibility service; onServiceConnected posts it
 * 230 ms after its own first Back.
 */
package com.brabenex.smartletters.services;

import android.accessibilityservice.AccessibilityService;

class GlobalActionTask implements Runnable {
    final ReadTextAccessibilityService service;
    GlobalActionTask(ReadTextAccessibilityService service) {
        this.service = service;
    }
    public void run() {
        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }
}
