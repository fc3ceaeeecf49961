package com.tencent.msdk.lbs;

/**
 * A Wi-Fi access point the phone sees: its MAC address (BSSID) and signal in dBm.
 */
public class WifiInfo {
    public String mac;
    public int rssi;
}
