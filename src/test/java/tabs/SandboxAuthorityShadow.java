package tabs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks this on SDK 35; no tab intent is a sandbox one. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class SandboxAuthorityShadow {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
