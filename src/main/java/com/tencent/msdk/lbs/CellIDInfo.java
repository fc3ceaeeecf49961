package com.tencent.msdk.lbs;

/**
 * A mobile cell the phone sees: its id, area code, country and network codes, and signal in dBm.
 */
public class CellIDInfo {
    public int cellId;
    public int locationAreaCode;
    public int mobileCountryCode;
    public int mobileNetworkCode;
    public int rssi;
}
