package com.fennetro.pregnancy.ar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsTheNineGalleriesAndOpensTheChosenOne() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.galleries);
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            String expected = activity.getString(activity.getResources().getIdentifier(
                    "Gallery" + (20498 + i) + "_activity_title", "string", activity.getPackageName()));
            assertEquals(expected, list.getAdapter().getItem(i));
        }

        list.performItemClick(null, 4, 4);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery20502.class.getName(), started.getComponent().getClassName());
    }
}
