package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.app.Activity;

public class ExitAdHelper {

    /**
     * The exit screen is offered only while a network is up; offline, back closes the app.
     */
    public static boolean shouldShowExitScreen(Activity activity) {
        return CommonUtils.isNetworkAvailable(activity);
    }
}
