/*
 * Finds the launcher activity through the manifest's launch intent, starts it with that intent and
 * checks that it shows a mobile number field and a submit button.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherFromManifestShowsMobileFieldAndSubmit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.velsavex.Activity.OTPLoginActivity", launch.getComponent().getClassName());

        // The class is loaded by the name the manifest gives, so the test follows whichever
        // activity is declared as launcher.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(screen.findViewById(R.id.otplogin_num) instanceof EditText);
        assertTrue(screen.findViewById(R.id.otplogin_submit) instanceof Button);
    }
}
