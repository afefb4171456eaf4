package com.naver.glink.android.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabController;

/**
 * The main screen over the host activity: the cafe bar, the tab buttons, the content area where
 * TabController shows the tabs, and the loading indicator.
 */
public class MainScreenController {
    /**
     * These hold the last shown activity and view, and a later show replaces them.
     */
    private static Activity activity;
    private static View mainView;

    static void show(Activity activity) {
        MainScreenController.activity = activity;
        // It is inflated without a root, so the params given to addContentView set the size.
        mainView = LayoutInflater.from(activity).inflate(R.layout.glink_main, null);
        activity.addContentView(mainView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View homeTab = mainView.findViewById(R.id.tab_home);
        final View profileTab = mainView.findViewById(R.id.tab_profile);
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two tabs carry this listener, so any view but homeTab means PROFILE.
                TabController.selectTab(view == homeTab ? Tab.Type.HOME : Tab.Type.PROFILE);
            }
        };
        homeTab.setOnClickListener(tabClick);
        profileTab.setOnClickListener(tabClick);

        // TabController gets the activity before the first selectTab below.
        TabController.init(activity);
        loadCafe();
        TabController.selectTab(Tab.Type.HOME);
    }

    /**
     * The member count changed: the cafe bar shows the reloaded cafe.
     */
    public static void onCafeJoined() {
        // Untagged, the cached response stays readable but is no longer answered from.
        CacheRequests.getCafeResponse().setTag(null);
        // Until the new answer arrives, the bar keeps the old name and count.
        loadCafe();
    }

    public static void onTabSelected(Tab.Type type) {
        // Exactly one of the two buttons is shown selected.
        mainView.findViewById(R.id.tab_home).setSelected(type == Tab.Type.HOME);
        mainView.findViewById(R.id.tab_profile).setSelected(type == Tab.Type.PROFILE);
    }

    public static void setLoading(boolean loading) {
        mainView.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private static void loadCafe() {
        CacheRequests.loadCafeResponse(activity, new RequestListener<Responses.CafeResponse>() {
            @Override
            public void onSuccess(Responses.CafeResponse response) {
                // Only success rebinds, so on failure the bar keeps what it showed.
                bindCafe(mainView, response);
            }
        });
    }

    /**
     * Shows the cafe's name and member count in the view's cafe_name and cafe_member_count.
     */
    public static void bindCafe(View view, Responses.CafeResponse cafe) {
        ((TextView) view.findViewById(R.id.cafe_name)).setText(cafe.cafeName);
        ((TextView) view.findViewById(R.id.cafe_member_count)).setText(
                GlinkSdk.getString(R.string.cafe_member_count, cafe.memberCount));
    }
}
