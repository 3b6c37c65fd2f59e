/*
 * Shows a splash ad and then hands off to ElfinFreeActivity. The view setup in onViewCreated runs
 * before onActivityCreated starts the ad request, so the views and the countdown timer already
 * exist when the response arrives. The first ad's image is loaded into mImgAd, and only a
 * successful load reveals the ad layout and starts the countdown. An empty ad list, a request or
 * image error, the countdown ending, or a tap on the countdown text each open ElfinFreeActivity
 * and finish the host activity. Tapping the image opens the ad link and may send a one-time click
 * report for that ad id.
 */
package com.zalrezo.elfin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.elfin.activity.ElfinFreeActivity;
import com.zalrezo.elfin.constant.BuildConfig;
import com.zalrezo.elfin.constant.URLConstant;
import com.zalrezo.elfin.counttimer.SecondTimer;
import com.zalrezo.elfin.entity.Ad;
import com.zalrezo.elfin.net.volley.VolleyManager;
import com.zalrezo.elfin.net.volley.VolleyRequestManager;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 闪屏
 */
public class SplashFragment extends BaseFragement implements View.OnClickListener {


    private TextView mTvCountTime;
    private ImageView mImgAd;
    private SubmitCountTimer submitCountTimer;
    /**
     * Length of the countdown in seconds; the timer is built with this value in initView.
     */
    private static final int TOTAL_TIME = 5;
    /**
     * Sent as the "site" query parameter of the ad request.
     */
    private static final int VALUE_SITE = 1;
    private Ad ad;
    /**
     * Set once the ad link has been opened, so that onResume moves on to ElfinFreeActivity when
     * the user comes back.
     */
    private boolean adLinkOpened = false;
    /**
     * Holds the id of the last ad seen and a flag that controls whether its click report is still
     * pending.
     */
    private SharedPreferences mSharePre;
    private RelativeLayout mRelativeSplash;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_splash;
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request must start here and not earlier, because its callbacks use mImgAd,
        // mRelativeSplash and submitCountTimer, which initView assigns first.
        requestImgAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mTvCountTime = view.findViewById(R.id.id_countdown_time);
        mImgAd = view.findViewById(R.id.id_img_splash_ad);
        mRelativeSplash = view.findViewById(R.id.id_rl_splash_ad);
        mTvCountTime.setOnClickListener(this);
        mImgAd.setOnClickListener(this);
        // The timer is only created here; it is started later, from the image-load success
        // callback.
        submitCountTimer = new SubmitCountTimer(TOTAL_TIME);
        mSharePre=getActivity().getSharedPreferences("small_red_dot",Context.MODE_PRIVATE);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // This is true only after the ad link was opened from onClick, so a normal first resume
        // stays on the splash.
        if (adLinkOpened) {
            ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 获取闪屏广告数据
     */
    private void requestImgAd() {
        // The URL takes the form GetApkAdvertisement?site=1&type=<VALUE_TYPE> on the builder's
        // base address.
        String url = BuildConfig.getBuilder("api.vendor.example", "GetApkAdvertisement")
                .appendQueryParameter("site", String.valueOf(VALUE_SITE))
                .appendQueryParameter("type", URLConstant.VALUE_TYPE)
                .build().toString();
        Logger.e("广告url：" + url);

        VolleyManager.requestStringGet(url, SplashFragment.class.getSimpleName(), new VolleyRequestManager() {

            @Override
            public void onRequestSuccessRes(String res) {
                Logger.json(res);
                // The parsed ad is kept in a field so that onClick can read the same first entry
                // that was shown.
                ad = new Gson().fromJson(res, Ad.class);
                // Only the first entry of Data is shown; with no entries the splash is skipped at
                // once.
                if (ad.Data.size() > 0) {
                    Picasso.with(getActivity()).load(ad.Data.get(0).Url).into(mImgAd, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The ad layout stays hidden until the image is actually in place, so
                            // the countdown never runs over a blank area.
                            mRelativeSplash.setVisibility(View.VISIBLE);
                            submitCountTimer.start();
                            Logger.e("计时器启动");
                        }

                        @Override
                        public void onError() {
                            ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
                            getActivity().finish();
                        }
                    });
                } else {
                    ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
                    getActivity().finish();
                }
            }

            @Override
            public void onRequestErrorRes(String msg) {
                ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
                getActivity().finish();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown or image load from acting after this fragment is gone.
        Picasso.with(getActivity()).cancelRequest(mImgAd);
        if (submitCountTimer != null) {
            submitCountTimer.cancel();
            submitCountTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_img_splash_ad:
                // ad is only set after a successful response, so taps made before then are
                // ignored.
                if (ad != null) {
                    Ad.DataBean dataBean = ad.Data.get(0);
                    boolean isClicker = mSharePre.getBoolean("is_clicker_splash", false);
                    String id = mSharePre.getString("id_splash", "");
                    Logger.e("初始化之前的：id"+id+",isClicker="+isClicker);
                    // A new ad id replaces the stored id and re-arms the click flag. For example,
                    // if "A" is stored and the ad is "B", then "B" is stored, the flag becomes
                    // true and one report is sent. A later tap on "B" reads false and sends
                    // nothing.
                    if (!dataBean.Id.equals(id)) {
                        id = dataBean.Id;
                        isClicker = true;
                        mSharePre.edit().putString("id_splash", id).apply();
                        mSharePre.edit().putBoolean("is_clicker_splash", isClicker).apply();
                        Logger.e("id是否不一样");
                    }
                    Logger.e("网络链接的地址："+dataBean.Id);
                    Logger.e("是否点击了："+isClicker);
                    if (isClicker) {
                        // The flag is cleared before the report is sent, so each ad id is reported
                        // at most once, even if the request fails.
                        mSharePre.edit().putBoolean("is_clicker_splash", false).apply();
                        final String urlClicker = BuildConfig.getBuilder("api.vendor.example", URLConstant.AD_REQUEST_CLICKER_STATISTICS)
                                .appendQueryParameter(URLConstant.AD_REQUEST_STATISTICS_ID, id)
                                .build().toString();
                        Logger.e("点击统计广告url:" + urlClicker);
                        VolleyManager.requestStringGet(urlClicker, SplashFragment.class.getCanonicalName(), new VolleyRequestManager() {
                            @Override
                            public void onRequestSuccessRes(String res) {
                                Logger.e("res点击启动页" + res);
                            }

                            @Override
                            public void onRequestErrorRes(String msg) {
                                Logger.e("res点击启动页错误" + msg);
                            }
                        });
                    }

                    Uri uri = Uri.parse(dataBean.Link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The link is opened in whatever app handles the URI; FLAG_ACTIVITY_NEW_TASK
                    // gives it a task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    adLinkOpened = true;
                    // The countdown is stopped so that its onFinish cannot finish the activity
                    // while the user is viewing the ad link.
                    if (submitCountTimer != null) {
                        submitCountTimer.cancel();
                        submitCountTimer = null;
                    }
                }
                break;
            // The countdown text doubles as a skip button.
            case R.id.id_countdown_time:
                ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    /**
     * Drives the countdown shown on the splash; each tick updates the label, and the end of the
     * countdown moves on like a skip.
     */
    class SubmitCountTimer extends SecondTimer {
        public SubmitCountTimer(int secondsInFuture) {
            super(secondsInFuture);
        }

        @Override
        protected void onTick(int second) {
            // getString needs an attached fragment, so ticks that arrive after the fragment is
            // detached are dropped.
            if (isAdded()) {
                mTvCountTime.setText(getString(R.string.countdown_time, second));
            }
        }

        @Override
        public void onFinish() {
            ElfinFreeActivity.toCallActivity(getActivity(), ElfinFreeActivity.class);
            getActivity().finish();
        }
    }

}
