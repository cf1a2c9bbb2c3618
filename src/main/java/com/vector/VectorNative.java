/*
 * Connects a native game engine to Android platform services. initNative stores the activity and
 * GL view in static fields and picks a clipboard service by API level. Lifecycle callbacks forward
 * to GmsHelper and to the purchase helper. invokePlat turns numeric method IDs plus string or JSON
 * arguments into platform actions and returns a string result. invokeGameInMainLooper sends calls
 * back into the game. All state is static and shared, and initNative must run before any method
 * that uses mActivity.
 */
package com.vector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.vector.gms.GmsHelper;
import com.vector.iap.CustomIapHelper;
import com.vector.plugin.BasePlatform;
import com.vector.plugin.Utility;
import com.vector.plugin.VectorNativeUnityHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class VectorNative {

    private static GLSurfaceView mGlView;
    private static Activity mActivity;
    private static ClipboardManager currentCM;
    private static android.text.ClipboardManager legacyCM;
    private static CustomIapHelper customIapHelper;

    public static void initNative(Activity act, GLSurfaceView view) {
        mActivity = act;
        mGlView = view;
        // The null checks keep the manager fetched by the first call, so later calls with a new
        // activity reuse it.
        if (Build.VERSION.SDK_INT >= 11 && currentCM == null) {
                currentCM = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        } else if (legacyCM == null) {
                legacyCM = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }

    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void onStart() {
    	GmsHelper.onStart(mActivity);
    }
    
    public static void onStop() {
    	GmsHelper.onStop();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * The purchase helper exists only after invokePlat has handled ID 100, so before that nothing
     * is released.
     */
    public static void onDestroy() {
        if (customIapHelper != null) {
            customIapHelper.onDestroy();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Every result goes to both receivers whatever its request code: first the purchase helper, if
     * one exists, then GmsHelper.
     */
    public static void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        if (customIapHelper != null) {
            customIapHelper.onActivityResult(requestCode, responseCode, intent);
        }
        GmsHelper.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Returns the first clip item's text. A missing clip, an item without text or a null legacy
     * manager raises NullPointerException, which is caught and turned into an empty string.
     */
    @SuppressLint("NewApi") public static String getText() {
        String retString = "";
        if (currentCM != null) {
            ClipData clipData = currentCM.getPrimaryClip();

            try {
                retString = clipData.getItemAt(0).getText().toString();
            } catch (NullPointerException e) {
                retString = "";
            }
        } else {
            try {
                retString = legacyCM.getText().toString();
            } catch (NullPointerException e) {
                retString = "";
            }
        }
        return retString;
    }

    /**
     * Unknown IDs return an empty string. Action IDs return "VectorNative" as an acknowledgement,
     * and query IDs return data. When JSON fails to parse, the stack trace is printed and the
     * acknowledgement is still returned.
     */
    public static String invokePlat(int methodID, String jsonString) {
        switch (methodID) {
            default:
                return "";
            // The helper is created once, but the unconsume list and InitIap run again on every
            // call. split takes a regex, so the bar is escaped: "gem|coin" yields {"gem", "coin"}.
            case 100: {
                if (customIapHelper == null) {
                    customIapHelper = new CustomIapHelper();
                }
                // product ids are separated by a literal '|'
                customIapHelper.SetUnconsumeList(jsonString.split("\\|"));
                customIapHelper.InitIap(mActivity);
                return "VectorNative";
            }
            case 101:
                return Utility.readAppMetaValue(mActivity, jsonString);
            // Expects {"score": long, "category": string}.
            case 102: {
            	JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
                    GmsHelper.updateScore(jsonObj.getLong("score"), jsonObj.getString("category"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
             	return "VectorNative";
            }
            // Reads the key spelled "indentifier", so callers must send that exact key.
            case 103: {
            	JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
                    GmsHelper.updateArchive(jsonObj.getString("indentifier"));
                    return "VectorNative";
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	return "VectorNative";
            }
            case 104: {
                BasePlatform.moreGame(mActivity);
                return "VectorNative";
            }
            // Expects an int "timeScope" and a string "category", which are passed on to the
            // leaderboard screen.
            case 105: {
                JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
                    int timeScope = jsonObj.getInt("timeScope");
                    String category = jsonObj.getString("category");
                    GmsHelper.gotoRank(mActivity, category, timeScope);
				} catch (JSONException e) {
					e.printStackTrace();
				}     
                return "VectorNative";
            }
            // The argument "true", in any letter case, asks the user first with a Yes/No dialog.
            // Any other value opens the rating page at once. Both paths read the link from the
            // VN_ShareLink meta value.
            case 106: {
                if (jsonString.equalsIgnoreCase("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mActivity);
                    builder.setTitle("Rate Us");
                    builder.setMessage("Give us some encouragement?Thank you!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
		                            BasePlatform.rate(
		                                    mActivity,
		                                    Utility.readAppMetaValue(mActivity,
		                                            "VN_ShareLink"));
								}
							});
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
                    builder.show();
                } else {
                    BasePlatform.rate(mActivity, Utility.readAppMetaValue(mActivity,"VN_ShareLink"));
                }
                return "VectorNative";
            }
            // Both IDs parse the same "text" and "imgPath" keys: 107 calls the general share and
            // 108 calls twShare.
            case 107:
            case 108: {
                JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
                    String msg = jsonObj.getString("text");
                    String imagePath = jsonObj.getString("imgPath");
                    if (107 == methodID)
                        BasePlatform.share(mActivity, msg, imagePath);
                    else if (108 == methodID)
                        BasePlatform.twShare(mActivity, msg, imagePath);
				} catch (JSONException e) {
					e.printStackTrace();
				}      
                return "VectorNative";
            }
            case 109: {
                BasePlatform.fbLike(mActivity,
                        Utility.readAppMetaValue(mActivity, "VN_META_FBLIKE"));
                return "VectorNative";
            }
            case 110: {
                BasePlatform.twFollow(mActivity,
                        Utility.readAppMetaValue(mActivity, "VN_META_TWFOLLOW"));
                return "VectorNative";
            }
            case 111: {
                return Utility.getImeiKey(mActivity);
            }
            // Until ID 100 has created the helper, a buy or a restore is silently skipped but
            // still acknowledged.
            case 112: {
            	if (customIapHelper != null) {
            		customIapHelper.buy(mActivity, jsonString);
				}
                return "VectorNative";
            }
            case 113: {
            	if (customIapHelper != null) {
            		customIapHelper.restore();
				}
                return "VectorNative";
            }
            // Stores the "vn_noads" flag through writePlatConfig, and ID 115 reads it back with
            // "false" as the default.
            case 114: {
                Utility.writePlatConfig(mActivity, "vn_noads", "true");
                return "";
            }
            case 115: {
                return Utility.readPlatConfig(mActivity, "vn_noads", "false");
            }
            // The argument must be a decimal integer. Otherwise parseInt throws
            // NumberFormatException, which is not caught here and reaches the caller.
            case 116: {
                BasePlatform.Vibrate(mActivity, Integer.parseInt(jsonString));
                return "VectorNative";
            }
            case 117: {
                return getText();
            }
            case 118: {
                return Utility.readAppMetaValue(mActivity, "VN_ShareLink");
            }
            case 119:
            	return Utility.getLanguage();
            // ID 120 has no case, so it falls to the default and returns an empty string.
            case 121:
            	GmsHelper.gotoAchievement(mActivity);
            	return "VectorNative";
            // Expects the keys "address", "title" and "body" for the mail recipient, subject and
            // body.
            case 122:
            	JSONObject jsonObj;
            	try {
					jsonObj = new JSONObject(jsonString);
                	String email =jsonObj.getString("address");
                	String subject = jsonObj.getString("title");
                	String body = jsonObj.getString("body");
                	BasePlatform.mailUS(mActivity, email, subject, body);
				} catch (JSONException e) {
					e.printStackTrace();
				}      
            	return "VectorNative";
            // Expects "key", "content", an int "delayTim" and an int "badgeNum". A missing key
            // skips the scheduling.
            case 123:
            	JSONObject jobj;
				try {
					jobj = new JSONObject(jsonString);
	            	String key = jobj.getString("key");
	            	String contents = jobj.getString("content");
	            	BasePlatform.scheduleNewNotification(mActivity, key, contents, jobj.getInt("delayTim"), jobj.getInt("badgeNum"));
				} catch (JSONException e) {
					e.printStackTrace();
				}    
            	return "VectorNative";
            case 124:
            	BasePlatform.removeSingleNotification(mActivity, jsonString);
            	return "VectorNative";
            case 125:
            	BasePlatform.registerPhoneCall(mActivity);
            	return "VectorNative";
            case 126:
            	BasePlatform.unregisterPhoneCall(mActivity);
            	return "VectorNative";
            // Always answers "false", whatever the argument.
            case 127:
            	return "false";
            // Uses the activity stored by initNative.
            case 128:
            	GmsHelper.initGms(VectorNative.mActivity);
                return "VectorNative";
            case 129:
            	BasePlatform.otherGame(mActivity, jsonString);
            	return "VectorNative";
        }

    }
    
    /**
     * With a GL view, the runnable is queued onto the renderer thread through queueEvent. Without
     * one, it runs on the UI thread, which requires mActivity to be set. A null runnable is
     * ignored.
     */
    static void invokeGame (final Runnable r) {
    	if (mGlView == null) {
            if (r != null) mActivity.runOnUiThread(r);
    	}
        else {
            if (r != null) mGlView.queueEvent(r);
    	}
    }
    
    
    /**
     * The receiver is chosen when the runnable runs, not when it is posted. A Unity callback
     * registered in between therefore takes over from the JNI call.
     */
    public static void invokeGameInMainLooper(final int methodID, final String jsonString)
    {
    	Runnable r = new Runnable() {
			@Override
			public void run() {

		        if (VectorNativeUnityHelper.callBack != null) {
		        	VectorNativeUnityHelper.callBack.invokeGame(methodID,jsonString);
		        }
		        else{
		        	VectorNative.nativeInvokeGame(methodID,jsonString);
		        }
			}
		};
    	invokeGame(r);
    }

    /**
     * Implemented in the game's native library. If that library is not loaded, calling this throws
     * UnsatisfiedLinkError.
     */
    public static native String nativeInvokeGame(int methodID, String jsonString);

}
