/*
 * Lets the user drag or tap the result bubble. On down it records the time, the window position
 * and the raw touch point. On move it sets the position to the start plus the finger's travel. On
 * up, a press shorter than 80 ms calls toggleResult, and the final position is saved to settings
 * for the next bubble.
 */
package com.brabenex.smartletters.services;

import android.view.MotionEvent;
import android.view.View;

import com.brabenex.smartletters.prefs.SettingsStore;

class ResultTouchListener implements View.OnTouchListener {
    final ShowResultService service;
    /**
     * Window position and raw touch point at ACTION_DOWN, used as the base for each move.
     */
    private int startY, startX;
    private float touchRawX, touchRawY;
    ResultTouchListener(ShowResultService service) {
        this.service = service;
    }

    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                service.touchDownTime = System.currentTimeMillis();

                startX = service.layoutParams.x;
                startY = service.layoutParams.y;
                touchRawX = motionEvent.getRawX();
                touchRawY = motionEvent.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta from being affected by the view moving
                // under the finger. A start of (100,400) and a finger moved 30 right and 20 up
                // gives (130,380).
                service.layoutParams.x = startX + (int) (motionEvent.getRawX() - touchRawX);
                service.layoutParams.y = startY + (int) (motionEvent.getRawY() - touchRawY);

                service.windowManager.updateViewLayout(service.rootView, service.layoutParams);
                break;

            case MotionEvent.ACTION_UP:

                // a short press counts as a tap
                long touchUpTime = System.currentTimeMillis();
                if(touchUpTime - service.touchDownTime < 80){
                    service.toggleResult();
                    service.windowManager.updateViewLayout(service.rootView, service.layoutParams);
                }

                // Saved on every release, tap or drag, so ShowResultService.onCreate places the
                // next bubble at this spot.
                service.settings.putInt(SettingsStore.KEY_RESULT_X, service.layoutParams.x);
                service.settings.putInt(SettingsStore.KEY_RESULT_Y, service.layoutParams.y);

                break;
            default:
                // Other actions are not consumed.
                return false;
        }
        return true;
    }
}
