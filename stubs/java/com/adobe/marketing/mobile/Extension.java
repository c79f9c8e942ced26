// Stand-in for com.adobe.marketing.mobile.Extension (Adobe Experience Platform SDK): base type of the registered extensions.
package com.adobe.marketing.mobile;

public abstract class Extension {
}
