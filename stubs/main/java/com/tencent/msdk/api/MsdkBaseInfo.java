package com.tencent.msdk.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String wxAppKey;
    public String offerId;
}
