// Stand-in for the messaging-app SDK's BaseResp: the messaging app's answer (type and error code).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
