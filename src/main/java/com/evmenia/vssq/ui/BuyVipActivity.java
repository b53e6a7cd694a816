/*
 * Runs the VIP purchase screen. It reads the stored user, shows their name and VIP state, and asks
 * the presenter for purchasable wares, which are listed as selectable items. Submitting a
 * selection asks the presenter to create an order; the response is kept and passed to startPay. A
 * payment-result broadcast then triggers an order-status query, and onVipWareCount shows the
 * outcome dialog. On success it also refreshes the VIP status and sends a local change broadcast.
 * The last fetched VIP status is returned to the caller when the screen closes.
 */
package com.evmenia.vssq.ui;

import app.core.BaseActivity;
import app.core.BuyVipPresenter;
import app.core.EventStatistics;
import core.PayDialog;
import app.core.VipWareCallback;
import app.core.WeakPresenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.FormatUtils;
import com.evmenia.vssq.utils.ListSorter;
import com.evmenia.vssq.utils.PopupPositionUtils;
import com.evmenia.vssq.utils.StringUtils;
import com.evmenia.vssq.view.AppProtocolActivity;
import com.evmenia.vssq.widget.VipTypeItemView;
import com.quabedor.webusiness.ui.LoginActivity;
import com.melveza.R;

import java.util.ArrayList;

/**
 * BuyVipActivity. 这个界面用于VIP充值。
 *
 */

public class BuyVipActivity extends BaseActivity implements VipWareCallback,PayDialog.PayListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private TextView totalText;
    LinearLayout vipTypeLayout;
    int[] vipCategories;
    ImageView submitButton;
    TextView userNameText;
    TextView deadlineText;
    ImageView vipIcon;
    BroadcastReceiver vipReceiver;
    PayDialog payDialog;
    GetVipWareResponseBean.WareListBean selectedWare;
    UserInfo userInfo;
    BuyVipWareResponseBean.Body buyVipWareBody;
    SwipeRefreshLayout refreshLayout;
    /**
     * Fixed in initView from whether a stored user exists; it decides what the header shows and
     * whether tapping the name opens login.
     */
    boolean loggedIn;
    String logTag = "BuyVipActivity";
    /**
     * Set only by onVipStatus; when non-null, its remain days, valid time and status are put on
     * the result intent on back navigation.
     */
    GetUserVipStatusResponseBean.Body vipStatus = null;//记录当前的vip状态
    /**
     * Guards against overlapping ware requests: set true when a request is sent, cleared when the
     * ware list arrives, and checked by onRefresh.
     */
    private boolean loaded = false;
    /**
     * 1 for a platinum member and 0 otherwise; it is sent with ware and purchase requests and
     * gates the validity popup.
     */
    private int vipLevel;//当前的vip等级
    /**
     * Only assigned when vipLevel becomes 1, so the popup shown for level 1 always has a value to
     * format.
     */
    private String validTime;//当前的有效时间
    /**
     * Error code from the last payment-result broadcast; it stays -1 until one arrives, and 0
     * changes which failure dialog is shown.
     */
    int payResult = -1;
    /**
     * Both come from the launching intent and are used only by returnToHost.
     */
    private String fromSource;
    private String packageName;

    @Override
    protected WeakPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        // Reads the stored user before any view is bound, because initListeners later relies on
        // userInfo and loggedIn.
        userInfo = SQLManager.getInstance().getUserInfo();
        if(userInfo == null)
            loggedIn = false;
        else
            loggedIn = true;
        // The receiver is registered here and unregistered in onDestroy, so payment results are
        // caught for the whole lifetime of the screen.
        registerPayReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip;
    }

    @Override
    protected void initData() {
        vipTypeLayout = (LinearLayout)findViewById(R.id.vip_type_layout);
        vipCategories = getResources().getIntArray(R.array.vipCategory);
        submitButton = (ImageView)findViewById(R.id.submit);
        userNameText = (TextView)findViewById(R.id.userName);
        deadlineText = (TextView)findViewById(R.id.deadlineText);
        vipIcon = (ImageView)findViewById(R.id.iv_vip);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN);
        totalText = (TextView)findViewById(R.id.tv_total);
        // Pull distance and indicator size are raw values handed to SwipeRefreshLayout.
        refreshLayout.setDistanceToTriggerSync(120);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(30);
        refreshLayout.setOnRefreshListener(this);
    }

    protected BuyVipPresenter newPresenter() {
        return new BuyVipPresenter(this);

    }

    @Override
    protected void initListeners() {
        //第一次加载，显示获取到的用户信息
        if(getIntent() != null){
            Intent intent = getIntent();
            fromSource = intent.getStringExtra("from");
            packageName = intent.getStringExtra("package");
        }
        if(!loggedIn){
            userNameText.setText(getResources().getString(R.string.not_login));
            deadlineText.setText(R.string.not_vip);
            vipIcon.setVisibility(View.GONE);
        }else{
            if(userInfo != null){
                vipIcon.setVisibility(View.VISIBLE);
                if(userInfo.getNickname() != null && userInfo.getNickname().trim().length() > 0){
                    userNameText.setText(userInfo.getNickname());
                }else{
                    userNameText.setText(getResources().getString(R.string.name_init));
                }
                // A user counts as platinum only when status is 1, remaining days are zero or
                // more, and a valid time is present. For example, status 1 with 0 days left is
                // platinum, while status 1 with -1 days is not.
                if(userInfo.getStatus() == 1 && userInfo.getRemain_days() >= 0 && !StringUtils.isEmpty((CharSequence) userInfo.getValid_time())){
                    deadlineText.setText(R.string.is_platinum_vip);
                    vipIcon.setImageResource(R.mipmap.icon_platinum_member);
                    vipLevel = 1;
                    validTime = userInfo.getValid_time();
                }else{
                    deadlineText.setText(R.string.not_vip);
                    vipIcon.setImageResource(R.mipmap.icon_regular_member);
                    vipLevel = 0;
                }
            }else{
                userNameText.setText(getResources().getString(R.string.name_init));
            }
        }
        // Marks the first ware request as in flight, so a pull-to-refresh before the list arrives
        // only stops the spinner.
        loaded = true;
        //User Info读取结束
        ((BuyVipPresenter)presenter).getVipWare(vipLevel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back://退回键
                // Runs before the result is set and before finish, so the optional host launch
                // happens whether or not a status was fetched.
                returnToHost();
                if(vipStatus != null){
                    // The launching intent itself is reused as the result carrier, so any extras
                    // it came with are returned as well.
                    Intent intent = getIntent();
                    intent.putExtra("remain_days", vipStatus.getRemain_days());
                    intent.putExtra("valid_time",vipStatus.getValid_time());
                    intent.putExtra("status",vipStatus.getStatus());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.buyRecord: //充值记录
                Intent intent = new Intent(BuyVipActivity.this, BuyVipRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.userName://用户信息
            case R.id.iv_photo:
                //未登录状态，去登陆
                if(!loggedIn){
                    Intent loginIntent = new Intent(BuyVipActivity.this, LoginActivity.class);
                    loginIntent.putExtra("from", logTag);
                    startActivity(loginIntent);
                }
                break;
            case R.id.iv_vip:
                if (vipLevel == 1) {
                    showVipPopup(v);
                }
                break;
            case R.id.tv_vip_privilege:
                Intent privilegeIntent = new Intent(BuyVipActivity.this, VipPrivilegeActivity.class);
                startActivity(privilegeIntent);
                break;
            case R.id.serveText:
                //vip购买协议
                Intent protocolIntent = new Intent(BuyVipActivity.this, AppProtocolActivity.class);
                protocolIntent.putExtra("from", 0);//VIP协议
                startActivity(protocolIntent);
                break;
            case R.id.submit:
                // Without a stored user, submit leads to login instead of ordering; with a user
                // but no selected ware, nothing happens.
                if(userInfo == null){
                    Intent loginIntent = new Intent(BuyVipActivity.this, LoginActivity.class);
                    loginIntent.putExtra("from",logTag);
                    startActivity(loginIntent);
                    break;
                }
                if(selectedWare != null) {
                    // Logs a page-view statistic event before the purchase request, using the
                    // user's id and token and the selected ware's id.
                    EventStatistics.getInstance().logPageView("0x553");
                    ((BuyVipPresenter) presenter).buyVipWare(userInfo.getGodin_id(), selectedWare.getId(), userInfo.getToken(), vipLevel);
                }
                break;
        }
    }

    private void registerPayReceiver() {
        vipReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    // A payment result only leads to an order-status query once an order response
                    // exists and a user is stored; otherwise the case is just logged.
                    if ("com.melveza.request_wxpay_result".equals(intent.getAction())) {
                        if(intent.getExtras() != null){
                            // The error code is stored before the query so that onVipWareCount can
                            // choose between the processing and failure dialogs.
                            payResult = intent.getExtras().getInt("errCode");
                        }
                        if(buyVipWareBody == null) {
                            Log.d(logTag, "----------buyVipWareBody is null-----------");
                        } else if(userInfo == null) {
                            Log.d(logTag, "----------user_info is null-----------");
                        } else {
                            ((BuyVipPresenter) presenter).queryVipOrderStatus(userInfo.getGodin_id(), buyVipWareBody.getOrder_number(), userInfo.getToken());
                        }
                    } else if ("com.melveza.refresh_vip".equals(intent.getAction())) {
                        if(intent.getExtras() != null){
                            // A missing remainDays extra defaults to -1, which fails the platinum
                            // test and shows the regular state.
                            int remainDays = intent.getIntExtra("remainDays", -1);
                            String validTime = intent.getStringExtra("validTime");
                            int status = intent.getIntExtra("status", 0);
                            if(status == 1 && remainDays >= 0 && !StringUtils.isEmpty((CharSequence) validTime)){
                                deadlineText.setText(R.string.is_platinum_vip);
                                vipIcon.setImageResource(R.mipmap.icon_platinum_member);
                                vipLevel = 1;
                                // Qualified with the outer class because the local validTime
                                // variable shadows the field.
                                BuyVipActivity.this.validTime = validTime;
                            }else{
                                deadlineText.setText(R.string.not_vip);
                                vipIcon.setImageResource(R.mipmap.icon_regular_member);
                                vipLevel = 0;
                            }
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melveza.request_wxpay_result");
        intentFilter.addAction("com.melveza.refresh_vip");
        registerReceiver(vipReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(vipReceiver != null){
            unregisterReceiver(vipReceiver);
        }
    }

    @Override
    public void onVipWareList(ArrayList<GetVipWareResponseBean.WareListBean> vipList) {
        // A new list drops any previous selection and resets the total to 0 before the item views
        // are rebuilt.
        selectedWare = null;
        totalText.setText(getString(R.string.pay_total, "0"));
        refreshLayout.setRefreshing(false);
        // Clearing the flag re-enables onRefresh to send the next request.
        loaded = false;
        vipTypeLayout.removeAllViews();
        if(vipList != null && vipList.size() > 0){
            ListSorter<GetVipWareResponseBean.WareListBean> sorter = new ListSorter<GetVipWareResponseBean.WareListBean>();
            // Sorted by days first and then by priority, so the priority ordering is the one
            // applied last.
            sorter.sortByField(vipList, "getDays", false);
            sorter.sortByField(vipList, "getPriority", true);
            for(GetVipWareResponseBean.WareListBean wareBean: vipList){
                addWareView(wareBean);
            }
        }
    }

    @Override
    public void onBuyVipWare(BuyVipWareResponseBean.Body body) {
        // Kept even when null, because the payment-result receiver reads its order number to query
        // the order status.
        buyVipWareBody = body;
        if(body != null){
            ((BuyVipPresenter)presenter).startPay(body.toMap());
        }
    }

    @Override
    public void onVipWareCount(int count) {
        switch (count){
            case 0://充值失败
                // Count 0 with a stored pay result of 0 shows the processing message; any other
                // code, including the initial -1, shows the failure message.
                if(payResult == 0){
                    showPayDialog(R.string.order_dispose_message, R.mipmap.pay_order_dispose);
                }else{
                    showPayDialog(R.string.pay_def_message, R.mipmap.pay_def);
                }
                break;
            case 1://充值成功
                EventStatistics.getInstance().logPageView("0x558");
                showPayDialog(R.string.pay_succeed_message, R.mipmap.pay_succeed_icon);
                ((BuyVipPresenter)presenter).refreshVipStatus();
                Intent vipIntent = new Intent("com.melveza.vipchange");
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(SettingsApplication.getInstance());
                instance.sendBroadcast(vipIntent);
                break;
        }
    }

    @Override
    public void onVipStatus(GetUserVipStatusResponseBean.Body status){
        // Stored as received, including null, which clears the status that back navigation would
        // return.
        vipStatus = status;
        if(status != null && status.getStatus() == 1 && status.getRemain_days() >= 0 && !StringUtils.isEmpty((CharSequence) status.getValid_time())){
            deadlineText.setText(R.string.is_platinum_vip);
            vipIcon.setImageResource(R.mipmap.icon_platinum_member);
            vipLevel = 1;
            validTime = status.getValid_time();
        }else{
            deadlineText.setText(R.string.not_vip);
            vipIcon.setImageResource(R.mipmap.icon_regular_member);
            vipLevel = 0;
        }
    }

    private void addWareView(GetVipWareResponseBean.WareListBean wareBean) {
        // The ware id string is parsed as an int for the item view, so a non-numeric id throws
        // NumberFormatException.
        VipTypeItemView selections = new VipTypeItemView(this, Integer.parseInt(wareBean.getId()), wareBean);
        if(selections != null){
            selections.setItemClickListener(new VipTypeItemView.ItemClickListener() {
                @Override
                public void onItemClick(int id, GetVipWareResponseBean.WareListBean ware) {
                    selectedWare = ware;
                    //iterate list, selection
                    for(int index = 0; index < vipTypeLayout.getChildCount(); index++){
                        View v = vipTypeLayout.getChildAt(index);
                        if(v instanceof  VipTypeItemView){
                            VipTypeItemView item = (VipTypeItemView)v;
                            // Every other item is deselected by comparing item ids, so only the
                            // tapped item keeps its selected state.
                            if(id != item.getItemId())
                                item.selectState(false);
                        }
                    }
                    // The total shows the formatted discount price of the chosen ware, and the
                    // submit button is enabled from then on.
                    totalText.setText(getString(R.string.pay_total, FormatUtils.formatPrice(ware.getDiscount_price())));
                    submitButton.setEnabled(true);
                }
            });
            if(vipTypeLayout != null)
                vipTypeLayout.addView(selections);
        }
    }

    public void showPayDialog(int msgId, int icResId) {
        // A new dialog is built for each call, with this activity as its listener, and the field
        // keeps only the latest one.
        payDialog = new PayDialog(this, getResources().getString(msgId), icResId, this, false);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
    }

    @Override
    public void resetSelection() {
        selectedWare = null;
        // Clears the visual selection of every item and resets the total; the submit button's
        // enabled state is left as it is.
        for (int index = 0; index < vipTypeLayout.getChildCount(); index++) {
            View v = vipTypeLayout.getChildAt(index);
            if(v instanceof  VipTypeItemView){
                VipTypeItemView item = (VipTypeItemView)v;
                item.selectState(false);
            }
        }
        totalText.setText(getString(R.string.pay_total, "0"));
    }

    @Override
    public void onBackPressed() {
        returnToHost();
        if(vipStatus != null){
            Intent intent = getIntent();
            intent.putExtra("remain_days", vipStatus.getRemain_days());
            intent.putExtra("valid_time",vipStatus.getValid_time());
            intent.putExtra("status",vipStatus.getStatus());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads both the ware list and the VIP status only when no ware request is
        // outstanding; otherwise the spinner is simply stopped.
        if(!loaded){
            loaded = true;
            ((BuyVipPresenter)presenter).getVipWare(vipLevel);
            ((BuyVipPresenter)presenter).refreshVipStatus();
        }else{
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示VIP弹出窗
     */
    private void showVipPopup(View anchor) {
        // 初始化
        View contentView = LayoutInflater.from(this).inflate(R.layout.vip_pop, null);
        TextView validTimeTv = (TextView) contentView.findViewById(R.id.tv_valid_time);
        // validTime is formatted as yyyy-MM-dd for the popup text.
        String vipTime = AppInfoUtils.formatDate(validTime, "yyyy-MM-dd");
        validTimeTv.setText(getString(R.string.vip_valid_time2, vipTime));

        // The last argument makes the popup focusable, and the background drawable set next lets
        // it be dismissed by touching outside.
        PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        //设置显示位置
        int[] location = PopupPositionUtils.calculatePopupPosition(anchor, contentView);
        // The computed x position is moved 130dp to the left, converted to pixels for this
        // display, before the popup is placed at top-start gravity.
        location[0] = location[0] - AppInfoUtils.dpToPxInt(this, 130.0F);
        mPopupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    private void returnToHost() {
        // Only a launch with both a source and a package extra, and a source equal to the literal
        // below, starts the MAIN entry of a fixed activity class in that package as a new task;
        // otherwise nothing happens.
        if(!TextUtils.isEmpty(fromSource) && !TextUtils.isEmpty(packageName)) {
            if (fromSource.equals("wechat")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                ComponentName cn = new ComponentName(packageName, "com.godinsec.godinsec_private_space.boot.MainActivity");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }
}
