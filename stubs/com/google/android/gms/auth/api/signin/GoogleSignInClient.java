// Stand-in for Google Sign-In's GoogleSignInClient. There is no Google account service here: a silent
// sign-in fails, and the sign-in screen's answer (read through Auth.GoogleSignInApi) is not signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forException(new Exception("Not signed in"));
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
