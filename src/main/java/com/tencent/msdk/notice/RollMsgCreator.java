/*
 * Parcelable creator that rebuilds RollMsg objects through RollMsg's Parcel constructor and
 * allocates RollMsg arrays of the requested size.
 */
package com.tencent.msdk.notice;

import android.os.Parcel;
import android.os.Parcelable;

final class RollMsgCreator
        implements Parcelable.Creator<RollMsg>
{
    public final RollMsg createFromParcel(Parcel parcel)
    {
        return new RollMsg(parcel);
    }

    public final RollMsg[] newArray(int size)
    {
        return new RollMsg[size];
    }
}
