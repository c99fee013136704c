/*
 * ViewPager that installs a DefaultPagerAdapter on itself once inflation from layout completes.
 */
package com.calletro.xray.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import adapters.DefaultPagerAdapter;

public class DefaultViewPager extends ViewPager {

    public DefaultViewPager(@NonNull Context context) {
        super(context);
    }

    public DefaultViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each inflation attaches a new adapter that is given this pager.
        setAdapter(new DefaultPagerAdapter(this));
    }
}
