/*
 * Tests MarketLocaleManager's key joining, text lookup and help pages. Before each test, a
 * Robolectric AndroidApplication is initialized with an empty adapter, so the libGDX backend
 * exists before the manager is created.
 */
package ru.calrinor.marketgame.localemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketLocaleManagerTest {

    @Before
    public void startBackend() {
        Robolectric.buildActivity(AndroidApplication.class).create().get().initialize(new ApplicationAdapter() {});
    }

    @Test
    public void keysAreJoinedIntoBundleKeys() {
        MarketLocaleManager locale = new MarketLocaleManager();
        // Words are joined and each later word is capitalised: "per-day" loses its hyphen and
        // becomes "Perday", and a double space adds no empty word.
        assertEquals("bonusPerday", locale.prepareKeyForBundle("bonus per-day"));
        assertEquals("orderTrade", locale.prepareKeyForBundle("order  trade"));
        assertEquals("English", locale.get("locale name"));
    }

    /**
     * The timeout ends the test if reading help pages never finds a missing page.
     */
    @Test(timeout = 10000)
    public void helpPagesEndAtTheFirstMissingPage() {
        Array<String> pages = new MarketLocaleManager().getInfo("Finances");
        // Three entries are expected, and the first is the title.
        assertEquals(3, pages.size);
        assertEquals("Finances", pages.first());
        assertTrue(pages.get(1).startsWith("Own funds"));
    }
}
