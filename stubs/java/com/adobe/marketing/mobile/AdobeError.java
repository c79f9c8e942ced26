// Stand-in for com.adobe.marketing.mobile.AdobeError (Adobe Experience Platform SDK).
package com.adobe.marketing.mobile;

public class AdobeError {

    private final String errorName;

    public AdobeError(String errorName) {
        this.errorName = errorName;
    }

    public String getErrorName() {
        return errorName;
    }
}
