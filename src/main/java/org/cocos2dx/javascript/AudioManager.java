/*
 * Plays mp3 files from the external storage root for the JS layer, one current track at a time.
 * Static entry points take strings from JS: play and resume parse them as JSON, while load, pause
 * and stop take a bare file name. Prepared MediaPlayers are cached by name in mediaPLayers, and
 * currentMedia holds the player last started by play; play stops it first. A stopped player is
 * prepared again so the cached instance can be restarted. init also initialises Distributor and
 * stores the activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.example.lib_base_sdk.Distributor;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioManager {

    private static AudioManager mInstace = null;
    private static Activity mainActive = null;

    /**
     * Keyed by the name without ".mp3"; within this class entries are added only after a
     * successful prepare and never removed.
     */
    private HashMap<String, MediaPlayer> mediaPLayers = new HashMap<>();
    /**
     * Set by play and cleared by every stop call; resume and the empty-name forms of pause and
     * stop act on it.
     */
    private MediaPlayer currentMedia = null;


    public static AudioManager getInstance() {
        if (null == mInstace) {
            mInstace = new AudioManager();
        }
        return mInstace;
    }

    public void init(Activity activity) {

        System.out.println("初始化===");

        Distributor.getInstance().init(activity);

        mainActive = activity;

    }

    public Context getContext() {
        return mainActive;
    }


    public MediaPlayer loadMusic(String fileName) {


        // getStoragePath returns the storage root ending in "/", so fileName "bgm" resolves to
        // that root followed by "bgm.mp3".
        String filePath = AudioManager.getStoragePath("") + fileName + ".mp3";
        System.out.println("存储路径===" + filePath);

        // 准备对象
        MediaPlayer media = new MediaPlayer();

        //设置参数
        try {
            // 设置要播放的文件路径
            media.setDataSource(filePath);
            // 播放准备
            media.prepare();

            // A player is cached only after prepare succeeds. On IOException it is released and
            // null is returned, so the next play loads again.
            mediaPLayers.put(fileName, media);

        } catch (IOException e) {
            e.printStackTrace();
            media.release();
            media = null;
        }

        return media;
    }

    public void play(JSONObject jsobj) {

        String fileName = jsobj.optString("fileName");
        // Example: 1.25 s becomes 1250 ms. A missing startTime gives NaN, and Math.round(NaN) is
        // 0, so playback starts at the beginning.
        double start = jsobj.optDouble("startTime");
            int nstartTime = (int)Math.round(start*1000);// 秒转毫秒
        // setVolume takes 0.0 to 1.0. A missing volume gives 0.
        float nlevel = (float) jsobj.optDouble("volume", 0);

        // optString returns "" rather than null for a missing key, so the emptiness test covers a
        // missing name.
        if (fileName!=null && !fileName.isEmpty()) {

            // If the requested file is the current one, this stops and re-prepares it, so it is no
            // longer playing and restarts below from startTime.
            stop("");

            MediaPlayer media = mediaPLayers.get(fileName);
            if (media == null) {
                media = loadMusic(fileName);
            }

            // A player that is already playing keeps its position and volume; a file that failed
            // to load plays nothing.
            if (media != null && !media.isPlaying()) {
                media.setVolume(nlevel, nlevel);
                media.seekTo(nstartTime);
                media.start();
            }

            // Becomes null when the file failed to load.
            currentMedia = media;
        }
    }

    public void stop(String fileName) {
        // Requires a non-null name; "" targets the current player. A named player that is paused,
        // not playing, is left as is.
        if (!fileName.isEmpty()) {
            if (mediaPLayers.get(fileName) != null) {
                if(mediaPLayers.get(fileName).isPlaying()) {
                    mediaPLayers.get(fileName).stop();
                    // A MediaPlayer must be prepared again after stop before start can be called.
                    try {
                        mediaPLayers.get(fileName).prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (currentMedia != null) {
                if (currentMedia.isPlaying()) {
                    currentMedia.stop();
                    try {
                        currentMedia.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleared even when a different, named file was stopped, so a later resume does nothing
        // until play runs again.
        currentMedia = null;
    }

    public void pause(String fileName) {

        // "" pauses the current player; a name pauses that cached player, if it is playing.
        if (!fileName.isEmpty()) {
            if (mediaPLayers.get(fileName) != null && mediaPLayers.get(fileName).isPlaying()) {
                mediaPLayers.get(fileName).pause();
            }
        } else {
            if (currentMedia != null && currentMedia.isPlaying()) {
                currentMedia.pause();
            }
        }
    }

    public void resume(JSONObject jsobj) {
        double start = jsobj.optDouble("startTime");
        // resume seeks to the given startTime instead of keeping the paused position; a missing
        // startTime restarts from 0 ms.
        int nstartTime = (int)Math.round(start*1000);// 秒转毫秒
        float nlevel = (float) jsobj.optDouble("volume", 0);

         // A missing volume gives 0, so the resumed track would be silent.
         if (currentMedia != null && !currentMedia.isPlaying()) {
             currentMedia.setVolume(nlevel, nlevel);
            currentMedia.seekTo(nstartTime);
             currentMedia.start();
        }
    }


    public static String getStoragePath(String jsPath)
    {
        // The external storage root as an absolute path with a trailing "/".
        String tempPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        System.out.println("getStoragePath === js传入数据===" + tempPath);

        return tempPath;
    }


    public static void playByFileName(String jsPath)
    {
        System.out.println("playByFileName==js传入数据===" + jsPath);

        try {
            JSONObject jsobj = new JSONObject(jsPath);
            getInstance().play(jsobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a bare file name without ".mp3". A name already loaded keeps its player.
     */
    public static void loadByPath(String jsPath)
    {
        System.out.println("loadByPath==js传入数据===" + jsPath);
        // A failed load leaves no cache entry, so the next call for that name tries again.
        if (getInstance().mediaPLayers.get(jsPath) == null) {
            getInstance().loadMusic(jsPath);
        }
    }

    public static void pauseByFileName(String jsPath)
    {
        System.out.println("pauseByFileName==js传入数据===" + jsPath);

        // The raw JS string is the name; an empty string pauses the current track.
        getInstance().pause(jsPath);
    }

    public static void resumeByFileName(String jsPath)
    {
        System.out.println("resumeByFileName==js传入数据===" + jsPath);

        try {
            JSONObject jsobj = new JSONObject(jsPath);
            getInstance().resume(jsobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void stopByFileName(String jsPath)
    {
        System.out.println("stopByFileName==js传入数据===" + jsPath);

        // An empty string stops the current track; a name stops that cached player if it is
        // playing.
        getInstance().stop(jsPath);
    }
}
