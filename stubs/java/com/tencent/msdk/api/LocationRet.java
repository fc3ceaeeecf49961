// Stand-in for the MSDK SDK's location result: the flag, description and platform of CallbackRet.
package com.tencent.msdk.api;

public class LocationRet extends CallbackRet {
}
