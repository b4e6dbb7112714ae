/*
 * Stores the FCM token in the default SharedPreferences under one fixed key through a single
 * shared instance, adding put, get and delete calls for that key only.
 */
package norvaro;

import android.content.Context;

public class TokenPreferenceUtil extends BasePreferenceUtil {

    private static final String PREFERENCE_TOKEN_KEY = "fcm_token";

    private static TokenPreferenceUtil instance;

    protected TokenPreferenceUtil(Context context) {
        super(context);
    }

    /**
     * Only the first caller's Context builds the instance; later Context arguments are ignored.
     */
    public static synchronized TokenPreferenceUtil instance(Context context) {
        if (instance == null) {
            instance = new TokenPreferenceUtil(context);
        }
        return instance;
    }

    public void putFcmToken(String token) {
        put(PREFERENCE_TOKEN_KEY, token);
    }

    public String getFcmToken() {
        return get(PREFERENCE_TOKEN_KEY);
    }

    public void deleteFcmToken() {
        delete(PREFERENCE_TOKEN_KEY);
    }
}
