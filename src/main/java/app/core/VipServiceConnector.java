package app.core;

import android.os.RemoteException;

import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;

/**
 * The VIP service that BuyVipPresenter asks before and after storing a status. The app has no
 * separate VIP service, so it answers from the stored vip_info row.
 */
public class VipServiceConnector {

    private static final VipService service = new VipService();

    public static VipService getService() {
        return service;
    }

    public static class VipService {

        /** VIP while the stored status is 1 and days remain (0 = last day). */
        public boolean isVip() throws RemoteException {
            VipInfoBean vipInfo = SQLManager.getInstance().getVipInfo(SQLManager.getInstance().getGodinId());
            return vipInfo != null && vipInfo.getStatus() == 1 && vipInfo.getRemain_days() >= 0;
        }

        /** Nothing to refresh: isVip always reads the stored row. */
        public void refreshVip() throws RemoteException {
        }
    }
}
