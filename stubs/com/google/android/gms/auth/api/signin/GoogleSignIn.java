// Stand-in for Google Sign-In (the sign-in service is not rebuilt): there is no account until the
// sign-in screen returns one; it is then kept in the app's preferences as the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    /** The app whose client was made last; the sign-in screen's result is kept in its preferences. */
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return preferences(context).getBoolean("signedIn", false) ? new GoogleSignInAccount() : null;
    }

    /** Succeeds for the Intent that the sign-in screen returns; a cancelled screen returns none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        preferences(appContext).edit().putBoolean("signedIn", true).commit();
        return Tasks.forResult(new GoogleSignInAccount());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE);
    }
}
