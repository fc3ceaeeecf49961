/*
 * Gives the Singleton base class its factory: create builds a new WGSaveUpdateObserverProxy each
 * time the base calls it.
 */
package com.tencent.msdk.myapp.autoupdate;

import com.tencent.msdk.Singleton;

final class WGSaveUpdateObserverProxySingleton
        extends Singleton<WGSaveUpdateObserverProxy>
{
    protected final WGSaveUpdateObserverProxy create()
    {
        return new WGSaveUpdateObserverProxy();
    }
}
