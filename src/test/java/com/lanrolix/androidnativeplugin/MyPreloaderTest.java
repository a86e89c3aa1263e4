/*
 * Checks MyPreloader's static loading dialog: a second Show reuses the dialog already showing
 * instead of opening another, and Hide may be called when nothing is shown.
 */
package com.lanrolix.androidnativeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPreloaderTest {

    @Test
    public void showsOneDialogAtATimeAndHidesOnlyWhatIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Hides first, since the dialog is held statically and may be left showing by another
        // test.
        MyPreloader.Hide();

        MyPreloader.Show(activity, "Loading...");
        ProgressDialog first = MyPreloader.loader;
        MyPreloader.Show(activity, "Loading...");
        assertSame(first, MyPreloader.loader);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(first.isShowing());

        MyPreloader.Hide();
        assertFalse(first.isShowing());
        // A second Hide with nothing shown must still leave IsLoading false.
        MyPreloader.Hide();
        assertFalse(MyPreloader.IsLoading);
    }
}
