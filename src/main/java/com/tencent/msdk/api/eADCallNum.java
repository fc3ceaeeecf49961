/*
 * Maps the ints 2 and 3 to constants and back through getEnum and val; getEnum returns null for
 * every other value.
 */
package com.tencent.msdk.api;

public enum eADCallNum {
    Type_Two(2), Type_Three(3);
    public int value;

    private eADCallNum(int value) {
        this.value = value;
    }

    public static eADCallNum getEnum(int value) {
        switch (value) {
        case 0x02:
            return Type_Two;
        case 0x03:
            return Type_Three;
        default:
            return null;
        }
    }

    public int val() {
        return this.value;
    }
}
