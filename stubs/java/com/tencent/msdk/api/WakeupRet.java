// Stand-in for the MSDK SDK's wake-up result (the game launched from QQ or WeChat).
package com.tencent.msdk.api;

import java.util.Vector;

public class WakeupRet extends CallbackRet {
    public String open_id = "";
    public String messageExt = "";
    public Vector<KVPair> extInfo = new Vector<KVPair>();
}
