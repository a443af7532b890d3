package tabs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty: the real TabSpec keeps the tab's content intent. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
