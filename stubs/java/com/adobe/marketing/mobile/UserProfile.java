// Stand-in for com.adobe.marketing.mobile.UserProfile (Adobe Experience Platform SDK extension).
package com.adobe.marketing.mobile;

public final class UserProfile extends Extension {

    public static final Class<? extends Extension> EXTENSION = UserProfile.class;

    private UserProfile() {
    }
}
