// Stand-in for the messaging-app SDK's BaseReq: a request sent to the messaging app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
