// Stand-in for com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter (not served here): a
// PagerAdapter over the list given to its constructor.
package com.tiagosantos.enchantedviewpager;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> list;

    public EnchantedViewPagerAdapter(List<?> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
