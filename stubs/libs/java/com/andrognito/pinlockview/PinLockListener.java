// Stand-in for com.andrognito.pinlockview (PinLockView library, not served by any registry here).
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
