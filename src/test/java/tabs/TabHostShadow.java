package tabs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty: the real TabHost runs and starts each tab's activity. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
