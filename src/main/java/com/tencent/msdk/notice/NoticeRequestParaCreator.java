/*
 * Parcelable creator that rebuilds NoticeRequestPara through its Parcel constructor and allocates
 * NoticeRequestPara arrays of the requested size.
 */
package com.tencent.msdk.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeRequestParaCreator
        implements Parcelable.Creator<NoticeRequestPara>
{
    public final NoticeRequestPara createFromParcel(Parcel parcel)
    {
        return new NoticeRequestPara(parcel);
    }

    public final NoticeRequestPara[] newArray(int size)
    {
        return new NoticeRequestPara[size];
    }
}
