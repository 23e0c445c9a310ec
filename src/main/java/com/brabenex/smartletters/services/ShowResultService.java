/*
 * Shows a computed result in a draggable overlay bubble for five seconds. onCreate builds the
 * bubble only when the feature is enabled, positions it from saved coordinates and attaches
 * ResultTouchListener. onStartCommand then fills in the result and whether a tap may paste.
 * toggleResult alternates between sending a paste broadcast and an undo broadcast, switching the
 * bubble's icon and colour each time. The static visible flag lets callers stop an existing bubble
 * before starting a new one.
 */
package com.brabenex.smartletters.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabenex.smartletters.R;
import com.brabenex.smartletters.prefs.SettingsStore;

public class ShowResultService extends Service {
    public static String tag = ReadTextAccessibilityService.class.getSimpleName();
    View rootView;
    RelativeLayout resultLayout;
    TextView resultText;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ImageView undoIcon;

    /**
     * True from onCreate, when the feature is on, until onDestroy.
     */
    public static boolean visible = false;

    double result;
    int screenWidth;
    int screenHeight;

    SettingsStore settings;

    long touchDownTime;

    /**
     * Local broadcast actions; the accessibility service registers PasteResultReceiver and
     * UndoResultReceiver for them.
     */
    public static String pasteAction = "PASTE_ACTION";
    public static String undoAction = "UNDO_ACTION";

    /**
     * canPaste comes from the starting intent; pasted records whether the next tap sends undo
     * rather than paste.
     */
    public boolean canPaste = false;
    public boolean pasted = false;

    public  void toggleResult(){
        String res = ""+result;
        // Splitting on "." gives "3.0" → ["3","0"] → "3". "Infinity" has no "." and stays as it is.
        String resultParts[] =  res.split("\\.");
        // drop a trailing ".0"
        if(resultParts.length > 1 && resultParts[1].equals("0")){
            res = resultParts[0];
        }
        // When canPaste is false, a tap changes nothing.
        if(canPaste) {
            if (!pasted) {
                // After a paste, the bubble shows the undo icon on yellow. The next tap brings
                // back the result text on green and asks for an undo.
                undoIcon.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
                resultLayout.setBackgroundResource(R.drawable.result_circle_yellow);
                Intent pasteIntent = new Intent(pasteAction);
                pasteIntent.putExtra("result", res);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pasteIntent);
                pasted = true;
            } else {
                undoIcon.setVisibility(View.GONE);
                resultText.setVisibility(View.VISIBLE);
                resultLayout.setBackgroundResource(R.drawable.result_circle_green);
                Intent pasteIntent = new Intent(undoAction);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pasteIntent);
                pasted = false;
            }
        }
    }

    public ShowResultService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settings = new SettingsStore(this);

        // When the feature is disabled, no view is created, and onStartCommand then shows nothing.
        if(settings.getBoolean(SettingsStore.KEY_ENABLED,false)) {

            // Posted before the view exists. stopSelf after 5000 ms leads to onDestroy, which
            // removes the view.
            new Handler().postDelayed(new ResultStopTask(this), 5000);

            visible = true;

            // Defaults used when no screen size has been stored.
            screenWidth = settings.getInt(SettingsStore.KEY_SCREEN_WIDTH, 1920);
            screenHeight = settings.getInt(SettingsStore.KEY_SCREEN_HEIGHT, 1080);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            rootView = View.inflate(this, R.layout.service_show_result, null);

            resultLayout = rootView.findViewById(R.id.rlResult);
            resultText = rootView.findViewById(R.id.tvResult);
            undoIcon = rootView.findViewById(R.id.ivUndo);

            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // -1 marks an unset x. With a saved x the bubble is placed from the left edge;
            // otherwise it is centred horizontally.
            if(settings.getInt(SettingsStore.KEY_RESULT_X,-1) != -1) {
                layoutParams.x = settings.getInt(SettingsStore.KEY_RESULT_X, 0);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            }else{
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
            // Without a saved y, the bubble sits half the stored width down; with the default 1920
            // that is 960 pixels.
            layoutParams.y = settings.getInt(SettingsStore.KEY_RESULT_Y, screenWidth/2);

            windowManager.addView(rootView, layoutParams);

            // Touches are handled on the inner layout, not on the root view.
            resultLayout.setOnTouchListener(new ResultTouchListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        visible = false;
        if(rootView != null) {
            windowManager.removeView(rootView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system brings no intent, and with the feature off there is no view.
        if(intent == null || resultText == null){
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra gives 0. The text shows the raw double, such as "5.0", while
        // toggleResult pastes "5".
        result = intent.getDoubleExtra("result",0f);
        resultText.setText(""+result);

        // The clipboard listener passes false and the accessibility service passes true.
        canPaste = intent.getBooleanExtra("canPaste", false);

        return super.onStartCommand(intent, flags, startId);
    }
}
