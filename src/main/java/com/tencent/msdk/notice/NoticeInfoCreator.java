/*
 * Parcelable creator for NoticeInfo. A null Parcel gives a default NoticeInfo instead of going to
 * the Parcel constructor.
 */
package com.tencent.msdk.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeInfoCreator
        implements Parcelable.Creator<NoticeInfo>
{
    public final NoticeInfo createFromParcel(Parcel parcel)
    {
        return parcel == null ? new NoticeInfo() : new NoticeInfo(parcel);
    }

    public final NoticeInfo[] newArray(int size)
    {
        return new NoticeInfo[size];
    }
}
