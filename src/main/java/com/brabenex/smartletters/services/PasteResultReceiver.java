/*
 * Handles the paste broadcast from the result bubble by appending " = " and the result to the text
 * of the field whose change was seen last. It then swaps listeners: the undo receiver is
 * registered and this receiver unregistered, so taps alternate between paste and undo.
 */
package com.brabenex.smartletters.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityNodeInfo;

class PasteResultReceiver extends BroadcastReceiver {
    final ReadTextAccessibilityService service;
    PasteResultReceiver(ReadTextAccessibilityService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(service.focusedNode != null){

            String newText = intent.getStringExtra("result");

            // The text before the paste is saved on the service so UndoResultReceiver can restore
            // it. With "2+3" and result "5", the field becomes "2+3 = 5".
            service.lastText = service.focusedNode.getText().toString();

            Bundle arguments = new Bundle();
            arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE,
                    service.lastText+" = "+newText);

            service.focusedNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
        }
        // The swap happens even when no node is held, so the registered receiver always matches
        // the bubble's pasted state.
        LocalBroadcastManager.getInstance(service).registerReceiver(service.undoReceiver, new IntentFilter(ShowResultService.undoAction));
        // Unregistered after a paste, until UndoResultReceiver registers it again, so later paste
        // broadcasts do not append the result again.
        LocalBroadcastManager.getInstance(service).unregisterReceiver(service.resultReceiver);
    }
}
