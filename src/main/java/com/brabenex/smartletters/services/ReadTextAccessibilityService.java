/*
 * Watches text changes in EditText fields, evaluates the last space-separated word as an
 * expression and starts ShowResultService with the result and pasting allowed. It keeps the edited
 * node and its text for PasteResultReceiver and UndoResultReceiver, which take turns being
 * registered for the bubble's paste and undo broadcasts. It also starts ClipBoardService when that
 * is not running, and applies symbol changes through PrefsSyncReceiver. settings is assigned in
 * onServiceConnected, and the event handler relies on it being set.
 */
package com.brabenex.smartletters.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.math.lib.core.Expression;

import com.brabenex.smartletters.activities.MainActivity;
import com.brabenex.smartletters.prefs.SettingsStore;

public class ReadTextAccessibilityService extends AccessibilityService{
    SettingsStore settings;
    public static String TAG = ReadTextAccessibilityService.class.getSimpleName();
    /**
     * Source node of the latest text change; the paste and undo receivers write into this node.
     */
    AccessibilityNodeInfo focusedNode;
    /**
     * Field text saved just before a paste and put back by undo.
     */
    String lastText;
    String lastResult;

    /**
     * Single characters typed as shorthand for functions and pi; PrefsSyncReceiver replaces them
     * from settings.
     */
    String sqrtSymbol = "\u221A";
    String sinSymbol = "s";
    String cosSymbol = "c";
    String tanSymbol = "t";
    String piSymbol = "p";

    String sqrtSymbolUpper = "\u221A";
    String sinSymbolUpper = "S";
    String cosSymbolUpper = "C";
    String tanSymbolUpper = "T";
    String piSymbolUpper = "P";

    /**
     * resultReceiver and undoReceiver are registered one at a time, swapping on each paste and
     * undo.
     */
    BroadcastReceiver resultReceiver = new PasteResultReceiver(this);

    BroadcastReceiver undoReceiver = new UndoResultReceiver(this);

    private BroadcastReceiver prefsReceiver = new PrefsSyncReceiver(this);

    /**
     * Expands each shorthand character into a function name; with the defaults "s30+p" becomes
     * "sin30+pi". The checks run in a fixed order, so if two symbols share a character, the
     * earlier one wins.
     */
    public String convertSymbols(String string){
        char symbols[] = string.toCharArray();
        String newString = "";
        for(int i=0; i<symbols.length; i++){
            if((""+symbols[i]).equals(sqrtSymbol)){
                newString += "sqrt";
            }else if((""+symbols[i]).equals(sinSymbol)){
                newString += "sin";
            }else if((""+symbols[i]).equals(cosSymbol)){
                newString += "cos";
            }else if((""+symbols[i]).equals(tanSymbol)){
                newString += "tan";
            }else if((""+symbols[i]).equals(piSymbol)){
                newString += "pi";
            }else{
                newString += symbols[i];
            }
        }
        return newString;
    }

    /**
     * Like ClipBoardService.isNumber, but a lone "." also counts as numeric, even though
     * Double.parseDouble rejects it.
     */
    public boolean isNumeric(String string){
        boolean numeric = true;
        if(string.equals(".")){
            return numeric;
        }else{
            try {
                Double.parseDouble(string);
            } catch (NumberFormatException e) {
                numeric = false;
            }
            return numeric;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Nothing happens unless the stored enabled setting is true.
        if(settings.getBoolean(SettingsStore.KEY_ENABLED,false)) {

            // Every event that arrives while enabled restarts the clipboard watcher if its static
            // running flag is false.
            if(!ClipBoardService.running){
                startService(new Intent(this, ClipBoardService.class));
            }

            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
                focusedNode = event.getSource();

                try {
                    CharSequence className = focusedNode.getClassName();

                    if (className.equals("android.widget.EditText")) {
                        String text = focusedNode.getText().toString();
                        // split drops trailing empty strings, so "2+3 " still evaluates "2+3", and
                        // "4 2*3" evaluates "2*3".
                        String textParts[] = text.split(" ");

                        // evaluate only the last word of the typed text
                        String string = convertSymbols(textParts[(textParts.length - 1)]);

                        Log.i(TAG,"string: "+string);

                        Expression expr = new Expression(string);
                        double result = expr.calculate();

                        lastResult = (result + "");

                        Intent intent = new Intent(this, ShowResultService.class);
                        // true lets a tap on the bubble paste into this field.
                        intent.putExtra("canPaste", true);

                        if (ShowResultService.visible) {
                            stopService(intent);
                        }

                        // A lone "p" converts to "pi" and is excluded, so typing pi alone shows no
                        // bubble. Otherwise the clipboard rule applies: a plain number such as "7"
                        // shows nothing.
                        if (!Double.isNaN(result) && !string.equals("pi")) {
                            if (string.length() < 1 || !isNumeric(string)) {
                                intent.putExtra("result", result);
                                startService(intent);
                                // The paste receiver is registered only when a bubble is started,
                                // so the bubble's paste broadcast reaches this field.
                                LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter(ShowResultService.pasteAction));
                            } else if (Double.parseDouble(string) != result) {
                                intent.putExtra("result", result);
                                startService(intent);
                                LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter(ShowResultService.pasteAction));
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i(TAG, "Service Connected");

        settings = new SettingsStore(this);

        // One Back action now and a second one 230 ms later through GlobalActionTask.
        this.performGlobalAction(GLOBAL_ACTION_BACK);
        new Handler().postDelayed(new GlobalActionTask(this), 230);

        // prefsReceiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(prefsReceiver, new IntentFilter(MainActivity.PREFS_CHANGED_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(prefsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(undoReceiver);
    }
}
