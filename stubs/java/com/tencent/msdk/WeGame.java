// Stand-in for the MSDK sign-in SDK's WeGame: only the platform ids its callers compare against.
package com.tencent.msdk;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
}
