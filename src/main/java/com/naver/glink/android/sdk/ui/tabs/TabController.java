package com.naver.glink.android.sdk.ui.tabs;

import android.app.Activity;
import android.app.FragmentManager;

import com.naver.glink.android.sdk.MainScreenController;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.ui.base.BaseFragment;
import com.naver.glink.android.sdk.ui.home.ArticleListFragment;
import com.naver.glink.android.sdk.ui.profile.ProfileFragment;

/**
 * Shows the tabs' screens in the main screen's content area; a screen opened from a tab goes on
 * the back stack above it.
 */
public class TabController {
    /**
     * Static state set by init. Every other method uses the fragment manager of the activity last
     * passed to init.
     */
    private static FragmentManager fragmentManager;
    private static Tab.Type selectedType;

    public static void init(Activity activity) {
        fragmentManager = activity.getFragmentManager();
        // Reset so that the first selectTab after init always builds the tab's screen.
        selectedType = null;
    }

    /**
     * Shows the tab; the tab shown already goes back to its first screen and is told so.
     */
    public static void selectTab(Tab.Type type) {
        // Pops every screen opened from the tab, whether switching tabs or reselecting the current
        // one.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Reselecting the shown tab keeps its fragment and calls onSelected, instead of replacing
        // the fragment.
        if (type == selectedType) {
            ((BaseFragment) fragmentManager.findFragmentById(R.id.glink_content)).onSelected();
            return;
        }
        selectedType = type;
        MainScreenController.onTabSelected(type);
        // Loading is turned on here and turned off by the shown screen through finishLoading.
        MainScreenController.setLoading(true);
        // A tab's first screen is not added to the back stack, so popping returns to it and never
        // goes past it.
        fragmentManager.beginTransaction().replace(R.id.glink_content,
                type == Tab.Type.HOME ? ArticleListFragment.newInstance(null, 0, 0, 0, false, null)
                        : ProfileFragment.newInstance(false)).commit();
    }

    /**
     * A member's articles of the type: W written, C commented, L liked (only for the writer).
     */
    public static void showMemberArticles(String memberId, int write, int comment, int like,
                                          boolean isWriter, String type) {
        show(ArticleListFragment.newInstance(memberId, write, comment, like, isWriter, type));
    }

    public static void showArticle(int articleId) {
        show(ArticleFragment.newInstance(articleId));
    }

    /**
     * Another member's profile; isWriter when the viewer is that member.
     */
    public static void showProfile(String memberId, boolean isWriter) {
        show(ProfileFragment.newInstance(false, true, memberId, isWriter));
    }

    public static void goBack() {
        fragmentManager.popBackStack();
    }

    public static void finishLoading() {
        MainScreenController.setLoading(false);
    }

    private static void show(BaseFragment fragment) {
        MainScreenController.setLoading(true);
        // Screens opened from a tab go on the back stack, where goBack or the next selectTab
        // removes them.
        fragmentManager.beginTransaction().replace(R.id.glink_content, fragment)
                .addToBackStack(null).commit();
    }
}
