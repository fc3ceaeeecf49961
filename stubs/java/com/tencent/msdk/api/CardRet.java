// Stand-in for the MSDK SDK's WeChat card result: the flag, description and platform of CallbackRet.
package com.tencent.msdk.api;

public class CardRet extends CallbackRet {
}
