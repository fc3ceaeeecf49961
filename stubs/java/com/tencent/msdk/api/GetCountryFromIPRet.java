// Stand-in for the MSDK SDK's country-from-IP result: the flag, description and platform of CallbackRet.
package com.tencent.msdk.api;

public class GetCountryFromIPRet extends CallbackRet {
}
