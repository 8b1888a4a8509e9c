// Stand-in for the Cocos2d-x engine's JS bridge: there is no JS engine here, so the script is
// printed instead of evaluated.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        // Unlike the engine's native evalString, no script runs, so errors inside the script never
        // surface here.
        System.out.println("evalString===" + value);
    }
}
