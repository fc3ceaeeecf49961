// Stand-in for the MSDK SDK's share result: the flag, description and platform of CallbackRet.
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
