// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), which no registry
// serves. No server is reached: an email/password sign-in succeeds at once for the user named.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.forResult(new AuthResult(new FirebaseUser(email)));
    }
}
