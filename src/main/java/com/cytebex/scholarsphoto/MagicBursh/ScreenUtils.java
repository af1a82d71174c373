/*
 * Reads the display width in pixels from a Context's resources.
 */
package com.cytebex.scholarsphoto.MagicBursh;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
