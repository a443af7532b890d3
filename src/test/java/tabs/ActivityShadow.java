package tabs;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Lets a tab's activity see its TabActivity: getParent() returns the real mParent field. */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
