package com.tencent.msdk.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class WakeupRet extends CallbackRet {
}
