package app.core;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.NetRequests;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The daily background uploads that DailyJobManager.checkMobileInfo and checkQqGroup run. */
@RunWith(RobolectricTestRunner.class)
public class DailyUploadsTest {

    @Before
    public void setUp() {
        Backend.reset();
        TestAccounts.freshStores();
    }

    @Test
    public void uploadsDeviceInfo() throws Exception {
        assertTrue(new NetRequests().uploadMobileInfo());
        String imei = SettingsApplication.getInstance().getDeviceId2();
        JSONObject device = new JSONObject(Backend.post("/__test__/device", "{\"imei\":\"" + imei + "\"}")).getJSONObject("body");
        assertEquals("android", device.getString("os_type"));
        assertEquals("VSZS", device.getString("market"));
        assertEquals(SettingsApplication.getInstance().getVersionName(), device.getString("app_version"));
    }

    @Test
    public void storesCommunityGroupsOfType1() {
        assertTrue(new NetRequests().syncGroups());
        assertEquals("100200301", SQLManager.getInstance().getQqGroupInfo(1).getGroup_number());
    }
}
