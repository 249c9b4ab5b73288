package com.tencent.msdk.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class CallbackRet {
    public int flag = -1;
    public String desc = "";
    public int platform = 0;
}
