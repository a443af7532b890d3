/*
 * Stand-in for the appkefu customer-service chat SDK's KFAPIs (a chat service, not rebuilt): the
 * service is offline. Logging in connects to nothing, an online check answers nothing, and a chat
 * cannot start.
 */
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.widget.Toast;

public class KFAPIs {

    public static void visitorLogin(Context context) {
    }

    public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
    }

    public static void startChat(Context context, String workgroup, String title, String greeting, boolean showVoice,
            int maxWords, String agentAvatar, String userAvatar, boolean forceEvaluate, boolean showHistory, Object extra) {
        Toast.makeText(context, "客服不在线", Toast.LENGTH_SHORT).show();
    }
}
