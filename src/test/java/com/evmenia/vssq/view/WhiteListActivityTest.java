/*
 * Checks WhiteListActivity's two lists of launchable apps. Tapping an app in the list of the rest
 * moves it into the kept list and stores it, and tapping it there moves it back and removes it
 * from storage. The kept list's RecyclerView holds the other list inside its first row, so list()
 * finds the inner view through the outer one, and count() and tapRow() skip that header. setUp
 * gives fresh stores and two apps that resolve for the launcher intent.
 */
package com.evmenia.vssq.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.melveza.R;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    @Before
    public void setUp() {
        TestAccounts.freshStores();
        launcherApp("com.example.notes", "Notes");
        launcherApp("com.example.music", "Music");
    }

    private static void launcherApp(String pkg, String label) {
        Packages.add(pkg, label, 1);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        // Registering the resolve info for the MAIN plus LAUNCHER intent makes a launcher query
        // return this app.
        shadowOf(SettingsApplication.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    private static RecyclerView list(WhiteListActivity a, boolean kept) {
        RecyclerView black = (RecyclerView) a.findViewById(R.id.rv_black_list);
        return kept ? black : (RecyclerView) black.findViewById(R.id.rv_app_unhidden);
    }

    /** Apps shown in the list; the kept list's first row is the header holding the other list. */
    private static int count(WhiteListActivity a, boolean kept) {
        return list(a, kept).getAdapter().getItemCount() - (kept ? 1 : 0);
    }

    private static WhiteListActivity open() {
        WhiteListActivity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        // open waits until the two apps appear across both lists before any test reads them.
        assertTrue(TestAccounts.waitUntil(() -> count(a, false) + count(a, true) == 2));
        return a;
    }

    private static void tapRow(WhiteListActivity a, boolean kept, int row) {
        RecyclerView rv = list(a, kept);
        // Measuring and laying out at a fixed size creates the row views, without which
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(row + (kept ? 1 : 0)).itemView.performClick();
    }

    @Test
    public void tappedAppMovesToTheKeptListAndBack() {
        WhiteListActivity a = open();
        assertEquals(2, count(a, false));

        tapRow(a, false, 0);
        assertTrue(TestAccounts.waitUntil(() -> count(a, true) == 1));
        assertEquals(1, count(a, false));
        assertEquals(1, SQLManager.getInstance().getAppListPackages().size());

        // A second screen reads the stored choice, so the kept app shows there too.
        WhiteListActivity reopened = open();
        assertEquals(1, count(reopened, true));

        // The kept row is tapped on the first screen, whose lists the following assertions read.
        tapRow(a, true, 0);
        assertTrue(TestAccounts.waitUntil(() -> count(a, false) == 2));
        assertEquals(0, SQLManager.getInstance().getAppListPackages().size());
    }
}
