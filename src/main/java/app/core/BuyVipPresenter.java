/*
 * Drives the VIP purchase screen: it lists VIP wares, places a purchase, launches payment, polls
 * an order's status and refreshes the user's VIP state. Each network method queues its work on the
 * cached thread pool and sends a request bean built from the app's device id and version name.
 * Results are posted to the main looper and reach the VipWareCallback view only while
 * isViewAttached() holds. On a 401, the authorized calls fetch a new auth token and rerun;
 * purchase and order polling rerun with the token stored in SQLManager's user info.
 * refreshVipStatus also writes VIP state to the database and notifies other components.
 */
package app.core;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusRequestBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareRequestBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.utils.AuthError;
import com.evmenia.vssq.utils.NetRequests;
import com.evmenia.vssq.utils.StringUtils;
import com.melveza.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BuyVipPresenter extends WeakPresenter<VipWareCallback> {


    /**
     * Used for toasts, for starting payment and for the activated dialog. It stays null when the
     * no-argument constructor is used, as ActivateVipPresenter does.
     */
    BuyVipActivity activity;

    /**
     * Leaves activity null, so startPay needs the other constructor, and refreshVipStatus never
     * builds the activated dialog.
     */
    public BuyVipPresenter( ) {
    }

    public BuyVipPresenter(BuyVipActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches one page of wares. The page number goes unchanged into the request bean, next to the
     * fixed code VSZS.
     */
    public void getVipWare(final int page) {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                GetVipWareRequestBean bean = new GetVipWareRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), "VSZS", page);
                GetChannelVipWareRequest request = new GetChannelVipWareRequest(bean);
                try {
                    // No Authorization header is sent and no HTTP code is checked here: the parsed
                    // reply alone decides the outcome.
                    final GetVipWareResponseBean responseBean = request.call();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A null reply or a null head produces no callback at all, so the view
                            // keeps whatever state it had.
                            if (responseBean != null && responseBean.getHead()!=null) {
                                String statusCode = responseBean.getHead().getStatuscode();
                                if (ShareCodes.CODE_000000.equals(statusCode)) {

                                    if(isViewAttached()) {
                                        getView().onVipWareList(responseBean.getBody().getWare_list());
                                    }
                                } else {
                                    // A status is logged only when non-empty, but the toast and
                                    // the null list follow for every non-success status, an empty
                                    // one included.
                                    if (!StringUtils.isEmpty(responseBean.getHead().getStatuscode())) {
                                        EventStatistics eventDispatcher = EventStatistics
                                                .getInstance();

                                        eventDispatcher.logPageView("NetProtocolEvent_GetChannelVipWare_" + statusCode);
                                    }

                                    Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();
                                    if (isViewAttached()) {

                                        // Null, not an empty list, marks the failure for the view.
                                        getView().onVipWareList(null);
                                    }
                                }
                            }
                        }
                    });

                } catch (IOException e) {
                    // An IO or JSON failure is only printed, and the view gets no callback.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The pay channel goes into the bean's status field. token2 is the token to authorize with, so
     * the first call can use a token other than the stored one.
     */
    public void buyVipWare(final String godin_id,final String wareId,final String token2, final int payChannel) {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {


                // This starts as an empty string, not null as in the other methods, so a missing
                // token passes an empty string to BuyVipWareRequest.
                String bearToken = "";
                String token = token2;
                if( !StringUtils.isEmpty(token)) {
                    bearToken =  "Basic "+Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP); /** Filed--Authorization*/
                }



                BuyVipWareRequestBean bean = new BuyVipWareRequestBean();
                bean.setApp_version(SettingsApplication.getInstance().getVersionName());
                bean.setImei(SettingsApplication.getInstance().getDeviceId2());
                bean.setGodin_id(godin_id);
                bean.setWare_id(wareId);
                bean.setStatus(payChannel);
                BuyVipWareRequest request = new BuyVipWareRequest(bean,bearToken);

                try {

                    final BuyVipWareResponseBean responseBean = request.call();
                    // Any code other than 200 skips the parsed reply: 401 goes to the token
                    // refresh, and every other code goes to the generic error.
                    int code = request.getResponseCode();

                    if(code != 200){
                        if (code == HttpURLConnection.HTTP_UNAUTHORIZED){
                            NetRequests.fetchAuthToken(new NetRequests.AuthCallback(){

                                @Override
                                public void onSuccess() {
                                    UserInfo userInfo = SQLManager.getInstance().getUserInfo();
                                    // The rerun uses the token now stored in the user info rather
                                    // than token2, and it runs as a new pool task because
                                    // buyVipWare queues its own work.
                                    buyVipWare(godin_id, wareId,userInfo.getToken() , payChannel);

                                }

                                @Override
                                public void onError(AuthError error) {
                                    // A failed token fetch closes the purchase screen if it is
                                    // still open; no view callback is made.
                                    if (activity!=null&&!activity.isFinishing()){
                                        activity.finish();

                                    }
                                }
                            });
                        }else{
                            // For any other HTTP error, the toast and a null purchase result are
                            // posted to the main thread, where toasts and view updates must run.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();

                                    if (isViewAttached()) {

                                        getView().onBuyVipWare(null);
                                    }
                                }
                            });
                        }
                    }else{

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (responseBean != null && responseBean.getHead()!=null) {
                                    String statusCode = responseBean.getHead().getStatuscode();
                                    if (ShareCodes.CODE_000000.equals(statusCode)) {

                                        if(isViewAttached()) {
                                            // On success the whole response body goes to the view.
                                            getView().onBuyVipWare(responseBean.getBody());
                                        }
                                    } else if (ShareCodes.CODE_000032.equals(statusCode)) {

                                        // CODE_000032 requests the purchase again with the same
                                        // arguments and the same token. Each such reply queues one
                                        // more attempt, and no count of attempts is kept.
                                        buyVipWare(godin_id, wareId,token, payChannel);
                                    } else {
                                        // Any other status is logged when non-empty, then the view
                                        // gets a null result; unlike the HTTP-error path, no toast
                                        // is shown.
                                        if (!StringUtils.isEmpty(responseBean.getHead().getStatuscode())) {
                                            EventStatistics eventDispatcher = EventStatistics
                                                    .getInstance();

                                            eventDispatcher.logPageView("NetProtocolEvent_BuyVipWare_" + statusCode);
                                        }

                                        if (isViewAttached()) {

                                            getView().onBuyVipWare(null);
                                        }
                                    }
                                }
                            }
                        });
                    }

                } catch (IOException e) {
                    // An IO or JSON failure is only printed, and the view receives no purchase
                    // result.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the payment parameters to whatever handles the custom start-pay action. The HashMap
     * travels as a Serializable extra under the key parameter, and the activity given to the
     * constructor starts the intent.
     */
    public void startPay(HashMap<String, String> parameter) {

        Intent intent = new Intent(
                "com.melveza.start_pay_action");
        intent.putExtra("parameter", parameter);
        activity.startActivity(intent);
    }


    /**
     * Asks for the status of one order. orderNum is wrapped in a single-element list because the
     * request bean takes a list of order numbers.
     */
    public void queryVipOrderStatus(final String godin_id, final String orderNum, final String token2) {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {

                String bearToken = null;
                String token = token2;
                if( !StringUtils.isEmpty(token)) {
                    bearToken =  "Basic "+Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP); /** Filed--Authorization*/
                }
                List<String> order_num = new ArrayList<String>();
                order_num.add(orderNum);
                GetVipOrdersStatusRequestBean bean = new GetVipOrdersStatusRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), godin_id, order_num);
                GetVipOrdersStatusRequest request = new GetVipOrdersStatusRequest(bean,bearToken);

                try {

                    final GetVipOrdersStatusResponseBean responseBean = request.call();
                    int code = request.getResponseCode();

                    // Any code other than 200 ignores the parsed reply: 401 refreshes the token,
                    // and every other code reports status 0.
                    if(code != 200){

                        if (code == HttpURLConnection.HTTP_UNAUTHORIZED){

                            NetRequests.fetchAuthToken(new NetRequests.AuthCallback(){

                                @Override
                                public void onSuccess() {
                                    UserInfo userInfo = SQLManager.getInstance().getUserInfo();
                                    // The rerun takes the token now stored in the user info
                                    // instead of token2.
                                    queryVipOrderStatus(godin_id, orderNum,userInfo.getToken() );

                                }

                                @Override
                                public void onError(AuthError error) {

                                    // If the token fetch fails, the screen is closed when still
                                    // open, and no status is reported.
                                    if (activity!=null&&!activity.isFinishing()){
                                        activity.finish();

                                    }
                                }
                            });
                        }else{

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string.net_erroe, Toast.LENGTH_SHORT).show();

                                    if (isViewAttached()) {

                                        // 0 is reported on every failure path in this method, the
                                        // same value sent when the server lists no orders.
                                        getView().onVipWareCount(0);
                                    }
                                }
                            });
                        }

                    }else{


                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (responseBean != null && responseBean.getHead()!=null) {
                                    String statusCode = responseBean.getHead().getStatuscode();
                                    if (ShareCodes.CODE_000000.equals(statusCode)) {
                                        ArrayList<GetVipOrdersStatusResponseBean.Body> body = responseBean.getBody();
                                        // An empty or null order list reports 0.
                                        if (body != null && body.size() > 0) {

                                            for (final GetVipOrdersStatusResponseBean.Body bean : body) {
                                                // Only the first entry whose order_num equals
                                                // orderNum is reported. For example, asking for A
                                                // against [B with 2, A with 1] reports 1; if no
                                                // entry matches, no callback is made at all.
                                                if (orderNum.equals(bean.getOrder_num())) {

                                                    if(isViewAttached()) {
                                                        getView().onVipWareCount(bean.getStatus());
                                                    }
                                                    break;

                                                }

                                            }

                                        } else {
                                            if (isViewAttached()) {

                                                getView().onVipWareCount(0);

                                            }
                                        }
                                    } else {
                                        // Any other status is logged when non-empty and reported
                                        // as 0.
                                        if (!StringUtils.isEmpty(responseBean.getHead().getStatuscode())) {
                                            EventStatistics eventDispatcher = EventStatistics
                                                    .getInstance();

                                            eventDispatcher.logPageView("NetProtocolEvent_GetVipOrdersStatus_" + statusCode);
                                        }

                                        if (isViewAttached()) {
                                            getView().onVipWareCount(0);
                                        }
                                    }

                                }
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Refreshes the stored user's VIP state from the server and spreads it to the database row,
     * the retry record, the VIP service, the daily job, broadcasts and possibly the activated
     * dialog. Nothing happens without saved user info.
     */
    public void refreshVipStatus() {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = SQLManager.getInstance().getUserInfo();

                if (userInfo != null) {

                    String bearToken = null;
                    String token = userInfo.getToken();
                    if( !StringUtils.isEmpty(token)) {
                        bearToken =  "Basic "+Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP); /** Filed--Authorization*/
                    }

                    BaseRequestBean baseRequestBean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());
                    GetUserVipStatusRequest request = new GetUserVipStatusRequest(baseRequestBean);
                    // Here the header is set on the request object instead of through the
                    // constructor, and a null bearToken is still passed to addHeader.
                    request.addHeader("Authorization",bearToken);
                    try {
                        final GetUserVipStatusResponseBean responseBean = request.call();

                        // A non-200 reply first stores a failed row: update_code 0, stamped with
                        // the current time. The retry record mirrors it with godin_id under a, the
                        // time under o and the code under p. If a reply with a head was still
                        // parsed, the block below writes again.
                        if (request.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            ContentValues vipInfos = new ContentValues();

                            vipInfos.put("godin_id", userInfo.getGodin_id());
                            vipInfos.put("update_time", System.currentTimeMillis());
                            vipInfos.put("update_code", 0);

                            ContentValues remoteRecord = new ContentValues();
                            remoteRecord.put("a", userInfo.getGodin_id());
                            remoteRecord.put("o",
                                    System.currentTimeMillis());
                            remoteRecord.put("p", 0);

                            SQLManager.getInstance().upsertVipInfo(vipInfos);
                            SQLManager.getInstance().saveRemoteRecordRetry(remoteRecord);

                        }

                        // Only a parsed reply with a head goes further; otherwise the VIP service,
                        // the daily job and the broadcasts are left untouched.
                        if ( responseBean != null && responseBean.getHead() != null) {
                            String statusCode = responseBean.getHead().getStatuscode();
                            ContentValues vipInfos = new ContentValues();
                            vipInfos.put("godin_id", userInfo.getGodin_id());
                            vipInfos.put("update_time", System.currentTimeMillis());

                            ContentValues remoteRecord = new ContentValues();
                            remoteRecord.put("a", userInfo.getGodin_id());
                            remoteRecord.put("o",
                                    System.currentTimeMillis());

                            // The value stays -1 unless a reply body supplies an activate value,
                            // so the dialog at the end opens only when the server sent 1.
                            int activateFlag = -1;
                            if (ShareCodes.CODE_000000.equals(statusCode)) {

                                activateFlag = responseBean.getBody().getActivate();

                                vipInfos.put("remain_days",
                                        responseBean.getBody().getRemain_days());
                                vipInfos.put("valid_time", responseBean.getBody().getValid_time());
                                vipInfos.put("update_code", 1);
                                vipInfos.put("activate",activateFlag);
                                vipInfos.put("status",responseBean.getBody().getStatus());

                                // The retry record repeats the row's values under short keys: m
                                // remain days, n valid time, p update code, q activate flag, u
                                // status.
                                remoteRecord.put("m",
                                        responseBean.getBody().getRemain_days());
                                remoteRecord.put("n",
                                        responseBean.getBody().getValid_time());
                                remoteRecord.put("p", 1);
                                remoteRecord.put("q", activateFlag);
                                remoteRecord.put("u",responseBean.getBody().getStatus());

                                // Only the view notification is posted to the main thread; the
                                // broadcast and the database work below stay on the pool thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if(isViewAttached()) {
                                            getView().onVipStatus(responseBean.getBody());
                                        }
                                    }
                                });

                                // This is a regular context broadcast carrying remain days, valid
                                // time and status, unlike the local broadcast sent further down on
                                // a VIP change.
                                Intent intent = new Intent("com.melveza.refresh_vip");
                                intent.putExtra("remainDays",
                                        responseBean.getBody().getRemain_days());
                                intent.putExtra("validTime",
                                        responseBean.getBody().getValid_time());
                                intent.putExtra("status",responseBean.getBody().getStatus());
                                SettingsApplication.getInstance().sendBroadcast(
                                        intent);

                                // Any remaining day above 0 clears the stored open-screen info; 0
                                // or less leaves it in place.
                                if (responseBean.getBody().getRemain_days() > 0) {

                                    SQLManager.getInstance().clearOpenScreenInfo();
                                }
                            }else if(ShareCodes.CODE_000029.equals(statusCode)){

                                // CODE_000029 is still stored as a completed update (update_code
                                // 1), but with remain_days -1 and no valid time or status. Its
                                // body is optional and only supplies the activate flag.
                                vipInfos.put("remain_days",-1);
                                vipInfos.put("update_code", 1);

                                remoteRecord.put("m", -1);
                                remoteRecord.put("p", 1);

                                if(responseBean.getBody() != null) {
                                    activateFlag = responseBean.getBody().getActivate();

                                    vipInfos.put("activate",activateFlag);
                                    remoteRecord.put("q", activateFlag);
                                }

                            } else {
                                if (!StringUtils.isEmpty(responseBean.getHead().getStatuscode())) {
                                    EventStatistics eventDispatcher = EventStatistics
                                            .getInstance();

                                    eventDispatcher.logPageView("NetProtocolEvent_GetUserVipStatus_" + statusCode);
                                }
                                // Any other status marks the update as failed in both the row and
                                // the retry record.
                                vipInfos.put("update_code", 0);
                                remoteRecord.put("p", 0);

                            }

                            // This is read before refreshVip and before the new row is written, so
                            // it reflects the state before this refresh. If the service call
                            // throws, it stays false.
                            boolean preIsVip = false;
                            try {
                                preIsVip = VipServiceConnector.getService().isVip();
                                VipServiceConnector.getService().refreshVip();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            // The row and retry record are written only after refreshVip was
                            // requested, and the daily job is reset and saved after that write.
                            SQLManager.getInstance().upsertVipInfo(vipInfos);
                            SQLManager.getInstance().saveRemoteRecordRetry(remoteRecord);

                            DailyJobManager.getInstance().resetJob(DailyJobManager.vipRemainKey);

                            DailyJobManager.getInstance().saveVipRemain();

                            boolean nowIsVip = false;
                            try {
                                // This is read after the writes. A RemoteException leaves it
                                // false, which suppresses the change broadcast.
                                nowIsVip = VipServiceConnector.getService().isVip();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            // The broadcast fires only on a change into VIP: false to true sends
                            // it, while true to false or no change sends nothing.
                            if (preIsVip != nowIsVip && nowIsVip) {

                                //VIP状态改变,通知UI显示
                                Intent intent = new Intent();
                                intent.setAction("com.melveza.vipchange");
                                LocalBroadcastManager.getInstance(
                                        SettingsApplication.getInstance())
                                        .sendBroadcast(intent);

                            }

                            // The dialog work runs on the main thread because it creates and shows
                            // UI.
                            if(activateFlag == 1){
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is created once per presenter and reused, and
                                        // without an activity none is created. A dialog that is
                                        // already showing is not shown again.
                                        if (vipDialog == null&&activity!=null) {
                                            vipDialog = new VipActivatedDialog(activity);
                                        }
                                        if (vipDialog != null && !vipDialog.isShowing()) {
                                            vipDialog.show();
                                        }

                                    }
                                });
                            }
                        }

                    } catch (IOException e) {
                        // A failure in the call itself happens before any write, so the stored VIP
                        // data and the view stay as they were.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });
    }
    /**
     * Kept across refreshes, so repeated activations on one presenter reuse a single dialog.
     */
    private VipActivatedDialog vipDialog;

}
