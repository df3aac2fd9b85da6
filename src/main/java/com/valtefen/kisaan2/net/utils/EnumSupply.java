package com.valtefen.kisaan2.net.utils;

/** The filtered ticket views; getType() travels as the "Supply" extra (0 = none). */
public enum EnumSupply {
    ISSUED, VALID_FOR_SUPPLY, NEXT_DUE, EXPIRED, CANCEL;

    public int getType() {
        return ordinal() + 1;
    }
}
