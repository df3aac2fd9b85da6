// Stand-in for com.andrognito.pinlockview.IndicatorDots (PinLockView library, not served by any registry here):
// one dot per digit of the pin, filled for the digits entered.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IndicatorDots extends LinearLayout {

    public enum IndicatorType { FIXED }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorType(IndicatorType type) {
    }

    void update(int pinLength, int entered) {
        removeAllViews();
        for (int i = 0; i < pinLength; i++) {
            TextView dot = new TextView(getContext());
            dot.setText(i < entered ? "\u25CF" : "\u25CB");
            addView(dot);
        }
    }
}
