package app.core;

import com.evmenia.vssq.bean.VipInfoBean;

/**
 * The personal centre's view of the VIP state: the stored vip_info (nullable) and the paid check.
 */
public interface VipInfoCallback {
    void onVipInfo(VipInfoBean bean);

    void onVipStatus(boolean paid);
}
