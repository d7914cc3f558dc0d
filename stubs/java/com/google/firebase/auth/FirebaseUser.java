// Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth.java): a local user named by its
// e-mail.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
