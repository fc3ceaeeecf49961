/*
 * Maps relation result codes 0 to 2 to constants and back. Unlike eQQScene, getEnum never returns
 * null: it starts from eRet_QueryMyInfo and keeps it for unmatched codes, so getEnum(9) gives the
 * same constant as getEnum(0).
 */
package com.tencent.msdk.api;

public enum eRelationRetType {

    //获取自己在平台的信息
    eRet_QueryMyInfo(0),
    //获取游戏好友
    eRet_QueryGameFriends(1),
    //获取unionid
    eRet_QueryUnionID(2);

    public int value;

    private eRelationRetType(int value) {
        this.value = value;
    }

    public static eRelationRetType getEnum(int value) {
        eRelationRetType _type = eRet_QueryMyInfo;
        switch (value) {
        case 0:
            _type = eRet_QueryMyInfo;
            break;
        case 1:
            _type = eRet_QueryGameFriends;
            break;
        case 2:
            _type = eRet_QueryUnionID;
            break;
        default:
            break;
        }

        return _type;
    }

    public int val() {
        return this.value;
    }
}
