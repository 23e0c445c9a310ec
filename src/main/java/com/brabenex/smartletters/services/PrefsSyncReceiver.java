/*
 * Reloads the five shorthand symbols from settings when MainActivity broadcasts a preference
 * change, with the same defaults the service fields start with. The upper-case copies are
 * recomputed from the loaded values, so each pair stays consistent.
 */
package com.brabenex.smartletters.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabenex.smartletters.prefs.SettingsStore;

class PrefsSyncReceiver extends BroadcastReceiver {
    final ReadTextAccessibilityService service;
    PrefsSyncReceiver(ReadTextAccessibilityService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // convertSymbols compares each symbol with a single character, so a stored symbol longer
        // than one character never matches.
        service.sqrtSymbol = service.settings.getString(SettingsStore.KEY_SQRT_SYMBOL,"\u221A");
        service.sinSymbol = service.settings.getString(SettingsStore.KEY_SIN_SYMBOL,"s");
        service.cosSymbol = service.settings.getString(SettingsStore.KEY_COS_SYMBOL,"c");
        service.tanSymbol = service.settings.getString(SettingsStore.KEY_TAN_SYMBOL,"t");
        service.piSymbol = service.settings.getString(SettingsStore.KEY_PI_SYMBOL,"p");

        service.sqrtSymbolUpper = service.sqrtSymbol.toUpperCase();
        service.sinSymbolUpper = service.sinSymbol.toUpperCase();
        service.cosSymbolUpper = service.cosSymbol.toUpperCase();
        service.tanSymbolUpper = service.tanSymbol.toUpperCase();
        service.piSymbolUpper = service.piSymbol.toUpperCase();
    }
}
