/*
 * The activity the splash opens next; its static helper starts any activity class from a given
 * activity through an explicit intent.
 */
package com.zalrezo.elfin.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * @Description 闪屏之后的主界面
 */
public class ElfinFreeActivity extends Activity {

    public static void toCallActivity(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
