/*
 * Stand-in for the AdMob SDK as the app's obfuscated build names it (com.google.ads): the ad
 * banner. It loads and shows nothing and takes no room.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Destroy.
    public void a() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
