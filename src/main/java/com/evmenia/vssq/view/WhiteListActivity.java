/*
 * Screen that shows two lists of apps. The outer RecyclerView holds the black list, and a header
 * above it contains a second RecyclerView with the white list. An AppHiddenPresenter built with
 * this screen delivers lists through onAppsLoaded and onAppsUpdated. Clicking an app in either
 * list passes that app and both stored lists to the presenter. onCreate runs bindViews, then
 * initData, then setListeners, and that order matters because each step uses fields set by the
 * step before it.
 */
package com.evmenia.vssq.view;

import app.core.AppHiddenCallback;
import app.core.AppHiddenPresenter;
import app.core.AppWhitelistAdapter;
import app.core.HeaderFooterAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.evmenia.vssq.bean.AppInfo;
import com.evmenia.vssq.widget.CustomTitleBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.melveza.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends Activity implements AppWhitelistAdapter.OnItemClickListener, View.OnClickListener, WhiteListView {

    private CustomTitleBar titleBar;
    private RecyclerView whiteListView;
    private RecyclerView blackListView;

    private AppWhitelistAdapter whiteAdapter;
    private AppWhitelistAdapter blackAdapter;
    private HeaderFooterAdapter concatAdapter;

    private List<AppInfo> whiteList;
    private List<AppInfo> blackList;
    private AppHiddenCallback presenter;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        // initData needs blackListView from bindViews, and setListeners needs both adapters from
        // initData.
        bindViews();
        initData();
        setListeners();
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void setListeners() {
        titleBar.setTitleClickListener(this);
        blackAdapter.setClickListener(this);
        whiteAdapter.setClickListener(this);
    }

    private void initData() {
        whiteList = new ArrayList<>();
        blackList = new ArrayList<>();

        LinearLayoutManager blackLayoutManager = new LinearLayoutManager(this);
        blackListView.setLayoutManager(blackLayoutManager);
        inflater = LayoutInflater.from(this);
        // Inflated with no parent, so no parent applies layout params to the header's root.
        View headerView = inflater.inflate(R.layout.header_white_list, null);

        whiteListView = (RecyclerView) headerView.findViewById(R.id.rv_app_unhidden);
        LinearLayoutManager whiteLayout = new LinearLayoutManager(this);
        whiteListView.setLayoutManager(whiteLayout);
        // Both adapters start with no data; the lists arrive later through the view callbacks.
        whiteAdapter = new AppWhitelistAdapter(this, null);
        whiteListView.setAdapter(whiteAdapter);
        presenter = new AppHiddenPresenter(this);
        blackAdapter = new AppWhitelistAdapter(this, null);
        // The black-list adapter is wrapped so that the header holding the white list scrolls as
        // the first item of the outer list.
        concatAdapter = new HeaderFooterAdapter(blackAdapter);
        concatAdapter.addHeader(headerView);
        blackListView.setAdapter(concatAdapter);

    }

    private void bindViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.ctb);
        blackListView = (RecyclerView) findViewById(R.id.rv_black_list);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title bar's back view is handled; all other ids are ignored.
            case R.id.system_back:
                finish();
                break;
        }
    }

    @Override
    public void onAppsLoaded(List<AppInfo> whiteApps, List<AppInfo> blackApps) {
        // Appends to the lists kept on this screen, which are the same lists passed to the
        // presenter on a click. The casts hold because initData creates both lists as ArrayList.
        whiteList.addAll(whiteApps);
        blackList.addAll(blackApps);
        blackAdapter.setAppInfos((ArrayList<AppInfo>) blackList);
        whiteAdapter.setAppInfos((ArrayList<AppInfo>) whiteList);
    }


    @Override
    public void onAppsUpdated(List<AppInfo> whiteApps, List<AppInfo> blackApps) {
        // Shows the lists passed in without copying them into the stored lists; the presenter must
        // pass ArrayList instances or the casts throw ClassCastException.
        blackAdapter.setAppInfos((ArrayList<AppInfo>) blackApps);
        whiteAdapter.setAppInfos((ArrayList<AppInfo>) whiteApps);
    }


    @Override
    public void onItemClick(View view, AppInfo appInfo) {
        // Passes the stored lists, so the presenter receives what onAppsLoaded appended.
        presenter.onAppHidden(appInfo, blackList, whiteList);
    }
}
