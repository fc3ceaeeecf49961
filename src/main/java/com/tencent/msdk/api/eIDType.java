/*
 * Maps ID document codes 0 to 4 to constants and back. getEnum starts from IDCards and keeps it
 * for any unmatched code, so getEnum(7) and getEnum(-1) both return IDCards, and an invalid code
 * cannot be told apart from a real 0.
 */
package com.tencent.msdk.api;

/**
 * 证件类型
 */
public enum eIDType {
    /** 身份证 */
    IDCards(0),
    /** 港澳通行证 */
    HKMacaoPass(1),
    /** 港澳台居民证件 */
    HKMacaoTaiwanID(2),
    /** 护照 */
    Passport(3),
    /** 警官证 */
    PoliceCertificate(4);

    public int value;

    private eIDType(int value) {
        this.value = value;
    }

    public static eIDType getEnum(int value) {
        eIDType _type = IDCards;
        switch (value) {
        case 0:
            _type = IDCards;
            break;
        case 1:
            _type = HKMacaoPass;
            break;
        case 2:
            _type = HKMacaoTaiwanID;
            break;
        case 3:
            _type = Passport;
            break;
        case 4:
            _type = PoliceCertificate;
            break;
        default:
            break;
        }

        return _type;
    }

    public int val() {
        return this.value;
    }

};
