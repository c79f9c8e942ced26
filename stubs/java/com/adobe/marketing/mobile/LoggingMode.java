// Stand-in for com.adobe.marketing.mobile.LoggingMode (Adobe Experience Platform SDK).
package com.adobe.marketing.mobile;

public enum LoggingMode {
    VERBOSE
}
