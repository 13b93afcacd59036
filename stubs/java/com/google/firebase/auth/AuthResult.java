// Stand-in for Firebase Authentication's sign-in result (com.google.firebase.auth.AuthResult),
// which no registry serves.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
