package com.mivilix.eg.components;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a short message at the bottom; callers may change its duration before show().
 */
public class ArcherToast {

    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
