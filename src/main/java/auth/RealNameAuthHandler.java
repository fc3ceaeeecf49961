package auth;

import com.sellerex.titan.tencent.MSDKManager;
import com.tencent.msdk.api.RealNameAuthRet;
import com.tencent.msdk.api.WGRealNameAuthObserver;

/**
 * Hears the result of a real-name authentication and hands it on as MsdkCallback does for a
 * login: a passed check completes the sign-in, any other flag logs the user out with reason 0.
 */
public class RealNameAuthHandler implements WGRealNameAuthObserver {
    @Override
    public void OnRealNameAuthNotify(RealNameAuthRet ret) {
        MSDKManager manager = MSDKManager.currentInstance();
        if (ret.flag == 0) {
            manager.letUserLogin();
        } else {
            manager.letUserLogout(0);
        }
    }
}
