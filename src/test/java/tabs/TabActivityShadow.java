package tabs;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Empty: the real TabActivity runs (Robolectric's own shadow fakes it). */
@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
