package com.tencent.msdk.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class ShareRet {
    public int flag = -1;
    public String desc = "";
}
