package com.mivilix.eg.components;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade as they slide out of the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0f);
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = height * (1 - scale) / 2;
        float horizontalMargin = width * (1 - scale) / 2;
        // Pull the shrunk page back towards the centre.
        if (position < 0) {
            view.setTranslationX(horizontalMargin - verticalMargin / 2);
        } else {
            view.setTranslationX(-horizontalMargin + verticalMargin / 2);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
