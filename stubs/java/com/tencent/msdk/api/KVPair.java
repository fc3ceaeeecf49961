// Stand-in for the MSDK SDK's key-value pair (wake-up extras).
package com.tencent.msdk.api;

public class KVPair {
    public String key = "";
    public String value = "";
}
