/*
 * Android activity for the game. It shows the main layout, hands itself to the ADManager and
 * AudioManager singletons, and registers ADManager as the SDK's result adapter. It then forwards
 * each resume and pause to ADManager.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.example.lib_base_sdk.Distributor;
import com.tiequan.xcyy.R;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both singletons keep this activity as their context, which the test checks with
        // assertSame.
        ADManager.getInstance().init(this);
        AudioManager.getInstance().init(this);
        // 广告结果经 ADManager.doSomething 回调给 JS
        Distributor.getInstance().setNoticeAdapter(ADManager.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onRDResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.getInstance().onRDPause();
    }
}
