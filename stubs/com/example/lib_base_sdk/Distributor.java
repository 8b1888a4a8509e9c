// Stand-in for the ad and analytics SDK's Distributor: no ad can be shown here. Each call prints
// one line; reward video (10001) and interstitial (10002) are answered "fail" through the
// NoticeAdapter; banner 10003 adds a plain "AD" placeholder to the given layout, 10102 removes it.
package com.example.lib_base_sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Distributor {

    private static Distributor mInstace = null;

    private Activity activity;
    private NoticeAdapter noticeAdapter;
    private TextView banner;

    public static Distributor getInstance() {
        if (null == mInstace) {
            mInstace = new Distributor();
        }
        return mInstace;
    }

    public void init(Activity activity) {
        System.out.println("Distributor.init===" + activity.getLocalClassName());
        this.activity = activity;
    }

    public void setNoticeAdapter(NoticeAdapter noticeAdapter) {
        this.noticeAdapter = noticeAdapter;
    }

    public void onResume() {
        System.out.println("Distributor.onResume===");
    }

    public void onPause() {
        System.out.println("Distributor.onPause===");
    }

    public void sdkInit(String name, JSONObject jsobj) {
        System.out.println("Distributor.sdkInit===" + name + "===" + jsobj);
    }

    public void turn2Acitivity(String name, JSONObject jsobj) {
        System.out.println("Distributor.turn2Acitivity===" + name + "===" + jsobj);
        int type = jsobj.optInt("type");
        if (type == 10001 || type == 10002) {
            try {
                noticeAdapter.doSomething(new JSONObject().put("type", type).put("result", "fail"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 10102 && banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
        }
    }

    public void turn2AcitivityByNode(String name, JSONObject jsobj, RelativeLayout layout) {
        System.out.println("Distributor.turn2AcitivityByNode===" + name + "===" + jsobj);
        if (banner == null) {
            banner = new TextView(activity);
            banner.setText("AD");
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            layout.addView(banner);
        }
    }
}
