/*
 * Runs as one Robolectric test that plays a command script against GameActivity and prints what
 * the app does. runCommands sends System.out and System.err through LineFilter, registers a
 * launcher entry for GameActivity and sets the activity up. It then reads the file named by the
 * "commands" property, skipping blank lines and lines starting with #. Each command is echoed with
 * "> ", dispatched by run, and followed by report, which drains the main looper and prints new
 * started intents, dialogs, notifications, vibration and log lines. The seen set lives for the
 * whole run, so each dialog and notification is printed once.
 */
package com.vector.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.android.vending.billing.StandInStore;
import com.vector.VectorNative;
import com.vector.ads.VectorAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Starts GameActivity under Robolectric and runs the command file named by the system property "commands". */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** Log tags Robolectric's own framework writes; they are not printed. */
    private static final Set<String> FRAMEWORK_TAGS = Set.of("OverlayConfig", "LifecycleMonitor", "WindowOnBackDispatcher");

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    /** Dialogs and notifications already printed. */
    private final Set<Object> seen = new HashSet<>();

    @Test
    public void runCommands() throws Exception {
        // The real console is kept before System.out is replaced, because LineFilter must write to
        // it; printing to System.out from inside the filter would feed back into itself.
        PrintStream console = System.out;
        PrintStream indented = new PrintStream(new LineFilter(console), true);
        System.setOut(indented);
        System.setErr(indented);
        // Registered before setup so that a MAIN/LAUNCHER query on the package manager finds
        // GameActivity in the app's own package.
        addLauncher(new ComponentName(RuntimeEnvironment.getApplication(), GameActivity.class));
        System.out.println("> start");
        // setup runs create, start and resume, so onCreate has installed the callbacks and
        // initialized both bridges before the first command.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        report();
        // The whole script is read up front; with no "commands" property or no such file this
        // throws, and the test fails before any command runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("  ! " + e);
            }
            report();
        }
    }

    private void run(String line) throws Exception {
        // The line splits into at most three parts: the command, the first argument, and all the
        // rest with its spaces kept, so plat 7 {"a": 1} gives [plat, 7, {"a": 1}].
        String[] w = line.split(" ", 3);
        String arg = w.length > 2 ? w[2] : "";
        // Everything after the command word, used by the one-argument commands: "wait 1.5" gives
        // rest "1.5".
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "plat":
                // A missing or non-numeric id throws, which runCommands reports as a failed
                // command.
                System.out.println("  = \"" + VectorNative.invokePlat(Integer.parseInt(w[1]), arg) + "\"");
                break;
            case "ads":
                System.out.println("  = \"" + VectorAds.invokeAds(Integer.parseInt(w[1]), arg) + "\"");
                break;
            case "wait":
                // Seconds become milliseconds, truncated: "wait 0.25" advances the main looper's
                // clock by 250 ms and runs whatever falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                break;
            case "life":
                life(rest);
                break;
            case "call":
                // Any text other than ringing or offhook, including none, sets the idle state.
                int state = rest.equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
                        : rest.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
                shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
                break;
            case "alarms":
                ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                // Loops over a snapshot taken before any alarm fires, so alarms scheduled while
                // firing are left for a later alarms command.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    System.out.println("  alarm fires " + describe(shadowOf(alarm.operation).getSavedIntent()));
                    alarms.fireAlarm(alarm);
                }
                break;
            case "clip":
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", rest));
                break;
            case "dialog":
                // Any word other than yes clicks the negative button; with no dialog shown, the
                // lookup gives null and the command fails.
                int button = rest.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                break;
            case "install":
                install(rest);
                break;
            case "account":
                shadowOf(AccountManager.get(activity)).addAccount(new Account(rest, "com.google"));
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private void life(String step) {
        switch (step) {
            case "start": controller.start(); break;
            case "resume": controller.resume(); break;
            case "pause": controller.pause(); break;
            case "stop": controller.stop(); break;
            case "destroy": controller.destroy(); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Installs a package with a launcher activity; the Play store also gets the stand-in billing service (no key is given). */
    private void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The package gets a launcher activity named pkg + ".Main", so "install com.example.other"
        // registers com.example.other/.Main.
        addLauncher(new ComponentName(pkg, pkg + ".Main"));
        // For the store package, a StandInStore service is registered for the billing BIND action,
        // which IabHelper.startSetup looks up with queryIntentServices before binding.
        if (pkg.equals("com.android.vending")) {
            String action = "com.android.vending.billing.InAppBillingService.BIND";
            ComponentName cn = new ComponentName(pkg, StandInStore.class.getName());
            shadowOf(activity.getPackageManager()).addServiceIfNotPresent(cn);
            shadowOf(activity.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
            // A bindService call with that action and the store package is answered by a fresh
            // StandInStore; each such install creates a new one.
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(action).setPackage(pkg), cn, new StandInStore(activity.getApplication()));
        }
    }

    private static void addLauncher(ComponentName main) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Lets the main looper and background threads run, then prints what came back. */
    private void report() throws InterruptedException {
        // Five rounds of idling plus a 10 ms sleep let background threads, such as IabHelper's
        // query and consume threads, finish and post back; work that takes longer shows up in a
        // later report.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started " + describe(started));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is checked, so if two dialogs open between reports only the last
        // is printed; seen.add is false for one already printed.
        if (dialog != null && dialog.isShowing() && seen.add(dialog)) {
            System.out.println("  dialog \"" + shadowOf(dialog).getTitle() + "\" " + shadowOf(dialog).getMessage());
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (seen.add(n)) System.out.println("  notification \"" + shadowOf(n).getContentTitle() + "\" " + shadowOf(n).getContentText());
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (shadowOf(vibrator).isVibrating()) {
            System.out.println("  vibrate " + shadowOf(vibrator).getMilliseconds() + " ms");
            // Cancelled after printing, so the same vibration is not reported again.
            vibrator.cancel();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (!FRAMEWORK_TAGS.contains(item.tag)) System.out.println("  log " + item.tag + ": " + item.msg);
        }
        ShadowLog.clear();
    }

    /**
     * Builds one line from the action, data, categories, type, component and extras. An extra that
     * holds an Intent is described the same way through recursion and put in brackets, giving
     * something like key=[android.intent.action.SEND type=text/plain].
     */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null) s.append(' ').append(intent.getDataString());
        if (intent.getCategories() != null) s.append(' ').append(intent.getCategories());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) s.append(' ').append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return s.toString().trim();
    }

    /** Passes the host's lines ("> ", "  ") on; indents what the code prints itself; drops stack frames and Robolectric's broadcast trace. */
    private static class LineFilter extends OutputStream {
        private final PrintStream console;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        LineFilter(PrintStream console) {
            this.console = console;
        }

        /**
         * Synchronized because System.out and System.err share this filter, and background threads
         * may print at the same time.
         */
        @Override
        public synchronized void write(int b) {
            if (b != '\n') {
                line.write(b);
                return;
            }
            // Bytes are decoded with the platform default charset; a last line without a newline
            // is never printed.
            String text = line.toString();
            line.reset();
            // Host lines pass through unchanged, and tab-indented stack frames and "Matching
            // wrappers" lines are dropped; a stray print of hello comes out as "  out: hello".
            if (text.startsWith("> ") || text.startsWith("  ")) console.println(text);
            else if (!text.startsWith("\t") && !text.contains("Matching wrappers")) console.println("  out: " + text);
        }
    }
}
