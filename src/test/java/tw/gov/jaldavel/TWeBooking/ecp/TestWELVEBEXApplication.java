package tw.gov.jaldavel.TWeBooking.ecp;

import android.content.Context;

import tw.gov.jaldavel.TWeBooking.ecp.db.KeyControl;

/**
 * Robolectric creates this in place of the manifest's WELVEBEXApplication (it looks for "Test" + the
 * application's name). The phone it plays has no Android key store, so before onCreate the app's own
 * KeyControl flag is set to its fallback path (the passphrase from ANDROID_ID), as on a phone without one.
 * No key is made; everything else is WELVEBEXApplication's own code.
 */
public class TestWELVEBEXApplication extends WELVEBEXApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new KeyControl(this).setIsUseKeyStore(false);
    }
}
