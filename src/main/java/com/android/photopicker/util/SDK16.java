/*
 * Runs an action on the next animation frame through View.postOnAnimation, an API 16 call.
 */
package com.android.photopicker.util;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
