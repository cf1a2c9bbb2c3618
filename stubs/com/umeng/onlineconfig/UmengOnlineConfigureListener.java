// Stand-in for the Umeng online-config SDK's listener (not the real one): receives each fetch's parameters, null when the server holds none.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
