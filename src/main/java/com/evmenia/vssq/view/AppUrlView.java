/*
 * Callback for an app URL request; it receives either the response or the error.
 */
package com.evmenia.vssq.view;

import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;

public interface AppUrlView {

    void onAppUrlResult(GetAvatarAppUrlResponseBean responseBody);

    void onError(Throwable throwable);
}
