package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnShareNotify(ShareRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(RelationRet ret);

    void OnLocationNotify(RelationRet ret);

    void OnFeedbackNotify(int flag, String params);

    String OnCrashExtMessageNotify();
}
