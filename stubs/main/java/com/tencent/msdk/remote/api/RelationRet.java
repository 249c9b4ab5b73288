package com.tencent.msdk.remote.api;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class RelationRet {
}
