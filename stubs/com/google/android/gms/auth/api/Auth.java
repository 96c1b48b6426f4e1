// Stand-in for Google Sign-In's Auth entry point. There is no Google account service here, so every
// sign-in result says not signed in (status 4, sign-in required, with no message of its own).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> new GoogleSignInResult(null, new Status(4, null));

    private Auth() {
    }
}
