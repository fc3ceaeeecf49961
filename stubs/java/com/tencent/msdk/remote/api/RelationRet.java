// Stand-in for the MSDK SDK's relation query result.
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

import java.util.Vector;

public class RelationRet extends CallbackRet {
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
