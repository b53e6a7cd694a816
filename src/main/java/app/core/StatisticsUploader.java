/*
 * Builds one statistics report from device, account, channel, screen, network and CPU details plus
 * every stored page-usage row. It uploads the report with request.call() on the calling thread and
 * deletes the sent rows when the server answers with the success code. It returns true when there
 * were no rows to send or the upload succeeded. It returns false on a failure status, a missing
 * head or an exception, and the rows then stay for the next attempt.
 */
package app.core;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.UploadStatisticsRequestBean;
import com.evmenia.vssq.net.bean.UploadStatisticsResponseBean;
import com.evmenia.vssq.net.bean.UserStatistics;
import com.evmenia.vssq.utils.CryptoUtils;
import com.evmenia.vssq.utils.DeviceInfoUtils;
import com.evmenia.vssq.utils.DeviceUtils;
import com.evmenia.vssq.utils.StringUtils;
import com.umeng.message.PushAgent;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

public class StatisticsUploader {
    private static final String TAG = StatisticsUploader.class.getSimpleName();

    public boolean uploadStatistics(){
        boolean isSuccess = false;
        UserStatistics userStatistics = new UserStatistics();

        Set<String> deviceIds = DeviceInfoUtils.getDeviceIds();
        StringBuffer deviceIdBuffer = new StringBuffer();
        if (deviceIds == null || deviceIds.isEmpty()) {
            deviceIdBuffer.append(DeviceUtils.getImei());
        } else {
            // Joins the set with commas and no trailing comma: it appends an element, stops if
            // none is left, and otherwise adds a comma. For {a, b, c} this yields "a,b,c". The
            // emptiness check above keeps the first next() from failing.
            Iterator<String> iterator = deviceIds.iterator();
            while (true) {
                deviceIdBuffer.append(iterator.next());
                if (!iterator.hasNext()) {
                    break;
                } else {
                    deviceIdBuffer.append(",");
                }
            }
        }
        userStatistics.setDeviceid(UTDevice.getUtdid(SettingsApplication.getInstance().getApplicationContext()));


        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
        // With no stored user, the account id is the literal "default".
        if (userInfo == null) {
            userStatistics.setAccountid("default");
        } else {
            userStatistics.setAccountid(userInfo.getGodin_id());
        }

        // The date is the current epoch time in milliseconds, as a string.
        userStatistics.setDate(System.currentTimeMillis() + "");

        UserStatistics.OsInfo osInfo = new UserStatistics.OsInfo();
        osInfo.setOs_version(android.os.Build.VERSION.RELEASE);
        osInfo.setOs(android.os.Build.MODEL);
        osInfo.setMac(com.evmenia.vssq.utils.DeviceUtils.getMacAddress());

        // A stored device token takes priority. A new one is derived only when the stored value is
        // empty.
        String deviceInfo = PrefsUtil.getStringPref(ConfigKeys.DeviceKeys.deviceInfoKey,
                ConfigKeys.DeviceKeys.tokenKey, "");
        if (TextUtils.isEmpty(deviceInfo)) {
            String IMEI = DeviceUtils.getImei();
            // When the IMEI is empty or equals the zero string compared here, an underscore plus
            // the MAC, or plus a random hex string if the MAC is empty, is encrypted and saved for
            // later reports.
            if (StringUtils.isEmpty(IMEI) || "000000000000000".equals(IMEI)) {
                //获取不了IMEI，采用MAC替代，再加密保存
                String mac = com.evmenia.vssq.utils.DeviceUtils.getMacAddress();
                String macEn = CryptoUtils.encrypt("_" + (TextUtils.isEmpty(mac) ? CryptoUtils.generateRandomHex() : mac), "com.melveza");
                // An empty encryption result leaves the device id unset, yet that empty value is
                // still saved, so the next call derives a token again.
                if (!TextUtils.isEmpty(macEn)) {
                    osInfo.setDevice_id(macEn);
                }
                PrefsUtil.putPref(ConfigKeys.DeviceKeys.deviceInfoKey,
                        ConfigKeys.DeviceKeys.tokenKey, macEn);
            } else {
                // A usable IMEI is sent as is and is not saved.
                osInfo.setDevice_id(IMEI);
            }
        } else {
            osInfo.setDevice_id(deviceInfo);
        }
        userStatistics.setOs_info(osInfo);
        userStatistics.setVersioncode(SettingsApplication.getInstance().getVersionName());

        String channel = PushAgent.getInstance(SettingsApplication.getInstance()).getMessageChannel();

        if(TextUtils.isEmpty(channel)){
            // Falls back to a fixed channel name when the push agent reports none.
            userStatistics.setChannel("examplechannel");
        }else{
            userStatistics.setChannel(channel);
        }

        int[] screenSize = com.evmenia.vssq.utils.DeviceUtils.getScreenSize(SettingsApplication.getInstance());
        // Writes index 1, then index 0, joined by *, so an array of {1080, 1920} gives
        // "1920*1080".
        userStatistics.setResolution(screenSize[1] + "*" + screenSize[0]);

        DeviceUtils.NetworkTypeInfo info =  DeviceUtils.getNetworkType(SettingsApplication.getInstance());
        // The three network fields stay unset when no type info is returned.
        if(info != null){
            userStatistics.setAccess(info.getKind());
            userStatistics.setNetwork_type(info.getGeneration());
            userStatistics.setSubtype(info.getSubtypeName());
        }

        userStatistics.setCpu(DeviceUtils.getCpuInfo());
        userStatistics.setOperators(DeviceUtils.getSimOperatorName(SettingsApplication.getInstance()));
        userStatistics.setVersion(1);

        userStatistics.setPackage_name(SettingsApplication.getInstance().getPackageName());
        // Ends as the serial of the last row the cursor yields. It is the bound passed to
        // deleteUserStatisticsUpTo after a successful upload.
        int serial_number = 0;


        Cursor cursor = SQLManager.getInstance().getUserStatistics();
        if(cursor != null && cursor.getCount() > 0){
            // The array is sized from getCount and filled one row per moveToNext. The cursor
            // starts before the first row, so the loop reads every row.
            UserStatistics.Data[] datas = new UserStatistics.Data[cursor.getCount()];
            int position = 0;
            while (cursor.moveToNext()){
                datas[position] = new UserStatistics.Data();
                datas[position].setSerial_number(cursor.getInt(cursor.getColumnIndex("serial_number")));
                datas[position].setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
                datas[position].setPagename(cursor.getString(cursor.getColumnIndex("pagename")));
                datas[position].setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
                datas[position].setEndtime(cursor.getString(cursor.getColumnIndex("endtime")));
                serial_number = datas[position].getSerial_number();
                position++;
            }

            userStatistics.setData(datas);

            // Closed after every row is copied and before the network call.
            if(cursor != null){
                cursor.close();
            }
            UploadStatisticsRequestBean requestBean = new UploadStatisticsRequestBean(userStatistics);
            UploadStatisticsRequest request = new UploadStatisticsRequest(requestBean);
            try {
                UploadStatisticsResponseBean responseBean = request.call();
                // A reply without a head leaves isSuccess false and deletes nothing.
                if(responseBean != null && responseBean != null
                        && responseBean.getHead() != null){
                    // Only the success code clears rows. Any other non-empty status code is logged
                    // as a page-view event with the code appended, and the rows are kept.
                    if(ShareCodes.CODE_000000.equals(responseBean.getHead().getStatuscode())){
                        SQLManager.getInstance().deleteUserStatisticsUpTo(serial_number);
                        isSuccess = true;
                    }else{
                        if(!StringUtils.isEmpty(responseBean.getHead().getStatuscode())){
                            EventStatistics.getInstance().logPageView("NetProtocolEvent_UploadStatistics_" + responseBean.getHead().getStatuscode());
                        }
                    }
                }
            } catch (IOException e) {
                // I/O and JSON failures are printed, the method returns false and the rows are
                // kept.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // With no stored rows nothing is sent, and the call still counts as a success.
            if(cursor != null){
                cursor.close();
            }
            isSuccess = true;
        }
        return isSuccess;
    }

}
