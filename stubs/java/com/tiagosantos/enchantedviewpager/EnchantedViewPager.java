// Stand-in for com.tiagosantos.enchantedviewpager.EnchantedViewPager (not served here): a
// ViewPager whose side pages fade (useAlpha) and shrink (useScale).
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private boolean alpha, scale;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useAlpha() {
        alpha = true;
        setPageTransformer(false, this::transform);
    }

    public void useScale() {
        scale = true;
        setPageTransformer(false, this::transform);
    }

    private void transform(android.view.View page, float position) {
        // 1 for the centred page, falling to 0 one page away
        float f = Math.max(0f, 1f - Math.abs(position));
        if (alpha) page.setAlpha(0.5f + 0.5f * f);
        if (scale) {
            page.setScaleX(0.85f + 0.15f * f);
            page.setScaleY(0.85f + 0.15f * f);
        }
    }
}
