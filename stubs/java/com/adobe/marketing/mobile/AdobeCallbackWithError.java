// Stand-in for com.adobe.marketing.mobile.AdobeCallbackWithError (Adobe Experience Platform SDK).
package com.adobe.marketing.mobile;

public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
