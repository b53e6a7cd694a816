/*
 * Fetches the user's VIP status from the service and writes the outcome into every row of
 * DbMigrationV3's table h. The columns written depend on the status code: success stores the
 * body's values, CODE_000029 stores fixed markers, and any other code sets COLUMN_16 to 0. In all
 * three cases COLUMN_15 gets the current time and COLUMN_18 gets 1.
 */
package app.core;

import android.content.ContentValues;

import java.io.IOException;

import org.json.JSONException;

public class VipStatusManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static VipStatusManager INSTANCE=new VipStatusManager();
    public static VipStatusManager getInstance(){
        return  INSTANCE;
    }

    /**
     * Returns true once the update has been issued, whatever the status code; returns false for a
     * null response or when the request throws IOException or JSONException.
     */
    public boolean refreshVipStatus(String imei,String app_version,String godinId, AdsDatabase dbHelper) {
        try {
            VipStatusModels.VipStatusRequest vipStatusRequest=new VipStatusModels.VipStatusRequest(imei,app_version,godinId);
            VipStatusApi.GetUserVipStatusTask getUserVipStatusTask = new VipStatusApi.GetUserVipStatusTask(vipStatusRequest);
            VipStatusModels.VipStatusResponse vipStatusResponse=getUserVipStatusTask.call();
            if (vipStatusResponse == null) return false;
            String status_code = vipStatusResponse.getHead().getStatuscode();
            ContentValues values=new ContentValues();
            values.put(DbMigrationV3.COLUMN_15,String.valueOf(System.currentTimeMillis()));
            if (ShareCodes.CODE_000000.equals(status_code)) {
                // On success COLUMN_16 becomes 1, remaining days and activate are stored as
                // decimal strings, and valid_time and status are copied from the body.
                int activate=vipStatusResponse.getBody().getActivate();
                values.put(DbMigrationV3.COLUMN_13, String.valueOf(vipStatusResponse.getBody().getRemain_days()));
                values.put(DbMigrationV3.COLUMN_14, vipStatusResponse.getBody().getValid_time());
                values.put(DbMigrationV3.COLUMN_16, "1");
                values.put(DbMigrationV3.COLUMN_17, String.valueOf(activate));
                values.put(DbMigrationV3.COLUMN_21,vipStatusResponse.getBody().getStatus());
            } else if (ShareCodes.CODE_000029.equals(status_code)) {
                // CODE_000029 stores -1 in COLUMN_13 and 1 in COLUMN_14, copies activate only when
                // a body is present, and leaves COLUMN_16 unchanged.
                values.put(DbMigrationV3.COLUMN_13, "-1");
                values.put(DbMigrationV3.COLUMN_14, "1");
                if(vipStatusResponse.getBody()!=null) {
                    values.put(DbMigrationV3.COLUMN_17, String.valueOf(vipStatusResponse.getBody().getActivate()));
                }
            } else {
                // Other codes set COLUMN_16 to 0 and leave the VIP detail columns as they were.
                values.put(DbMigrationV3.COLUMN_16, "0");
            }
            values.put(DbMigrationV3.COLUMN_18, "1");
            // A null where clause applies the update to every row in the table.
            dbHelper.update(DbMigrationV3.TABLE_NAME, values, null, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
