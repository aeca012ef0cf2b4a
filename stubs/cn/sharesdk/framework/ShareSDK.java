package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the share SDK's entry point, which no package registry here serves. Sharing goes
 * through the system share sheet (see OnekeyShare), so there is nothing to set up.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
