/*
 * Drives the app's services and activity through Robolectric. Each test starts from cleared static
 * state, with the feature switched on in the store and a connected ReadTextAccessibilityService.
 * type feeds the service text-change events from a real EditText, startedBubble builds the
 * ShowResultService the app asked to start, and tap and touch send synthetic touches to the
 * bubble's view. The main looper is advanced by hand so that posted work, broadcasts and timed
 * closes run before the assertions.
 */
package com.brabenex.smartletters.services;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.Switch;

import com.brabenex.smartletters.R;
import com.brabenex.smartletters.activities.MainActivity;
import com.brabenex.smartletters.prefs.SettingsStore;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's six jobs, with Robolectric as Android: the services and the activity are the app's
 * own, and text changes, touches and clipboard changes reach them as Android delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ReadTextAccessibilityService service;
    private EditText field;

    @Before
    public void connectService() {
        // Static state outlives a test in Robolectric's class loader.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // These are static fields of the services, cleared here for the same reason.
        ClipBoardService.running = false;
        ShowResultService.visible = false;

        // The store is reached through the shared application context, so each test begins with
        // the feature on until the test changes it.
        new SettingsStore(context).putBoolean(SettingsStore.KEY_ENABLED, true);
        service = Robolectric.setupService(ReadTextAccessibilityService.class);
        service.onServiceConnected();
        field = new EditText(context);
    }

    /**
     * Types text into the field, hands the text change to the service, and returns the bubble it
     * starts, or null.
     */
    private ShowResultService type(String text) {
        field.setText(text);
        // The node mirrors the field, and its actions are routed back to the field. An action the
        // service performs on the node, such as setting text, therefore changes the field itself.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(field);
        field.onInitializeAccessibilityNodeInfo(node);
        node.setClassName(field.getAccessibilityClassName());
        shadowOf(node).setOnPerformActionListener((action, arguments) -> field.performAccessibilityAction(action, arguments));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        service.onAccessibilityEvent(event);
        return startedBubble();
    }

    private ShowResultService startedBubble() {
        // Drains the started-service intents in order and skips any that are not
        // ShowResultService. It builds the first bubble found and runs onStartCommand on it once;
        // intents after it stay queued for the next call.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(ShowResultService.class.getName())) {
                return Robolectric.buildService(ShowResultService.class, intent).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(ShowResultService bubble) {
        touch(bubble.resultLayout, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble.resultLayout, MotionEvent.ACTION_UP, 10, 10);
        // Runs what the tap posted to the main thread before the caller reads the field.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void textChangeShowsTheValueOfTheLastWord() {
        // Only the last word is evaluated, so "total" is left aside and 3*4 gives 12.0.
        assertEquals("12.0", type("total 3*4").resultText.getText().toString());
        // A bare number, an incomplete expression and the lone letter p each start no bubble.
        assertNull(type("5"));
        assertNull(type("3*"));
        assertNull(type("p"));

        // A bubble restarted by the system has no intent, and one started with the feature off has
        // no view.
        Robolectric.buildService(ShowResultService.class).create().get().onStartCommand(null, 0, 1);
        // Neither start asserts anything; they pass when onStartCommand handles a null intent, and
        // the feature being off, without throwing.
        new SettingsStore(context).putBoolean(SettingsStore.KEY_ENABLED, false);
        Robolectric.buildService(ShowResultService.class, new Intent()).create().startCommand(0, 1);
    }

    @Test
    public void tapsPasteTheValueAndUndoIt() {
        ShowResultService bubble = type("total 3*4");
        tap(bubble);
        // The first tap appends " = 12", written without the ".0" the bubble shows, and the second
        // tap removes it again.
        assertEquals("total 3*4 = 12", field.getText().toString());
        tap(bubble);
        assertEquals("total 3*4", field.getText().toString());

        // Division by zero follows double rules and pastes Infinity.
        tap(type("total 1/0"));
        assertEquals("total 1/0 = Infinity", field.getText().toString());
    }

    @Test
    public void dragPlacesTheNextBubbleThatClosesItselfAfterFiveSeconds() {
        ShowResultService bubble = type("total 3*4");
        int x = bubble.layoutParams.x;
        int y = bubble.layoutParams.y;
        touch(bubble.resultLayout, MotionEvent.ACTION_DOWN, 100, 100);
        // The drag moves 50 right and 80 down, and the next bubble starts offset by exactly that.
        touch(bubble.resultLayout, MotionEvent.ACTION_MOVE, 150, 180);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(bubble.resultLayout, MotionEvent.ACTION_UP, 150, 180);

        ShowResultService next = type("total 3*5");
        assertEquals(x + 50, next.layoutParams.x);
        assertEquals(y + 80, next.layoutParams.y);
        // Four seconds after it starts the bubble is still there; one more second and it has
        // stopped itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shadowOf(next).isStoppedBySelf());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(next).isStoppedBySelf());
    }

    @Test
    public void copiedArithmeticShowsABubbleThatDoesNotPaste() {
        type("total 3*4");
        // type already drained the typed bubble's intent, so startedBubble below finds the bubble
        // from the copy.
        Robolectric.setupService(ClipBoardService.class);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "pay 10+5*2"));

        ShowResultService bubble = startedBubble();
        // 10+5*2 is 20, with the word "pay" left aside.
        assertEquals("20.0", bubble.resultText.getText().toString());
        tap(bubble);
        // Tapping the copied result leaves the field as typed.
        assertEquals("total 3*4", field.getText().toString());
    }

    @Test
    public void copiedDecimalWithATrailingSpaceGivesOneBubbleAfterTheWatcherRestarts() {
        // A first watcher is created and destroyed before the second one starts; the copy must
        // still give exactly one bubble.
        Robolectric.buildService(ClipBoardService.class).create().destroy();
        Robolectric.setupService(ClipBoardService.class);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "pay 3.5+1 "));

        assertEquals("4.5", startedBubble().resultText.getText().toString());
        // The second call finds no further ShowResultService intent.
        assertNull(startedBubble());
    }

    @Test
    public void mainActivitySwitchesTheFeatureAndSavesSymbols() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(new SettingsStore(context).getInt(SettingsStore.KEY_SCREEN_WIDTH, 0) > 0);
        Switch enabled = (Switch) activity.findViewById(R.id.swEnabled);
        enabled.performClick();
        // With the switch turned off, a text change starts no bubble.
        assertNull(type("total 3*4"));

        enabled.performClick();
        ((EditText) activity.findViewById(R.id.etSqrt)).setText("r");
        activity.findViewById(R.id.btSave).performClick();
        // LocalBroadcastManager delivers through the main looper, so idling lets the saved-symbols
        // broadcast be delivered before the next text change.
        shadowOf(getMainLooper()).idle();
        // With r saved as the square-root symbol, r(16) gives 4.0.
        assertEquals("4.0", type("r(16)").resultText.getText().toString());
    }

    @Test
    public void activateOpensTheSettingsAndAGuideThatClosesItself() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.btActivate).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Intent intent = shadowOf(activity).getNextStartedService();
        AccessibilityGuideService guide = Robolectric.buildService(AccessibilityGuideService.class, intent).create().get();
        assertEquals("Click on Bubble Calculator and activate the service", guide.infoText.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(guide).isStoppedBySelf());
        // Besides the guide closing itself after five seconds, the accessibility service has
        // performed the back action twice.
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }
}
