/*
 * Static helpers the game calls for platform features: store pages, sharing text and images,
 * vibration, local notifications through the alarm service, mail, call-state events and a music
 * check. Store methods pin the Play Store app when it is installed; otherwise the system picks a
 * handler for the URL. Share methods given a path starting with "assets" first copy that asset to
 * share.png in the shared external-storage folder and share the copy as a file URI.
 * scheduleNewNotification and removeSingleNotification build matching PendingIntents keyed on the
 * message id, and NotificationReceiver shows the notification when the alarm fires.
 */
package com.vector.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vector.VectorNative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class BasePlatform {
	/**
	 * Folder under the external-storage root, ending in a slash, that holds share.png; each asset
	 * copy or getCutScreenPath call replaces the previous file.
	 */
	private static String sdcardSharePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/";

	/**
	 * Deletes any old share.png and makes sure the folder exists, then returns the full path of
	 * that now-absent file; nothing is written here.
	 */
	public static String getCutScreenPath() {
		File delFile = new File(sdcardSharePath, "share.png");
		if (delFile.exists()) {
			delFile.delete();
		}
		new File(sdcardSharePath).mkdirs();
		return sdcardSharePath + "share.png";
	}

	public static void rate(Activity activity,String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// The Play Store component is forced only for Play Store URLs and only when that app
			// is installed; other URLs go to whatever handler the system chooses.
			if(url.contains("play.google.com") && isGooglePlayEnable(activity)){
			goToMarket.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
			}
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(goToMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void moreGame(Activity activity) {
		try {
 			Uri uri= Uri.parse("https://play.google.com/store/apps/developer?id=SampleDev");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// When the store app is installed it is pinned as the handler; otherwise the developer
			// page opens in any app that accepts the web URL.
			if(isGooglePlayEnable(activity)){
				goToMarket.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());}
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(goToMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the Play Store installed, it opens the package page through the market: scheme in the
	 * store app; otherwise it falls back to the web details page for the same package id.
	 */
	public static void otherGame(Activity activity,String pkg) {
		try {
			if(isGooglePlayEnable(activity)){
				Uri uri = Uri.parse("market://details?id=" + pkg);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.setComponent(activity.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(goToMarket);
			}
			else{
				Uri uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s",pkg));
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(goToMarket);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Counts the Play Store as installed when getPackageInfo finds its package;
	 * NameNotFoundException is logged and leaves packageInfo null.
	 */
	public static boolean isGooglePlayEnable(Context activity){
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) { //未安装
			return false;
		} else { //已安装
			return true;
		}
	}
	/**
	 * Same lookup as isGooglePlayEnable, applied to the Facebook app package.
	 */
	public static boolean isFacebookEnable(Context activity){
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) { //未安装
			return false;
		} else { //已安装
			return true;
		}

	}
	
	public static void share(Activity activity, String msg, String path) {
		shareInternal(activity, msg,path);
    }
	/**
	 * Any failure while resolving or copying the image is only logged and leaves uri null, so the
	 * share falls back to plain text instead of aborting.
	 */
	private static void shareInternal(Context activity, String msg, String path) {
		Uri uri = null;
		try {
			if(!TextUtils.isEmpty(path) ){
				if(path.startsWith("assets")){
					File delFile = new File(sdcardSharePath, "share.png");
					if (delFile.exists()) {
						delFile.delete();
					}
					new File(sdcardSharePath).mkdirs(); // 加这个语句用于创建目录
					// Strips "assets" plus one separator character, so "assets/img/a.png" opens
					// "img/a.png" from the APK assets.
					InputStream is = activity.getAssets().open(path.substring("assets".length() + 1, path.length()));
					OutputStream outputStream= new FileOutputStream(delFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					// Copies in chunks of up to 1024 bytes until read returns -1.
					while ((ch = is.read(buf)) != -1) {
						outputStream.write(buf, 0, ch);
					}
					outputStream.flush();
					outputStream.close();
					is.close();
					uri = Uri.parse("file://" + sdcardSharePath + "share.png");
				}
				else {
					// Any other non-empty path is taken as an absolute file-system path.
					uri = Uri.parse("file://"+path);
				}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 Intent intent= new Intent(Intent.ACTION_SEND);  
		 if(uri!=null) {
			 intent.setType("image/*");
			 intent.putExtra(Intent.EXTRA_STREAM, uri);
		 } else {
			 intent.setType("text/plain");
		 }
		 if(msg!=null) 
			 intent.putExtra(Intent.EXTRA_TEXT, msg);
		 try {
			 activity.startActivity(Intent.createChooser(intent, "Share Funny Game via"));  
		 } catch(Exception e){ e.printStackTrace(); }	 
	}
	/**
	 * Pins the Twitter app when one of its activities can open the URL; if several match, the last
	 * one wins because the loop never breaks. Without a match, the intent resolves normally.
	 */
	public static void twFollow(Context activity,String text){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));

		final PackageManager packageManager = activity.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo app : list) {
			if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
				final ActivityInfo activityInfo = app.activityInfo;
				final ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
				intent.setComponent(componentName);
			}
		}
		activity.startActivity(intent);
	 }
	
	/**
	 * Builds the image URI the same way as shareInternal, then tries the Twitter app first and
	 * falls back to the web tweet page. The link comes from the VN_ShareLink metadata value; if
	 * that value is missing or not a valid URL, the URL constructor throws and nothing is shown.
	 */
	public static void twShare(Context activity, String msg, String path) {
		Uri uri = null;
		try {
			if(!TextUtils.isEmpty(path)){
				if(path.startsWith("assets")) {
					File delFile = new File(sdcardSharePath, "share.png");
					if (delFile.exists()) {
						delFile.delete();
					}
					new File(sdcardSharePath).mkdirs(); // 加这个语句用于创建目录
					InputStream is = activity.getAssets().open(path.substring("assets".length() + 1, path.length()));
					OutputStream outputStream= new FileOutputStream(delFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						outputStream.write(buf, 0, ch);
					}
					outputStream.flush();
					outputStream.close();
					is.close();
					uri = Uri.parse("file://"+sdcardSharePath + "share.png");
				} else {
					uri = Uri.parse("file://"+path);
					
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			URL url = new URL(Utility.readAppMetaValue(activity, "VN_ShareLink"));
			Intent tIntent = createTwitterIntent(activity, msg, uri, url);

			if (tIntent != null) {
				activity.startActivity(tIntent);
			} else {
				// The web fallback carries only the message text and the link.
				tIntent = createWebIntent(msg, uri, url);
				if (tIntent != null) {
					activity.startActivity(tIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		    
	}

	/**
	 * Joins msg and url with one space, so "Hi" and a link give "Hi " followed by the link; with
	 * an image, the type becomes image/jpeg. Returns the intent pinned to the first matching
	 * Twitter activity, or null when none can take it.
	 */
	private static Intent createTwitterIntent(Context activity, String msg, Uri uri, URL url) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(msg)) {
			builder.append(msg);
		}
		if (url != null) {
			if (builder.length() > 0)
				builder.append(" ");
			builder.append(url.toString());
		}
		intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		intent.setType("text/plain");
		if (uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/jpeg");
		}

		// Check that twitter exists
		final PackageManager packageManager = activity.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo app : list) {
			if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
				final ActivityInfo activityInfo = app.activityInfo;
				final ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
				intent.setComponent(componentName);
				return intent;
			}
		}
		return null;
	}

	public static void fbLike(Activity activity, String url) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(goToMarket);
	 }
	/**
	 * The arguments are reordered, since internalShareTarget takes path before msg.
	 */
	public static void fbShare(Context activity,String msg,String path) {
		BasePlatform.internalShareTarget( activity,"facebook",path,msg);
	}

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Duration is in milliseconds.
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Lists every activity that accepts image/jpeg sends and builds a fresh intent for each one
	 * whose package or activity name contains target. The first match becomes the chooser's main
	 * intent and the rest are added as initial intents. When nothing matches, remove(0) throws and
	 * the exception is swallowed, so no chooser appears.
	 */
	private static void internalShareTarget( Context activity,String target, String path, String msg) {
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
			if (!resInfos.isEmpty()) {
				for (ResolveInfo resInfo : resInfos) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");

					// Only the names are lower-cased, so target must already be lower-case to
					// match.
					if (resInfo.activityInfo.packageName.toLowerCase().contains(target) ||
							resInfo.activityInfo.name.toLowerCase().contains(target)) {
						intent.putExtra(Intent.EXTRA_SUBJECT, msg);
						intent.putExtra(Intent.EXTRA_TEXT, msg);
						// path is used as a file path as given; unlike the other share methods, no
						// assets copy is made here.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
						targetedShareIntents.add(intent);
					}
				}
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to Share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
						.toArray(new Parcelable[]{}));
				activity.startActivity(chooserIntent);
			}

			return;
		} catch (final Exception e) {
		}
	}

	/**
	 * Builds the web tweet intent with msg and the link URL-encoded; a null msg or url becomes an
	 * empty parameter.
	 */
	private static Intent createWebIntent(String msg, Uri uri, URL url) {
		String linkStr = (url == null) ? "" : url.toString();
		String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", urlEncode(msg),
				urlEncode(linkStr));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
		return intent;
	}

	private static String urlEncode(String s) {
		try {
			// UTF8 is an accepted alias for UTF-8, so the checked exception is only rethrown
			// unchecked.
			return s == null ? "" : URLEncoder.encode(s, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the label from the app's own ApplicationInfo; NotificationReceiver uses it as the
	 * notification title and channel name.
	 */
	public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
	
	/**
	 * Cancels any alarm for the same msgId, then sets a one-shot RTC_WAKEUP alarm. All
	 * PendingIntents share request code 0, so msgId as intent data is what keeps different ids
	 * apart. FLAG_UPDATE_CURRENT refreshes the content extra when an id is reused.
	 */
	public static void scheduleNewNotification(Context activity, String msgId, String text, int delay,int alertType) {
		removeSingleNotification(activity, msgId);
		Intent notificationIntent = new Intent(activity, NotificationReceiver.class);
		notificationIntent.setClass(activity, NotificationReceiver.class);
		notificationIntent.setData(Uri.parse(msgId));
		notificationIntent.putExtra("content",  text);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Calendar calendar = Calendar.getInstance();
		// delay is in seconds of wall-clock time; for example, 3600 fires one hour after the call.
		calendar.add(Calendar.SECOND, delay);
		long futureInMillis = calendar.getTimeInMillis();
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
		System.out.println("_invokeNative,notifica : send");
	}

	public static void removeSingleNotification(Context activity, String id) {
		// Rebuilds an intent equal to the scheduled one for this id, with the same class and data;
		// extras take no part in PendingIntent matching, so cancel finds that alarm.
		Intent notificationIntent = new Intent(activity, NotificationReceiver.class);
		notificationIntent.setClass(activity, NotificationReceiver.class);
		notificationIntent.setData(Uri.parse(id));
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		System.out.println("_invokeNative,notifica : cancel");
	}

	/**
	 * Yields "versionName,model,release"; if the package lookup fails, the version part is empty
	 * and the string starts with a comma.
	 */
	public static String getMailSubject(Activity activity){
		 PackageInfo pInfo;
		String version = "";
		try {
			pInfo = activity.getApplicationContext().getPackageManager()
					.getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
			            version = pInfo.versionName;
		} catch (Exception  e) {
		}

		return version + "," + Build.MODEL+","+Build.VERSION.RELEASE;
	}
	public static void mailUS(final Activity activity,final String adr,String title,String body) {
				// SENDTO with a mailto: URI limits handlers to mail apps; nothing here catches the
				// exception thrown when no such app exists.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

				emailIntent.setData(Uri.parse("mailto:" + adr));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,title);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,body);
				activity.startActivity(emailIntent);
	}


	/**
	 * A single static instance, so unregisterPhoneCall can stop the same listener with
	 * LISTEN_NONE. Each call-state change goes to the game as code 125 with a state word.
	 */
	static PhoneStateListener phonecallListener  = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					VectorNative.invokeGameInMainLooper(125, "disconnected");
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					VectorNative.invokeGameInMainLooper(125, "connected");
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					VectorNative.invokeGameInMainLooper(125, "incoming");
					break;
				default:
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	public static void registerPhoneCall(Context activity) {
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phonecallListener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	public static void unregisterPhoneCall(Context activity){
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phonecallListener,PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * The check is device-wide and does not tell which app is playing.
	 */
	public static boolean isOtherMusic(Context activity){
		AudioManager manager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		if(manager.isMusicActive()){
			return true;
		}
		return false;
	}
}
