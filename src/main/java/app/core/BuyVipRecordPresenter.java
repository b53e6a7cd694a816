/*
 * Loads the stored user's VIP order history on the cached thread pool and delivers it to the
 * attached VipOrderCallback view on the main thread. The request carries the device id, the
 * version name and the godin_id, with a Basic Authorization header from the saved token. A 401
 * reply fetches a new auth token and reruns the load. A failed token fetch, another HTTP error, a
 * non-success status or an exception shows the network-error toast and hands the view an empty
 * list. Only a 200 reply without a parsed head leaves the view without a callback.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.evmenia.vssq.utils.AuthError;
import com.evmenia.vssq.utils.NetRequests;
import com.evmenia.vssq.utils.StringUtils;
import com.melveza.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;

public class BuyVipRecordPresenter  extends WeakPresenter<VipOrderCallback> {

    String tag = "BuyVipRecordPresenter";
    /**
     * Context for the error toasts, taken from the constructor.
     */
    BaseActivity activity;
    public BuyVipRecordPresenter( BaseActivity activity){
        this.activity = activity;
    }
    public void loadBuyRecords(){

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                UserInfo userInfo = SQLManager.getInstance().getUserInfo();
                // Without a saved user nothing is sent, and the view gets no callback.
                if(userInfo!=null) {

                    String bearToken = null;
                    String token = userInfo.getToken();
                    if (!StringUtils.isEmpty(token)) {
                        // With no token the header value stays null.
                        bearToken = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP); /** Filed--Authorization*/
                    }

                    BaseRequestBean baseRequestBean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
                    GetUserVipOrderRequest request = new GetUserVipOrderRequest(baseRequestBean, bearToken);

                    try {
                        final GetUserVipOrderResponseBean bean = request.call();
                        // The reply is parsed before the code is checked, but the parsed bean is
                        // used only when the code is 200.
                        int code = request.getResponseCode();

                        if(code != HttpURLConnection.HTTP_OK){
                            if (code == HttpURLConnection.HTTP_UNAUTHORIZED){
                                NetRequests.fetchAuthToken(new NetRequests.AuthCallback(){

                                    @Override
                                    public void onSuccess() {
                                        // The rerun reads the user info again, so it picks up
                                        // whatever token is stored then. Each 401 followed by a
                                        // successful fetch starts one more load.
                                        loadBuyRecords();
                                    }

                                    @Override
                                    public void onError(AuthError error) {
                                        // The toast and the view update are posted to the main
                                        // thread, where they must run.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();

                                                if(isViewAttached()) {
                                                    getView().onVipOrderList(new ArrayList<>());
                                                }
                                            }
                                        });
                                    }
                                });
                            }else{

                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();

                                        if(isViewAttached()) {
                                            getView().onVipOrderList(new ArrayList<>());
                                        }
                                    }
                                });
                            }

                        }else{

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {


                                    // A 200 reply with no parsed bean or head gets no callback,
                                    // unlike the other failure paths.
                                    if (bean != null && bean.getHead()!=null) {

                                        String statusCode = bean.getHead().getStatuscode();
                                        if (ShareCodes.CODE_000000.equals(statusCode)) {
                                            //成功

                                            if(isViewAttached()) {
                                                getView().onVipOrderList(bean.getBody().getWare_order());
                                            }

                                        } else {
                                            // A status is logged only when non-empty, but the
                                            // toast and the empty list follow for every
                                            // non-success status.
                                            if (!StringUtils.isEmpty(bean.getHead().getStatuscode())) {
                                                EventStatistics eventDispatcher = EventStatistics
                                                        .getInstance();

                                                eventDispatcher.logPageView("NetProtocolEvent_GetUserVipOrder_" + statusCode);
                                            }

                                            Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();

                                            if(isViewAttached()) {
                                                getView().onVipOrderList(new ArrayList<>());
                                            }


                                        }

                                    }
                                }
                            });

                        }
                    } catch (IOException | JSONException e) {
                        // A failed call or an unreadable reply ends like a failed status: the
                        // toast and an empty list, so the view stops waiting.
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                                if (isViewAttached()) {
                                    getView().onVipOrderList(new ArrayList<>());
                                }
                            }
                        });
                    }

                }
            }
        });

    }


}
