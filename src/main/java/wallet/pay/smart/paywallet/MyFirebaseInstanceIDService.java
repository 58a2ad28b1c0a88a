/*
 * Asks for the current Firebase instance ID token on each refresh, discarding the returned value.
 */
package wallet.pay.smart.paywallet;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh(){
        FirebaseInstanceId.getInstance().getToken();
    }
}
