// Stand-in for Google Sign-In (the sign-in service is not rebuilt): the player's account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
