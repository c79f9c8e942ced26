package com.quavavia.enrollment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public class ScratchTest extends AppTestBase {
    @Test
    public void login() {
        LoginActivity login = AppHost.startApp();
        HomeActivity home = AppHost.loginWithNcid(login, "sid-linked-0001");
        AppHost.waitUntil(() -> AppHost.visibleTexts(home).size() > 5);
        System.out.println("HOME: " + AppHost.visibleTexts(home));
    }

    @Test
    public void guest() {
        LoginActivity login = AppHost.startApp();
        login.findViewById(R.id.btnGuest).performClick();
        GuestModeActivity guest = AppHost.follow(login);
        AppHost.idle();
        System.out.println("GUEST: " + AppHost.visibleTexts(guest));
    }
}
