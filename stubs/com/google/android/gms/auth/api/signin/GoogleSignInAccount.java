// Stand-in for Google Sign-In's GoogleSignInAccount. Sign-in never succeeds with the stand-in, so no
// account is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }
}
