/*
 * Checks that a fully set-up launcher puts the ad banner in the same layout as libGDX's view and
 * creates its game.
 */
package ru.calrinor.marketgame.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidGoogleLauncherTest {

    @Test
    public void launcherLaysTheBannerOverTheGameView() {
        AndroidGoogleLauncher launcher = Robolectric.buildActivity(AndroidGoogleLauncher.class).setup().get();
        View banner = launcher.findViewById(R.id.adViewId);
        assertTrue(banner instanceof AdView);
        ViewGroup layout = (ViewGroup) banner.getParent();
        // The game's view is the layout's first child, so the banner, a later child, is drawn over
        // it.
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView20);
        assertNotNull(launcher.game);
    }
}
