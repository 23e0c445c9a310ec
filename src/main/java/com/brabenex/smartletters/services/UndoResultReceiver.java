/*
 * Undo half of the tap cycle on the result bubble. It writes service.lastText, saved by
 * PasteResultReceiver, back into service.focusedNode with the set-text action.
 */
package com.brabenex.smartletters.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Puts back the text saved before the paste, then stops listening for undo and listens for the next
 * paste.
 */
class UndoResultReceiver extends BroadcastReceiver {
    final ReadTextAccessibilityService service;
    UndoResultReceiver(ReadTextAccessibilityService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a node the text stays as it is, but the listener swap below still happens, so
        // the next tap pastes again.
        if(service.focusedNode != null){

            Bundle arguments = new Bundle();
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,service.lastText);

            service.focusedNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        }
        LocalBroadcastManager.getInstance(service).unregisterReceiver(service.undoReceiver);
        // Registering the paste receiver again lets the next tap append the result once more.
        LocalBroadcastManager.getInstance(service).registerReceiver(service.resultReceiver, new IntentFilter(ShowResultService.pasteAction));
    }
}
