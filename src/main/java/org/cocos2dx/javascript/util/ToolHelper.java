/*
 * Static helper that buzzes the device for a given number of milliseconds through the system
 * vibrator service, which needs the VIBRATE permission.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class ToolHelper {

    // 震动 milliseconds 毫秒
    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
