/*
 * Checks how BaseFragmentActivity picks its content. The fragment_key extra carries a Fragment
 * class, which the activity instantiates and places in android.R.id.content. The activity finishes
 * when the extra is absent or names a class that is not a Fragment. PlainFragment is public and
 * static with an implicit no-argument constructor, so the fragment manager can instantiate it
 * again on recreation.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class PlainFragment extends Fragment {
    }

    @Test
    public void hostsTheFragmentNamedInTheExtra() {
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra("fragment_key", PlainFragment.class)).setup();
        BaseFragmentActivity activity = controller.get();
        assertTrue(activity.fragment instanceof PlainFragment);
        assertSame(activity.fragment, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(activity.isFinishing());
        // recreated, it keeps the one restored fragment
        activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertSame(activity.fragment, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    @Test
    public void finishesOnAMissingOrBadExtra() {
        assertTrue(Robolectric.buildActivity(BaseFragmentActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra("fragment_key", String.class)).setup().get().isFinishing());
    }
}
