/*
 * Bridges the JS game layer and the SDK reached through Distributor, in both directions. JS calls
 * the static dealWithByJson with a JSON string, and dealWith routes the command by its "type" to a
 * Distributor call or to a short vibration. Results come back through the inherited doSomething
 * callback, which escapes the result text, builds a call to window.callNative.nativeCallBack and
 * evaluates it on the GL thread. init must run before dealWith or doSomething, because both read
 * the stored activity. Only resume and pause are forwarded to Distributor; the other lifecycle
 * methods have empty bodies.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.example.lib_base_sdk.Distributor;
import com.example.lib_base_sdk.NoticeAdapter;
import com.tiequan.xcyy.R;

import org.cocos2dx.javascript.util.ToolHelper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ADManager extends NoticeAdapter {

    /**
     * Created on the first getInstance call and then shared by the static JS entry point and every
     * caller.
     */
    private static ADManager mInstace = null;
    /**
     * Set by init; dealWith and doSomething compare its class name, and the banner case looks up a
     * view inside it.
     */
    private static Activity mainActive = null;

    /**
     * Type codes matching cases 10001, 10002, 10003, 10102 and 10004 of dealWith's switch, which
     * tests the literal numbers.
     */
    public int CMD_SHOW_REWARD_VIDEO_AD = 10001;
    public int CMD_SHOW_INTERSTITIAL_VIDEO_AD = 10002;
    private int CMD_SHOW_BANNER_AD = 10003;
    public int CMD_HIDE_BANNER_AD = 10102;

    public int CMD_SHAKE = 10004;

    public static ADManager getInstance() {
        if (null == mInstace) {
            mInstace = new ADManager();
        }
        return mInstace;
    }

    public void init(Activity activity) {

        System.out.println("初始化===");

        // The SDK is initialised before the activity is stored.
        Distributor.getInstance().init(activity);

        mainActive = activity;

    }

    public Context getContext() {
        return mainActive;
    }


    // 生命周期
    public void onRDResume() {
        Distributor.getInstance().onResume();
    }

    public void onRDPause() {
        Distributor.getInstance().onPause();
    }

    /**
     * The static entry point takes a JSON string from JS. Malformed JSON is printed and otherwise
     * ignored.
     */
    public static void dealWithByJson(String jsPath)
    {
        System.out.println("dealWithByJson==js传入数据===" + jsPath);

        try {
            JSONObject jsobj = new JSONObject(jsPath);
            getInstance().dealWith(jsobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 监听 jsobj
    public void dealWith(JSONObject jsobj) {

        // While the current activity's local class name equals the splash activity string below,
        // every command is dropped before its type is read.
        System.out.println("doSomething=q1111===========" + mainActive.getLocalClassName());

        /// 启动页，特殊处理
        if (mainActive.getLocalClassName().equals("org.cocos2dx.javascript.SplashActivity")) {
            return;
        }

        // optInt gives 0 for a missing or non-numeric type; 0 matches no case, so such a command
        // is ignored.
        int doType = jsobj.optInt("type");

        switch (doType) {
            // Cases 10010 and 70000 pass a fixed channel name as the first argument; every other
            // call passes null.
            case 10010:
                Distributor.getInstance().turn2Acitivity("talkingdata", jsobj);
                break;
            case 10000:
                Distributor.getInstance().sdkInit(null, jsobj);
                break;
            case 10001:
            case 10002:
                Distributor.getInstance().turn2Acitivity(null, jsobj);
                break;
            // The banner case also hands Distributor the activity's layout_banner view as the
            // container.
            case 10003:
                //动态创建Banner AD视图
                Distributor.getInstance().turn2AcitivityByNode(null, jsobj, mainActive.findViewById(R.id.layout_banner));
                break;

            // Hiding the banner uses the same call as the two video-ad types; only the JSON
            // differs.
            case 10102:
                Distributor.getInstance().turn2Acitivity(null,jsobj);
                break;
            case 10004:
                // 20 ms vibration.
                ToolHelper.Vibrate(mainActive, 20L);
                break;

            case 70000:
                Distributor.getInstance().turn2Acitivity("trackingio", jsobj);
                break;
        }
    }

    @Override
    public void doSomething(JSONObject jsobj) {

        // Results with splashType 2 are not sent to JS; a missing splashType reads as 0 and
        // continues.
        int nsplashType = jsobj.optInt("splashType");
        if (nsplashType == 2) {
            return;
        }

        System.out.println("doSomething111============" + mainActive.getLocalClassName());
        /// 启动页，不回调
        if (mainActive.getLocalClassName().equals("org.cocos2dx.javascript.SplashActivity")) {
            return;
        }


        // Backslashes are doubled before quotes and newlines are escaped, so the backslashes added
        // by the later replaces are not doubled again.
        int ntype = jsobj.optInt("type");
        // 转义后再放入 JS 字符串字面量
        final String result = jsobj.optString("result")
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");

        // Example: type 10001 with result ok"x yields window.callNative.nativeCallBack("10001",
        // "ok\"x"); both arguments reach JS as strings.
        final String str = "window.callNative.nativeCallBack(" + "\"" + ntype + "\"" + ", " + "\"" + result + "\"" + ");";
        System.out.println("doSomething============" + str);

        // 在 GL 线程中执行 JS 回调
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("doSomething=q1111===========" + str);

                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }


    /**
     * From here on every method has an empty body, so these callbacks have no effect.
     */
    public void showFetchAD() {

    }

    public void onBackPressed() {

    }

    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }

    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {

    }

}
