/*
 * Holds string constants for the permission flow: authority and authorize key names, the numeric
 * strings "1" to "3", and names for outcomes of the permission dialog, such as forbidding it,
 * allowing a click, or going to system settings. No logic lives here; code that uses these
 * constants compares against the string values.
 */
package com.ss.union.game.sdk.core.base.init.constant;

public class PermissionKeys {

    public static final String SYSTEM_AUTHORITY = "system_authority";
    public static final String LOCATION_AUTHORIZE = "location_authorize";
    public static final String FILE_AUTHORIZE = "file_authorize";
    public static final String DEVICE_AUTHORIZE = "device_authorize";


    /**
     * These are strings, not ints, so code comparing them must use string equality with "1", "2"
     * or "3".
     */
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";

    /**
     * 设备信息授权（DEVICE AUTHORITY）
     */
    public static final String DEVICE_AUTHORITY = "device_authority";
    /**
     * 禁止弹窗
     */
    public static final String FORBID_SHOW = "forbid_show";
    /**
     * 允许点击
     */
    public static final String CLICK_ALLOW = "click_allow";

    /**
     * 第一次点击禁止
     */
    public static final String CLICK_FORBID_ONE = "click_forbid_one";
    /**
     * 第一次（取消）- 禁止后不在显示弹窗
     */
    public static final String FORBID_NEVER_SHOW = "forbid_never_show";

    /**
     * 再次点击允许(进入系统设置)
     */
    public static final String CLICK_TO_SETUP = "click_to_setup";

    /**
     * 再次点击禁止（退出游戏）
     */
    public static final String CLICK_FORBID_TWO = "click_forbid_two";
}
