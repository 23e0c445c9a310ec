/*
 * Runs while started to watch the system clipboard, and supplies the character tests that
 * ClipChangeListener uses to pull an arithmetic expression out of copied text. onCreate loads
 * settings, sets the static running and enabled flags and registers a ClipChangeListener.
 * ReadTextAccessibilityService reads running to decide whether to start this service. onBind
 * returns null, so the service is started and never bound.
 */
package com.brabenex.smartletters.services;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.brabenex.smartletters.prefs.SettingsStore;

public class ClipBoardService extends Service {

    SettingsStore settings;
    ClipChangeListener clipChangeListener;
    /**
     * Static, so other classes can read these without a reference. ReadTextAccessibilityService
     * starts this service whenever running is false.
     */
    public static boolean running = false;
    public static boolean enabled = false;

    /**
     * Matches only the exact strings "(" and ")", so callers test one character at a time.
     */
    public boolean isBracket(String s){
        return (s.equals("(") || s.equals(")") );
    }

    /**
     * Recognises the four single-character operators; the empty string gives false.
     */
    public boolean isOperator(String s){
        if(s.length() > 0) {
            return (
                    s.equals("+")
                            || s.equals("-")
                            || s.equals("*")
                            || s.equals("/"));
        }else{
            return false;
        }
    }

    /**
     * Any string that Double.parseDouble accepts counts, for example "7" or "1e3". In the
     * clipboard scan it gets single characters: a digit passes but "." does not, which is why the
     * caller tests '.' on its own.
     */
    public boolean isNumber(String num)
    {
        try
        {
            Double.parseDouble(num);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        return true;
    }



    public ClipBoardService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        settings = new SettingsStore(this);
        running = true;
        // enabled is set to true here and never cleared, so of the two flags onDestroy clears only
        // running.
        enabled = true;

        ClipboardManager clipBoard = (ClipboardManager)
                getSystemService(CLIPBOARD_SERVICE);
        // The listener is removed in onDestroy, so a destroyed service stops watching.
        clipChangeListener = new ClipChangeListener(this, clipBoard);
        clipBoard.addPrimaryClipChangedListener(clipChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangeListener);
    }

}
