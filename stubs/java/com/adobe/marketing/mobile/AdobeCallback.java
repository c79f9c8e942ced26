// Stand-in for com.adobe.marketing.mobile.AdobeCallback (Adobe Experience Platform SDK).
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
