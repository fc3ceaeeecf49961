/*
 * Parcelable creator that rebuilds AppInfo objects through AppInfo's Parcel constructor and
 * allocates AppInfo arrays of the requested size.
 */
package com.tencent.msdk.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator
        implements Parcelable.Creator<AppInfo>
{
    public final AppInfo createFromParcel(Parcel parcel)
    {
        return new AppInfo(parcel);
    }

    public final AppInfo[] newArray(int size)
    {
        return new AppInfo[size];
    }
}
