// Stand-in for com.andrognito.pinlockview.PinLockView (PinLockView library, not served by any registry here):
// a keypad of the digits 0-9 and a delete key that builds the pin and reports it to the PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {

    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots dots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "\u232B", "0"};
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    private void press(String key) {
        if (key.equals("\u232B")) {
            if (pin.length() > 0) {
                pin.deleteCharAt(pin.length() - 1);
            }
        } else if (pin.length() < pinLength) {
            pin.append(key);
        } else {
            return;
        }
        changed();
    }

    private void changed() {
        if (dots != null) {
            dots.update(pinLength, pin.length());
        }
        if (listener == null) {
            return;
        }
        if (pin.length() == 0) {
            listener.onEmpty();
        } else if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else {
            listener.onPinChange(pin.length(), pin.toString());
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        this.dots = dots;
        dots.update(pinLength, pin.length());
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (dots != null) {
            dots.update(pinLength, pin.length());
        }
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Button) getChildAt(i)).setTextColor(color);
        }
    }

    public void resetPinLockView() {
        pin.setLength(0);
        if (dots != null) {
            dots.update(pinLength, 0);
        }
    }
}
