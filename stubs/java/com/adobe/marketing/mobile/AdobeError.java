// Stand-in for com.adobe.marketing.mobile.AdobeError (Adobe Experience Platform SDK).
package com.adobe.marketing.mobile;

public class AdobeError {

    private final String errorName;
    private final int errorCode;

    public AdobeError(String errorName, int errorCode) {
        this.errorName = errorName;
        this.errorCode = errorCode;
    }

    public String getErrorName() {
        return errorName;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
