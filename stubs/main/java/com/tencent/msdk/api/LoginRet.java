package com.tencent.msdk.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class LoginRet extends CallbackRet {
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
}
