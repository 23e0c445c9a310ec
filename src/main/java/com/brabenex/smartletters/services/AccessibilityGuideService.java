/*
 * Shows a short-lived hint overlay that tells the user to switch on the app's service. onCreate
 * inflates the guide layout and adds it to the window as a full-width, non-focusable overlay near
 * the top. It fills in the text with the app name, starts a fade-out animation and posts
 * GuideStopTask to call stopSelf after 5000 ms. onDestroy then takes the view off the window, so
 * the hint stays on screen only while the service runs.
 */
package com.brabenex.smartletters.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brabenex.smartletters.R;

public class AccessibilityGuideService extends Service {

    View guideView;
    TextView infoText;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    public AccessibilityGuideService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        guideView = View.inflate(this, R.layout.service_accessibility_guide, null);

        // MATCH_PARENT width and WRAP_CONTENT height give a strip across the screen.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and TRANSLUCENT lets the
        // layout's transparent parts show through.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        );
        layoutParams.x = 0;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the strip starts
        // 350 pixels down at the left edge.
        layoutParams.y = 350;
        layoutParams.gravity = Gravity.TOP| Gravity.LEFT;


        windowManager.addView(guideView, layoutParams);

        infoText = guideView.findViewById(R.id.tvInfo);
        infoText.setText("Click on "+this.getResources().getString(R.string.app_name)+" and activate the service");
        // remove the hint overlay after a few seconds
        new Handler().postDelayed(new GuideStopTask(this), 5000);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        infoText.startAnimation(fadeOut);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView pairs with the addView in onCreate; without it the overlay would stay on
        // screen after the service stops.
        if(guideView != null) {
            windowManager.removeView(guideView);
        }
    }
}
