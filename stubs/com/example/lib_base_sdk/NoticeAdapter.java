// Stand-in for the ad and analytics SDK's NoticeAdapter: the SDK hands its results to
// doSomething; the lifecycle hooks do nothing unless overridden.
package com.example.lib_base_sdk;

import org.json.JSONObject;

public abstract class NoticeAdapter {

    public abstract void doSomething(JSONObject jsobj);

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
