/*
 * Robolectric tests that call VectorNative.invokePlat by method id and check the answer or its
 * effect on the simulated device: started intents, a dialog, vibration, the clipboard, alarms,
 * notifications, phone-call callbacks and analytics log lines. Each test runs on GameTestBase's
 * fresh activity. Started activities are read in order with nextStarted, and callbacks to the game
 * collect in calls. Ids whose result the game ignores answer "VectorNative" in the cases checked
 * here.
 */
package com.vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.vector.gms.AnalyticsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class PlatformTest extends GameTestBase {

    /**
     * Expected address of this game's own store page; 118 must return it, and the rate flow must
     * open it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.vector.game.free.drift.race";

    @Test
    public void answersFromTheManifest() {
        // 118 ignores its argument; 101 looks up the meta-data key given as argument and answers
        // an empty string for a key that is absent.
        assertEquals(STORE_PAGE, VectorNative.invokePlat(118, ""));
        assertEquals("https://www.facebook.com/driftrace.game", VectorNative.invokePlat(101, "VN_META_FBLIKE"));
        assertEquals("", VectorNative.invokePlat(101, "VN_NOT_THERE"));
    }

    @Test
    public void answersFromTheDevice() {
        // Both the permission grant and a shadow device id are set before 111;
        // deviceKeyIsEmptyWithoutOne checks the case with neither.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", VectorNative.invokePlat(111, ""));
        // Locale.setDefault changes the JVM-wide default, and 119 reports only the language part,
        // so FRANCE gives "fr" rather than "fr_FR".
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", VectorNative.invokePlat(119, ""));
    }

    @Test
    public void deviceKeyIsEmptyWithoutOne() {
        // With no permission and no id, 111 must still answer an empty string instead of throwing.
        assertEquals("", VectorNative.invokePlat(111, ""));
    }

    @Test
    public void noAdsFlagIsStored() {
        // The flag read by 115 starts as "false"; calling 114 answers "" and sets it, so the next
        // 115 answers "true".
        assertEquals("false", VectorNative.invokePlat(115, ""));
        assertEquals("", VectorNative.invokePlat(114, ""));
        assertEquals("true", VectorNative.invokePlat(115, ""));
    }

    @Test
    public void fixedAndUnknownAnswers() {
        // 127 answers "false" whatever it is given, an unknown id such as 999 answers "", and 102
        // with text that is not JSON still answers "VectorNative" and starts nothing.
        assertEquals("false", VectorNative.invokePlat(127, "anything"));
        assertEquals("", VectorNative.invokePlat(999, "{}"));
        assertEquals("VectorNative", VectorNative.invokePlat(102, "not json"));
        assertNull(nextStarted());
    }

    @Test
    public void vibrates() {
        // The argument is parsed as a number of milliseconds, and 250 must reach the vibrator
        // unchanged.
        assertEquals("VectorNative", VectorNative.invokePlat(116, "250"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test(expected = NumberFormatException.class)
    public void vibrateNeedsANumber() {
        // A non-numeric duration must reach the caller as NumberFormatException rather than being
        // swallowed.
        VectorNative.invokePlat(116, "long");
    }

    @Test
    public void readsTheClipboard() {
        // An empty clipboard answers ""; once a plain-text clip is set, 117 returns its text as it
        // is.
        assertEquals("", VectorNative.invokePlat(117, ""));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("code", "GIFT-2024"));
        assertEquals("GIFT-2024", VectorNative.invokePlat(117, ""));
    }

    @Test
    public void opensStorePages() {
        // 104 opens the developer page as a plain view intent with no component, so any handler
        // may take it.
        VectorNative.invokePlat(104, "");
        Intent more = nextStarted();
        assertEquals("https://play.google.com/store/apps/developer?id=SampleDev", more.getDataString());
        assertNull(more.getComponent());

        // Before any store package is installed, 129 falls back to the web details page of the
        // package it is given.
        VectorNative.invokePlat(129, "com.other.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.other.game", nextStarted().getDataString());

        // Once the store package has a launcher activity, the same call must switch to a market:
        // link aimed at that package.
        install("com.android.vending");
        VectorNative.invokePlat(129, "com.other.game");
        Intent market = nextStarted();
        assertEquals("market://details?id=com.other.game", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    @Test
    public void ratesAtOnceOrAfterAsking() {
        // 106 takes a boolean string, and the "TRUE" case shows it is read without regard to case:
        // false opens the store page at once, while true starts nothing and shows a rate dialog
        // first.
        VectorNative.invokePlat(106, "false");
        assertEquals(STORE_PAGE, nextStarted().getDataString());

        VectorNative.invokePlat(106, "TRUE");
        assertNull(nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(dialog).getTitle().toString());
        // idle() lets any work posted by the click run before the started intent is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void sharesAndFollows() throws Exception {
        // 107 reads JSON with text and imgPath; an empty imgPath gives a text/plain send, wrapped
        // in a chooser, that carries the text as EXTRA_TEXT.
        VectorNative.invokePlat(107, "{\"text\":\"Beat my lap\",\"imgPath\":\"\"}");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Beat my lap", send.getStringExtra(Intent.EXTRA_TEXT));

        // With no client app installed, 108 opens a web intent whose query holds the form-encoded
        // text (spaces become +) and the store page, URL-encoded, as url.
        VectorNative.invokePlat(108, "{\"text\":\"Beat my lap\",\"imgPath\":\"\"}");
        assertEquals("https://twitter.com/intent/tweet?text=Beat+my+lap&url=" + java.net.URLEncoder.encode(STORE_PAGE),
                nextStarted().getDataString());
        install("com.twitter.android");
        IntentFilter tweet = new IntentFilter(Intent.ACTION_SEND, "image/*");
        tweet.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.twitter.android", "com.twitter.android.Main"), tweet);
        VectorNative.invokePlat(108, "{\"text\":\"Beat my lap\",\"imgPath\":\"/sdcard/lap.png\"}");
        assertEquals("file:///sdcard/lap.png", nextStarted().getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // 109 opens the same page that 101 returns for VN_META_FBLIKE; 110 opens a second fixed
        // page.
        VectorNative.invokePlat(109, "");
        assertEquals("https://www.facebook.com/driftrace.game", nextStarted().getDataString());
        VectorNative.invokePlat(110, "");
        assertEquals("https://twitter.com/driftrace_game", nextStarted().getDataString());
    }

    @Test
    public void mailsUs() {
        // 122 builds a SENDTO intent with a mailto: address, putting title into the subject and
        // body into the text.
        VectorNative.invokePlat(122, "{\"address\":\"help@example.com\",\"title\":\"Bug\",\"body\":\"Car stuck\"}");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Car stuck", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void schedulesFiresAndCancelsNotifications() {
        install(activity.getPackageName());
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // delayTim is in seconds: 60 puts the trigger 60000 ms ahead, and the lower bound of 55000
        // allows for time passing between scheduling and the check.
        VectorNative.invokePlat(123, "{\"key\":\"daily\",\"content\":\"Fuel is full\",\"delayTim\":60,\"badgeNum\":1}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(in > 55000 && in <= 60000);

        // After firing and idling there must be a notification with id 1 showing the content text,
        // using the drawable named app_icon as its small icon, sitting on a channel that is
        // registered and carrying an immutable content PendingIntent.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals("Fuel is full", shadowOf(shown).getContentText().toString());
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
                shown.getSmallIcon().getResId());
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        // Scheduling the same key again must replace the alarm, leaving one; 124 cancels by key,
        // leaving none.
        VectorNative.invokePlat(123, "{\"key\":\"daily\",\"content\":\"Again\",\"delayTim\":60,\"badgeNum\":1}");
        assertEquals(1, alarms.getScheduledAlarms().size());
        VectorNative.invokePlat(124, "daily");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reportsPhoneCalls() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // 125 starts listening to call states; calls is cleared after idling so that only the
        // three state changes are compared.
        VectorNative.invokePlat(125, "");
        idle();
        calls.clear();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        // Ringing, off-hook and idle map in order to incoming, connected and disconnected, each
        // sent to the game under id 125.
        assertEquals(java.util.List.of("plat 125 incoming", "plat 125 connected", "plat 125 disconnected"), calls);

        // After 126 the listener is gone, so a further ring adds nothing and the count stays at
        // three.
        VectorNative.invokePlat(126, "");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(3, calls.size());
    }

    @Test
    public void tracksAnalytics() {
        // The log is cleared first so that only lines from this hit are searched for the id and
        // each field.
        ShadowLog.clear();
        AnalyticsHelper.sendTrackMsg("Garage", "race", "win", "track1", 3);
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("UA-10000000-1"));
        assertTrue(log, log.contains("Garage"));
        assertTrue(log, log.contains("race") && log.contains("win") && log.contains("track1"));
        ShadowLog.clear();
        // An event whose fields are all empty and whose value is 0 must send nothing, which shows
        // as the id's absence from the log.
        AnalyticsHelper.sendTrackMsg("", "", "", "", 0);
        assertFalse(ShadowLog.getLogs().toString().contains("UA-10000000-1"));
    }
}
