// Stand-in for the MSDK SDK's location result: the flag, description and platform of CallbackRet,
// and the position with the cells and Wi-Fi seen (JSON arrays) that Lbs hands to the game.
package com.tencent.msdk.api;

public class LocationRet extends CallbackRet {
    public double longitude;
    public double latitude;
    public String extInfo = "";
    public String cellInfo = "";
    public String wifiInfo = "";
}
