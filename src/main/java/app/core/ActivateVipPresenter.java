/*
 * Asks the server to activate the stored user's VIP membership on a pooled background thread. The
 * request carries the device id, the version name and the godin_id from the saved user info, plus
 * a Basic Authorization header built from the stored token. A 401 reply fetches a new auth token
 * and runs the whole activation again. Otherwise the parsed reply is checked on the main thread:
 * CODE_000000 starts a VIP status refresh through BuyVipPresenter, and any other non-empty status
 * is logged as a page-view event.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.ActivateVipMemberResponse;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.utils.AuthError;
import com.evmenia.vssq.utils.NetRequests;
import com.evmenia.vssq.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;

public class ActivateVipPresenter {
    String tag = "ActivateVipPresenter";
    public void activate() {

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {


                // Without a saved user there is no godin_id or token to send, so the activation
                // stops here with no feedback.
                UserInfo userInfo = SQLManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                String bearToken = null;
                String token = userInfo.getToken();
                if( !StringUtils.isEmpty(token)) {
                    // This is HTTP Basic with the token as user name and an empty password: token
                    // abc becomes abc: and the header value Basic YWJjOg==. With no token the
                    // header value stays null.
                    bearToken =  "Basic "+Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP); /** Filed--Authorization*/
                }


                BaseRequestBean baseRequestBean = new BaseRequestBean(SettingsApplication.getInstance().getDeviceId2(), SettingsApplication.getInstance().getVersionName(), userInfo.getGodin_id());

                ActivateVipMemberRequest request = new ActivateVipMemberRequest(baseRequestBean,bearToken);
                try {
                    final ActivateVipMemberResponse bean = request.call();
                    // The HTTP code is checked before the parsed bean, so whatever a 401 reply
                    // parsed to is ignored.
                    if (request.getResponseCode()==401){
                        NetRequests.fetchAuthToken(new NetRequests.AuthCallback(){

                            @Override
                            public void onSuccess() {
                                //success
                                activate();
                            }

                            @Override
                            public void onError(AuthError error) {

                            }
                        });
                    }else{
                        // A null bean or a null head ends here with no action.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (bean!=null ){
                                    if (bean.getHead()!=null) {
                                        String statusCode = bean.getHead().getStatuscode();
                                        if (ShareCodes.CODE_000000.equals(statusCode)) {

                                            // It is built with the no-argument constructor, so it
                                            // has no activity: its refresh still updates the
                                            // stored VIP data and sends broadcasts, but it can
                                            // never create the activated dialog.
                                            BuyVipPresenter presenter = new BuyVipPresenter();
                                            presenter.refreshVipStatus();
                                            return;
                                        }
                                        if (!StringUtils.isEmpty(bean.getHead().getStatuscode())) {
                                            EventStatistics eventDispatcher = EventStatistics
                                                    .getInstance();

                                            eventDispatcher.logPageView("NetProtocolEvent_ActivateVipMember_" + statusCode);
                                        }
                                    }
                                }

                            }
                        });
                    }

                } catch (IOException e) {
                    // An IO or JSON failure is only printed, and nothing follows from it.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
