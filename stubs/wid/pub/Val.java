package wid.pub;

import android.app.Activity;

/**
 * Stand-in for the outside SDK that SplashScreen starts; no registry serves it. It does nothing.
 */
public class Val {
    public static void init(Activity activity) {
    }
}
