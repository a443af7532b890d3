package tabs;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Empty: the real ActivityGroup runs (Robolectric's own shadow fakes it). */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {
}
