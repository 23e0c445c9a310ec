/*
 * Settings screen. onCreate records the display size, loads the five symbol fields from
 * SettingsStore with their defaults, and wires three controls. The switch writes the enabled flag
 * on each toggle, save writes all five symbols and then sends PREFS_CHANGED_ACTION through
 * LocalBroadcastManager, and activate opens the system accessibility settings and starts
 * AccessibilityGuideService.
 */
package com.brabenex.smartletters.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.brabenex.smartletters.R;
import com.brabenex.smartletters.prefs.SettingsStore;
import com.brabenex.smartletters.services.AccessibilityGuideService;

/**
 * The app's start: turns the feature on and off, sets the five symbols, and leads the user to
 * the accessibility settings.
 */
public class MainActivity extends Activity {

    /**
     * Sent after the symbols are saved, so the running accessibility service reloads them.
     */
    public static final String PREFS_CHANGED_ACTION = "com.brabenex.smartletters.PREFS_CHANGED";

    SettingsStore settings;
    /**
     * Kept as fields because the save listener reads them after onCreate has returned.
     */
    EditText sqrtText, sinText, cosText, tanText, piText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        settings = new SettingsStore(this);

        // The result bubble places itself by the screen's size.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Rewritten every time the activity is created, so the latest display size replaces any
        // earlier one.
        settings.putInt(SettingsStore.KEY_SCREEN_WIDTH, metrics.widthPixels);
        settings.putInt(SettingsStore.KEY_SCREEN_HEIGHT, metrics.heightPixels);

        Switch enabledSwitch = findViewById(R.id.swEnabled);
        // With nothing stored, the feature counts as off.
        enabledSwitch.setChecked(settings.getBoolean(SettingsStore.KEY_ENABLED, false));
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Written on each toggle with no broadcast, unlike the symbols.
                settings.putBoolean(SettingsStore.KEY_ENABLED, checked);
            }
        });

        // The defaults are those of PrefsSyncReceiver.
        sqrtText = symbolField(R.id.etSqrt, SettingsStore.KEY_SQRT_SYMBOL, "\u221A");
        sinText = symbolField(R.id.etSin, SettingsStore.KEY_SIN_SYMBOL, "s");
        cosText = symbolField(R.id.etCos, SettingsStore.KEY_COS_SYMBOL, "c");
        tanText = symbolField(R.id.etTan, SettingsStore.KEY_TAN_SYMBOL, "t");
        piText = symbolField(R.id.etPi, SettingsStore.KEY_PI_SYMBOL, "p");

        findViewById(R.id.btSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field's text is stored as typed, with no check of its length or emptiness.
                settings.putString(SettingsStore.KEY_SQRT_SYMBOL, sqrtText.getText().toString());
                settings.putString(SettingsStore.KEY_SIN_SYMBOL, sinText.getText().toString());
                settings.putString(SettingsStore.KEY_COS_SYMBOL, cosText.getText().toString());
                settings.putString(SettingsStore.KEY_TAN_SYMBOL, tanText.getText().toString());
                settings.putString(SettingsStore.KEY_PI_SYMBOL, piText.getText().toString());
                // Sent only after all five puts. apply updates the in-memory preferences at once,
                // so a receiver in this process that reloads on this broadcast reads the new
                // symbols.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(PREFS_CHANGED_ACTION));
            }
        });

        findViewById(R.id.btActivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                startService(new Intent(MainActivity.this, AccessibilityGuideService.class));
            }
        });
    }

    /**
     * Fills the field with the stored symbol, or with defaultSymbol when the key was never saved,
     * and returns the field so onCreate can keep it.
     */
    private EditText symbolField(int id, String key, String defaultSymbol) {
        EditText field = findViewById(id);
        field.setText(settings.getString(key, defaultSymbol));
        return field;
    }
}
