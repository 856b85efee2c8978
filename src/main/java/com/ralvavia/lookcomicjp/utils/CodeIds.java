package com.ralvavia.lookcomicjp.utils;

/**
 * Bottom tabs shown ("0" home, "1" listening, "2" profile, in bar order) and the ad code ids.
 */
public class CodeIds {
    public static String tabs = "0,1,2";
    public static String Interstitial_Code_Id2 = "YOUR_INTERSTITIAL_CODE_ID";
    public static String FLow_Code_Id = "YOUR_FLOW_CODE_ID";
    public static String Express_Draw_Code_Id = "YOUR_EXPRESS_DRAW_CODE_ID";
}
