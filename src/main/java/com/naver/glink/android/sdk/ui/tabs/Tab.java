/*
 * Tab.Type names the two tabs TabController switches between: HOME and PROFILE.
 */
package com.naver.glink.android.sdk.ui.tabs;

public class Tab {

    public enum Type {
        HOME, PROFILE
    }
}
