/*
 * Checks that removing a cloned package posts an AppEvent on the default EventBus and deletes that
 * clone's launcher entry, looked up by its number. The test class subscribes itself around each
 * test and collects events into a list. The second test registers the removal first, so the event
 * carries the clone's display name.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.db.SQLManager;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitorSysReceiverTest {
    /**
     * Filled from the EventBus; events arrive asynchronously, so tests poll until it is non-empty.
     */
    private final List<AppEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AppEvent event) {
        events.add(event);
    }

    /**
     * Subscribing per test and unsubscribing afterwards keeps one test's instance from collecting
     * another's events.
     */
    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes a package look installed and adds a launcher entry under the given number, asserting
     * that the number resolves back to the package.
     */
    private void installed(String pck, String number, String name) {
        Packages.add(pck, name, 1);
        SQLManager.getInstance().addLauncherAppFromInstalled(pck, "", "", number, "1");
        assertEquals(pck, SQLManager.getInstance().getLauncherAppByNumber(number).getPck());
    }

    @Test
    public void uninstalledCloneLeavesTheLauncher() {
        installed("com.melveza.private_space03", "3", "Shop");
        Packages.uninstall("com.melveza.private_space03");
        assertTrue(TestAccounts.waitUntil(() -> !events.isEmpty()));
        assertEquals(6, events.get(0).getAction());
        assertEquals("com.melveza.private_space03", events.get(0).getPckName());
        assertNull(SQLManager.getInstance().getLauncherAppByNumber("3"));
    }

    @Test
    public void uninstallStartedByTheLauncherCarriesTheCloneName() {
        installed("com.melveza.private_space10", "10", "Family");
        // The removal is registered before the uninstall, so the event carries the name "Family".
        MonitorSysReceiver.registerInstall(MonitorSysReceiver.InstallStatus.REMOVED, null, null, "10",
                "com.melveza.private_space10", "Family");
        Packages.uninstall("com.melveza.private_space10");
        assertTrue(TestAccounts.waitUntil(() -> !events.isEmpty()));
        assertEquals("Family", events.get(0).getAppName());
        assertNull(SQLManager.getInstance().getLauncherAppByNumber("10"));
    }
}
