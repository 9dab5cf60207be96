/*
 * Builds the personal-center tab. It shows a grid of menu entries that open in-app routes or share
 * or rate the app, an exam date with a day countdown, and a panel for binding QQ and Weibo
 * accounts. Account state lives in PrefsUtils keys such as wb_name and qq_name.
 * refreshThirdAccounts reads those keys to show or hide each account row, and runs on resume,
 * after a bind or unbind, and whenever the get_third_account broadcast arrives. QQ binding goes
 * from QqLoginManager.login through onActivityResult to qqLoginListener, then handleQqToken stores
 * the token, fetchQqUserInfo requests the profile, and saveQqUser stores it locally and posts it
 * to the server.
 */
package com.selrevan.cet4word.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.ToolbarFragment;
import com.selrevan.cet4word.WeiboShareActivity;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.AppInfo;
import com.selrevan.cet4word.model.AppItem;
import com.selrevan.cet4word.model.QQUserInfo;
import com.selrevan.cet4word.model.ShareInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ServerApi;
import unnamed.QqLoginManager;
import unnamed.AppPaths;
import unnamed.ToastUtils;
import unnamed.UrlRouter;
import unnamed.PrefsUtils;
import unnamed.ThemeManager;
import unnamed.DateUtils;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.AnswerFeedback;
import unnamed.AppItemAdapter;

/**
 * 我的
 */
public class PersonalCenterFragment extends ToolbarFragment {

    GridView gridView;
    TextView kaoshiDateText;
    TextView countdownText; // 倒计时

    TextView wbNameText; // 微博名
    TextView qqNameText; // qq名
    TextView bindWbText;

    ImageView wbIconView;
    ImageView qqIconView;

    View wbLayout; // 微博
    View qqLayout;
    View thirdBindLayout;

    View divider1;
    View divider2;
    View divider3;
    View divider4;
    View divider5;
    View divider6;
    /**
     * Menu entries in display order, rebuilt by initMenuItems on each onCreateView.
     */
    ArrayList<AppItem> items;
    /**
     * SDK instance made in onCreate; handleQqToken loads the token and open id into it so
     * fetchQqUserInfo can check the session and request the profile.
     */
    Tencent tencent;
    /**
     * A new instance is registered on each onCreateView and unregistered in onDestroyView, keeping
     * the two calls paired across view recreation.
     */
    ThirdAccountReceiver accountReceiver;

    /**
     * One shared listener receives the QQ login result, both from login and from
     * onActivityResult, and passes the token JSON to handleQqToken.
     */
    IUiListener qqLoginListener = new BaseQQUiListener() {

        @Override
        protected void handleResult(JSONObject values) {
            handleQqToken(values);
        }
    };
    /**
     * Kept across view recreation, so a later onCreateView reuses the already inflated layout
     * instead of inflating it again.
     */
    private View rootView;

    /**
     * Base listener that logs errors and cancellations, and hands a completed response to
     * handleResult as a JSONObject; subclasses override handleResult, and the base version only
     * logs.
     */
    public class BaseQQUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.i("qqsdkonError", "onComplete response");
            // The cast expects the SDK to deliver a JSONObject; any other type throws
            // ClassCastException here.
            JSONObject values = (JSONObject) response;
            handleResult(values);
        }

        protected void handleResult(JSONObject values) {
            Log.i("qqsdkonError", "doComplete values");

        }

        @Override
        public void onError(UiError uiError) {
            Log.i("qqsdkonError", "code:" + uiError.errorCode + ", msg:"
                    + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.i("qqsdkonError", "onCancel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("viewpageryouhua", "wo fragment : onCreateView");
        // Inflates only on the first call, but a reused rootView still goes through initViews
        // again, so field references and listeners are set afresh each time.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.wo_lay, container, false);
        }

        initViews(rootView);
        initToolbar(rootView);
        setTitleText("个人中心");
        // Must follow initViews, because it sets the adapter on the gridView that initViews looked
        // up.
        initMenuItems();

        accountReceiver = new ThirdAccountReceiver();
        IntentFilter filter = new IntentFilter("com.selrevan.cet4word.get_third_account");
        getActivity().registerReceiver(accountReceiver, filter);

        return rootView;
    }

    /**
     * Assembles the grid in a fixed order: feedback, share, rating, the optional reward entries,
     * settings, topic, the optional products entry and help. Optional entries appear only when the
     * matching flag in WordApplication.appInfo equals "1"; a null appInfo drops them all. For
     * example, with appInfo null the grid holds six entries, and with both flags "1" and the video
     * entry allowed it holds nine.
     */
    private void initMenuItems() {

        items = new ArrayList<>();
        AppItem item = new AppItem();
        item.setItemname("意见反馈");
        item.setShowname("@");
        item.setUrl("csjword://tuchao");
        item.setUmengId("tab_wo_yijianfankui");
        items.add(item);

        item = new AppItem();
        item.setItemname("分享");
        item.setShowname("享");
        item.setUrl("csjword://commonlist?list_type=1");
        item.setUmengId("tab_wo_share");
        items.add(item);

        item = new AppItem();
        item.setItemname("求好评");
        item.setShowname("评");
        item.setUrl("csjword://commonlist?list_type=5");
        item.setUmengId("tab_wo_haoping");
        items.add(item);

        if (WordApplication.appInfo != null) {
            String is_show_reward = WordApplication.appInfo.getIs_show_reward();
            if (!TextUtils.isEmpty(is_show_reward) && is_show_reward.equals("1")) {
                // 显示解锁高级功能和去广告
                item = new AppItem();
                item.setItemname("解锁高级功能");
                item.setShowname("高级");
                item.setUrl("csjword://commongird?list_type=2");
                item.setUmengId("tab_wo_reward_click");

                items.add(item);

                // The video ad-removal entry is left out for one channel value read from the
                // manifest meta-data.
                if (!"huawei".equals(AppUtils.getMetaData("UMENG_CHANNEL"))) {

                    // 显示去广告
                    item = new AppItem();
                    item.setItemname("看视频去广告");
                    item.setShowname("视频");
                    item.setUrl("csjword://rewardvideo");
                    item.setUmengId("tab_wo_del_ad_rewardvideo");

                    items.add(item);
                }
            }
        }

        item = new AppItem();
        item.setItemname("设置");
        item.setShowname("设");
        item.setUrl("csjword://setting");
        item.setUmengId("tab_wo_setting_click");
        items.add(item);

        item = new AppItem();
        item.setItemname("微博话题");
        item.setShowname("话题");
        item.setUrl("csjword://setting");
        item.setUmengId("tab_wo_setting_click");
        items.add(item);

        // 我们的产品
        if (WordApplication.appInfo != null) {
            String is_show_myproduct = WordApplication.appInfo.getIs_show_myproduct();
            if (!TextUtils.isEmpty(is_show_myproduct) && is_show_myproduct.equals("1")) {
                item = new AppItem();
                item.setItemname("我们的产品");
                item.setShowname("产品");
                item.setUrl("csjword://product");
                item.setUmengId("wo_product_list");
                items.add(item);
            }
        }

        // No analytics id is set on this entry.
        item = new AppItem();
        item.setItemname("使用帮助");
        item.setShowname("帮助");
        item.setUrl("csjword://browser?url=http%3a%2f%2fapp.wordhost.example%2fapi%2fcet4help.html");
        items.add(item);

        AppItemAdapter adapter = new AppItemAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
    }


    /**
     * Unregisters the receiver added in onCreateView, so the broadcast no longer reaches this
     * fragment's views after they are torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (accountReceiver != null) {
            getActivity().unregisterReceiver(accountReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance with the application context, so it survives view
        // recreation.
        tencent = Tencent.createInstance(AppPaths.getTencentAppId(), WordApplication.appContext);
    }

    /**
     * Shows each account row only when its stored display name is non-empty, and loads the stored
     * avatar URL through ImageLoader with memory and disk caching. An empty or missing name hides
     * the row. Unbinding writes empty strings to these keys, which is why an emptiness check is
     * enough.
     */
    private void refreshThirdAccounts() {

        // 微博
        String displayName = PrefsUtils.getAppInfo("wb_name");
        if (!TextUtils.isEmpty(displayName)) {
            wbNameText.setText(displayName);
            wbLayout.setVisibility(View.VISIBLE);
            String wbIcon = PrefsUtils.getAppInfo("wb_icon");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(wbIcon, wbIconView, options);
        } else {
            wbLayout.setVisibility(View.GONE);
        }

        // QQ
        displayName = PrefsUtils.getAppInfo("qq_name");
        if (!TextUtils.isEmpty(displayName)) {
            qqNameText.setText(displayName);
            qqLayout.setVisibility(View.VISIBLE);
            // The avatar key is spelled qq_ICON, the same spelling that saveQqUser writes and
            // confirmUnbindQq clears.
            String qqIcon = PrefsUtils.getAppInfo("qq_ICON");
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(qqIcon, qqIconView, options);
        } else {
            qqLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Theme and account rows are re-applied on every resume, so changes made while the
        // fragment was paused show on return.
        applyTheme(rootView);

        refreshThirdAccounts();
    }

    /**
     * Resolves every themed color and background again through ThemeManager. It uses the view
     * fields set by initViews, so it can only run after onCreateView.
     */
    private void applyTheme(View rootView) {

        super.applyColors();
        rootView.findViewById(R.id.wo_lay)
                .setBackgroundColor(ThemeManager.getInstance().getColor(getContext(), R.color.item_color));

        wbNameText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        qqNameText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));
        bindWbText.setTextColor(ThemeManager.getInstance().getColor(getContext(), R.color.common_text_color));

        wbLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        qqLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        thirdBindLayout.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));

        divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider3.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider4.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider5.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        divider6.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
    }

    /**
     * Looks up all views and wires the grid and the bind and unbind click handlers. It hides the
     * third-party panel when AppUtils says so, and fills in the exam date and countdown.
     */
    private void initViews(View rootView) {

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    AppItem item = (AppItem) adapterView.getItemAtPosition(i);

                    // The share, rating and topic entries are matched by their display name and
                    // handled here; every other entry is routed by its URL through UrlRouter.
                    // Renaming one of these three in initMenuItems would send it to the router
                    // instead.
                    if (item.getItemname().equals("分享")) {

                        shareApp();

                    } else if (item.getItemname().equals("求好评")) {

                        openMarket();
                    } else if (item.getItemname().equals("微博话题")) {
                        openWeiboTopic();
                    } else {
                        UrlRouter.open(getActivity(), item.getUrl());
                    }
                    // Sent after whichever branch ran, but skipped if that branch threw, since the
                    // catch reports the error instead.
                    Analytics.onEvent(WordApplication.appContext, item.getUmengId());

                } catch (Exception e) {
                    Analytics.reportError(WordApplication.appContext, e);
                }
            }
        });

        // 第三方绑定
        thirdBindLayout = rootView.findViewById(R.id.third_bind_lay);
        View bindwbView = rootView.findViewById(R.id.bindwb);
        View bindqqView = rootView.findViewById(R.id.bindqq);
        View bindwxView = rootView.findViewById(R.id.bindwx);

        wbNameText = (TextView) rootView.findViewById(R.id.third_wb_name);
        wbIconView = (ImageView) rootView.findViewById(R.id.third_wb_icon);
        qqNameText = (TextView) rootView.findViewById(R.id.third_qq_name);
        qqIconView = (ImageView) rootView.findViewById(R.id.third_qq_icon);
        bindWbText = (TextView) rootView.findViewById(R.id.bindwb_text);

        // When a Weibo name is already stored, tapping only shows a toast. Otherwise
        // WeiboShareActivity starts with fromauth true, and the row updates later through onResume
        // or the account broadcast.
        bindwbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String displayName = PrefsUtils.getAppInfo("wb_name");
                if (!TextUtils.isEmpty(displayName)) {
                    ToastUtils.showToast(getActivity(), "已绑定微博");
                } else {
                    Intent bindIntent = new Intent(getActivity(), WeiboShareActivity.class);
                    bindIntent.putExtra("fromauth", true);
                    startActivity(bindIntent);
                }
                Analytics.onEvent(getActivity(), "wo_weibo_bind");
            }
        });

        bindqqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String displayName = PrefsUtils.getAppInfo("qq_name");
                if (!TextUtils.isEmpty(displayName)) {
                    ToastUtils.showToast(getActivity(), "已绑定QQ");
                } else {
                    // Starts QQ login with the shared listener; the result comes back through
                    // onActivityResult to that same listener.
                    QqLoginManager.getInstance().login(getActivity(), qqLoginListener);
                }
                Analytics.onEvent(getActivity(), "wo_qq_bind");
            }
        });

        bindwxView.setVisibility(View.GONE);

        bindwxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(getActivity(), "wo_wx_bind");
            }
        });

        qqLayout = rootView.findViewById(R.id.third_account_qq_lay);
        // Tapping a bound account row offers to unbind it; rows are visible only while an account
        // is bound.
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmUnbindQq();
            }
        });
        wbLayout = rootView.findViewById(R.id.third_account_wb_lay);
        wbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmUnbindWeibo();
            }
        });

        String channel = AppUtils.getMetaData("UMENG_CHANNEL");
        // When AppUtils reports binding as hidden, the bind panel is hidden whatever the channel
        // value is.
        if (AppUtils.isThirdBindHidden()) {

            if ("vivo".equals(channel)) {
                // 无需处理
            } else if ("googleplay".equals(channel)) {
                // 无需处理
            }
            // 隐藏第三方绑定列表
            thirdBindLayout.setVisibility(View.GONE);
        }

        divider1 = rootView.findViewById(R.id.divider1);
        divider2 = rootView.findViewById(R.id.divider2);
        divider3 = rootView.findViewById(R.id.divider3);
        divider4 = rootView.findViewById(R.id.divider4);
        divider5 = rootView.findViewById(R.id.divider5);
        divider6 = rootView.findViewById(R.id.divider6);

        kaoshiDateText = (TextView) rootView.findViewById(R.id.kaoshi_date);
        countdownText = (TextView) rootView.findViewById(R.id.daojishi);


        // Uses the exam date from appInfo when appInfo exists and the date is non-empty; otherwise
        // a built-in default date is shown. The countdown is DateUtils.daysUntil of the same date
        // plus a day suffix, so a date ten days away reads "10天".
        if (WordApplication.appInfo != null) {

            String kaoshi_shijian = WordApplication.appInfo.getKaoshi_shijian();
            if (!TextUtils.isEmpty(kaoshi_shijian)) {
                kaoshiDateText.setText(kaoshi_shijian);
                countdownText.setText(DateUtils.daysUntil(kaoshi_shijian) + "天");

            } else {
                kaoshiDateText.setText("2019-06-16");
                countdownText.setText(DateUtils.daysUntil("2019-06-16") + "天");
            }

        } else {
            kaoshiDateText.setText("2019-06-16");
            countdownText.setText(DateUtils.daysUntil("2019-06-16") + "天");
        }
    }


    /**
     * 打开微博话题
     */
    private void openWeiboTopic() {

        if (AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            UrlRouter.openExternal(getActivity(), "sinaweibo://searchall?containerid=231522&q=%23%E8%8B%B1%E8%AF%AD%E5%9B%9B%E7%BA%A7%E5%8D%95%E8%AF%8D%E5%86%8D%E7%AA%81%E7%A0%B4%23&isnewpage=1");
        } else {
            UrlRouter.open(getActivity(), "csjword://browser?url=https%3a%2f%2fs.weibo.com%2fweibo%3fq%3d%2523%e8%8b%b1%e8%af%ad%e5%9b%9b%e7%ba%a7%e5%8d%95%e8%af%8d%e5%86%8d%e7%aa%81%e7%a0%b4%2523%26from%3ddefault");
        }
    }

    /**
     * 进入市场
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            Analytics.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 分享app
     */
    private void shareApp() {

        ShareInfo info = new ShareInfo();

        // 微信
        info.setShareText(getString(R.string.share_common_wx));

        info.setTitle(getResources().getString(R.string.share_tpis));
        info.setShareWbText(getString(R.string.share_common, "http://a.app.qq.com/o/simple.jsp?pkgname=com.selrevan.cet4word"));
        info.setShareFile(AppUtils.resolveFile("http://data.wordhost.example/api/resourse/share_pic.jpg"));


        new ShareDialog.ShareDialogBuilder(getActivity())
                .setShareInfo(info)
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("qqsdkonError", "onActivityResult data:" + data);
        // QQ 登录请求码
        if (requestCode == 11101) {

            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }


    /**
     * Reads access_token, expires_in and openid from the login result; getString throws if a key
     * is missing, and the catch reports it. Only when all three are non-empty are they saved and
     * loaded into the Tencent instance, and the profile requested; otherwise nothing changes.
     */
    public void handleQqToken(JSONObject jsonObject) {

        try {

            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {

                PrefsUtils.putAppInfo("qq_access_token", accessToken);
                PrefsUtils.putAppInfo("qq_expires_in", expires);
                PrefsUtils.putAppInfo("qq_openid", openId);

                // The token and open id must be on the instance before fetchQqUserInfo runs,
                // because it checks isSessionValid and builds UserInfo from getQQToken.
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);

                ToastUtils.showToast(getActivity(), "QQ绑定成功");
                fetchQqUserInfo();
            }

        } catch (Exception e) {
            Analytics.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 获取QQ用户信息
     */
    private void fetchQqUserInfo() {
        // Does nothing without a valid session, for example when handleQqToken did not set a
        // token.
        if (tencent != null && tencent.isSessionValid()) {

            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {

                    Log.i("qqsdk", response.toString());

                    // The profile JSON is wrapped in QQUserInfo and saved. On error or cancel
                    // nothing is stored, so the QQ row stays hidden.
                    QQUserInfo qqUserInfo = new QQUserInfo((JSONObject) response);

                    // 保存QQ用户信息
                    saveQqUser(qqUserInfo);
                }

                @Override
                public void onCancel() {

                }
            };
            UserInfo mInfo = new UserInfo(getActivity(), tencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * 保存QQ用户信息
     *
     * @param qqUserInfo
     */
    private void saveQqUser(QQUserInfo qqUserInfo) {

        if (qqUserInfo == null) return;

        // 保存本地
        PrefsUtils.putAppInfo("qq_name", qqUserInfo.getNickname());
        PrefsUtils.putAppInfo("qq_ICON", qqUserInfo.getFigureurl_qq_2());

        refreshThirdAccounts();

        // 服务端存储
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.wordhost.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServerApi server = retrofit.create(ServerApi.class);
        String ipAndLoc = AppUtils.getIpAndLocation(getActivity());


        String deviceinfo = qqUserInfo.toString();

        // Sends the device id, the URL-encoded toString of the profile, the nickname, gender,
        // province and city joined by a space, the avatar URL and the IP and location string.
        Call<AppInfo> call = server.saveUserInfoQq(AppUtils.getDeviceId(WordApplication.appContext),
                URLEncoder.encode(deviceinfo),
                qqUserInfo.getNickname(),
                qqUserInfo.getGender(),
                qqUserInfo.getProvince() + " " + qqUserInfo.getCity(),
                qqUserInfo.getFigureurl_qq_2(),
                ipAndLoc);
        call.enqueue(new Callback<AppInfo>() {
            @Override
            public void onResponse(Call<AppInfo> call, Response<AppInfo> response) {


            }

            @Override
            public void onFailure(Call<AppInfo> call, Throwable t) {

            }
        });

    }

    /**
     * 确认解绑微博
     */
    private void confirmUnbindWeibo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("账号").setMessage("解绑微博账号")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PrefsUtils.putAppInfo("wb_name", "");
                        PrefsUtils.putAppInfo("wb_uid", "");
                        PrefsUtils.putAppInfo("wb_icon", "");
                        PrefsUtils.clearWeiboToken();

                        refreshThirdAccounts();

                        ToastUtils.showToast(getActivity(), "解绑成功");

                        Analytics.onEvent(getActivity(), "wo_weibo_unbind");
                    }
                });
        builder.show();
    }

    /**
     * 确认解绑QQ
     */
    private void confirmUnbindQq() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("账号").setMessage("解绑QQ账号")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PrefsUtils.putAppInfo("qq_name", "");
                        PrefsUtils.putAppInfo("qq_ICON", "");
                        PrefsUtils.putAppInfo("qq_access_token", "");
                        PrefsUtils.putAppInfo("qq_expires_in", "");
                        PrefsUtils.putAppInfo("qq_openid", "");

                        QqLoginManager.getInstance().logout(getActivity());
                        refreshThirdAccounts();

                        ToastUtils.showToast(getActivity(), "解绑成功");

                        Analytics.onEvent(getActivity(), "wo_qq_unbind");
                    }
                });
        builder.show();
    }


    /**
     * Answers the get_third_account broadcast by reading the stored account info again; it holds
     * no state of its own.
     */
    class ThirdAccountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshThirdAccounts();
        }
    }
}
