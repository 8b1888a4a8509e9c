/*
 * Drives the activity under Robolectric and checks each JS request type end to end. It reads what
 * the stubbed SDK and JS bridge print to a captured stdout, and for audio it inspects the shadowed
 * MediaPlayers that AudioManager creates. Setup takes the activity through resume before every
 * test, so startup lines are already in the capture, and tests that check for something absent
 * clear it first.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.tiequan.xcyy.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Launches AppActivity and calls the static entries as the game's JS does. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Every MediaPlayer created during the test, in creation order, so index 0 is the first one
     * AudioManager made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<AppActivity> controller;
    /**
     * The layout_banner container from activity_main, where the Distributor stub adds and removes
     * its placeholder.
     */
    private RelativeLayout banner;

    @Before
    public void setUp() {
        // Swapped in before the activity is built, so lines printed during startup are captured
        // too.
        System.setOut(new PrintStream(out, true));
        // EMULATE: a call in a wrong state errors as on a device instead of running on
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // setup() runs create, start and resume and makes the activity visible, so onResume has
        // already reached ADManager when a test begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        banner = controller.get().findViewById(R.id.layout_banner);
    }

    @After
    public void tearDown() {
        // Restores the real stdout and echoes the captured lines to it, so they stay visible in
        // the run's console output.
        System.setOut(stdout);
        stdout.print(out);
    }

    private static String path(String fileName) {
        // mp3 and addException register media under this exact string, so the audio tests depend
        // on AudioManager opening this same path for a name.
        return AudioManager.getStoragePath("") + fileName + ".mp3";
    }

    private static void mp3(String fileName) {
        // MediaInfo(60000, 0) gives a 60 s duration with no preparation delay, long enough for the
        // 1500 ms seek below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(fileName)), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void startThenRewardVideoResultReachesJs() {
        assertTrue(banner.isShown());
        assertSame(controller.get(), ADManager.getInstance().getContext());
        assertSame(controller.get(), AudioManager.getInstance().getContext());

        // The stub answers 10001 and 10002 with result "fail" through the adapter set in onCreate,
        // so these lines follow the path from the SDK through ADManager.doSomething to evalString.
        ADManager.dealWithByJson("{\"type\":10001}");
        ADManager.dealWithByJson("{\"type\":10002}");

        assertTrue(out.toString().contains("evalString===window.callNative.nativeCallBack(\"10001\", \"fail\");"));
        assertTrue(out.toString().contains("evalString===window.callNative.nativeCallBack(\"10002\", \"fail\");"));
    }

    @Test
    public void pauseAndResumeReachDistributor() {
        // setup() already printed the onResume line, so the buffer is cleared first; otherwise the
        // later check would pass even if this resume never reached Distributor.
        out.reset();
        controller.pause();
        assertTrue(out.toString().contains("Distributor.onPause==="));
        controller.resume();
        assertTrue(out.toString().contains("Distributor.onResume==="));
    }

    @Test
    public void shakeVibrates20Ms() {
        ADManager.dealWithByJson("{\"type\":10004}");
        Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
        // Type 10004 must end in a 20 ms vibration, which the shadow Vibrator records.
        assertEquals(20L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void bannerShowsThenHides() {
        ADManager.dealWithByJson("{\"type\":10003}");
        // Only the stub's turn2AcitivityByNode adds a child, so 10003 must reach it; 10102 must
        // then remove that child again.
        assertEquals(1, banner.getChildCount());
        ADManager.dealWithByJson("{\"type\":10102}");
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void sdkInitAndEventsReachDistributor() {
        ADManager.dealWithByJson("{\"type\":10000}");
        ADManager.dealWithByJson("{\"type\":10010,\"event\":\"level\"}");
        ADManager.dealWithByJson("{\"type\":70000,\"event\":\"pay\"}");
        // sdkInit gets a null name, and 10010 and 70000 reach turn2Acitivity as talkingdata and
        // trackingio; the JSON is printed unchanged.
        assertTrue(out.toString().contains("Distributor.sdkInit===null==={\"type\":10000}"));
        assertTrue(out.toString().contains("Distributor.turn2Acitivity===talkingdata==={\"type\":10010,\"event\":\"level\"}"));
        assertTrue(out.toString().contains("Distributor.turn2Acitivity===trackingio==={\"type\":70000,\"event\":\"pay\"}"));
    }

    @Test
    public void resultIsEscapedAndSplashType2IsDropped() throws Exception {
        ADManager.getInstance().doSomething(new JSONObject().put("type", 10001).put("result", "a\"b\\c\nd"));
        // The result a"b\c, newline, d must reach JS as a\"b\\c\nd, with the quote and backslash
        // escaped and the newline written as \n; the Java literal doubles each backslash again.
        assertTrue(out.toString().contains("evalString===window.callNative.nativeCallBack(\"10001\", \"a\\\"b\\\\c\\nd\");"));

        out.reset();
        ADManager.getInstance().doSomething(new JSONObject().put("type", 10001).put("splashType", 2));
        // A result carrying splashType 2 produces no nativeCallBack at all.
        assertFalse(out.toString().contains("nativeCallBack"));
    }

    @Test
    public void missingOrUnknownTypeAndMalformedJsonAreIgnored() {
        // Cleared because the startup resume has already printed a Distributor line.
        out.reset();
        // A missing type, an unknown type and truncated JSON must each be dropped without
        // throwing, calling Distributor or touching the banner.
        ADManager.dealWithByJson("{}");
        ADManager.dealWithByJson("{\"type\":1}");
        ADManager.dealWithByJson("{\"type\":");
        assertFalse(out.toString().contains("Distributor."));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void musicPlaysSwitchesPausesResumesAndStops() {
        mp3("bgm");
        mp3("win");

        // startTime is given in seconds, so 1.5 becomes a 1500 ms position, and volume 0.5 sets
        // the left volume to 0.5.
        AudioManager.playByFileName("{\"fileName\":\"bgm\",\"startTime\":1.5,\"volume\":0.5}");
        MediaPlayer bgm = players.get(0);
        // Runs the tasks posted to the main looper before the playing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bgm.isPlaying());
        assertEquals(1500, bgm.getCurrentPosition());
        assertEquals(0.5f, shadowOf(bgm).getLeftVolume(), 0f);

        AudioManager.playByFileName("{\"fileName\":\"win\",\"volume\":1}");
        MediaPlayer win = players.get(1);
        // Starting win leaves bgm no longer playing.
        assertFalse(bgm.isPlaying());
        assertTrue(win.isPlaying());

        // An empty name acts on the current track, here win.
        AudioManager.pauseByFileName("");
        assertFalse(win.isPlaying());
        AudioManager.resumeByFileName("{\"volume\":1}");
        assertTrue(win.isPlaying());
        AudioManager.stopByFileName("");
        assertFalse(win.isPlaying());
    }

    @Test
    public void loadByPathCachesWithoutPlaying() {
        mp3("load");
        AudioManager.loadByPath("load");
        // Loading creates the player without starting it, and the later play reuses it, so no
        // second player appears.
        assertFalse(players.get(0).isPlaying());

        AudioManager.playByFileName("{\"fileName\":\"load\",\"volume\":1}");
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void emptyNamePlaysNothingAndMissingFileIsNotCached() {
        AudioManager.playByFileName("{\"fileName\":\"\"}");
        assertTrue(players.isEmpty());

        // addException makes setDataSource throw an IOException for this path, so the file behaves
        // as missing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path("gone")), new IOException("no file"));
        AudioManager.playByFileName("{\"fileName\":\"gone\",\"volume\":1}");
        AudioManager.playByFileName("{\"fileName\":\"gone\",\"volume\":1}");
        // Each play of gone creates a new player, so the failed one was not cached, and the first
        // ends in END, meaning it was released.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
