package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import wallet.pay.smart.paywallet.util.BaseActivity;

/**
 * Launcher. Stores the device ids the requests send, then opens MainActivity when the user is
 * logged in, else LoginActivity, and finishes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Android id also stands for the device id: the IMEI can't be read without the phone
        // permission.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        prefs.setImeiDevice(androidId);
        prefs.preferences.edit().putString(prefs.androidIdKey, androidId).commit();

        Intent intent = new Intent(this, prefs.preferences.getBoolean(prefs.isLoginKey, false)
                ? MainActivity.class : LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
