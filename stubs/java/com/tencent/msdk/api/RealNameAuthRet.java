// Stand-in for the MSDK SDK's real-name authentication result: the flag, description and platform of CallbackRet.
package com.tencent.msdk.api;

public class RealNameAuthRet extends CallbackRet {
}
