/*
 * Signs a user in or out with FirebaseAuth and returns the outcome to the activity that started
 * it. With "dataAction" set to "signOut", it signs out, blanks the stored "userEmailId" and
 * finishes before any layout is set. Otherwise it shows an email and password form whose button
 * runs signIn. Both success paths go through finishWithStatus, the only place here that sets a
 * result.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import love.learn.sex.app.R;

/**
 * Sign-in and sign-out through FirebaseAuth, started for a result. Extra "dataAction" is "signIn"
 * (shows the e-mail form) or "signOut" (signs out at once). On success the result is RESULT_OK with
 * "status" = "signInSuccess" or "signOutSuccess"; leaving without signing in gives RESULT_CANCELED.
 */
public class NewLoginActivity extends AppCompatActivity {
    EditText emailInput, passwordInput;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataAction = getIntent().getStringExtra("dataAction");
        Log.d("newlogin", "action " + dataAction + " from " + getIntent().getStringExtra("fromWhichPage"));
        if ("signOut".equals(dataAction)) {
            try {
                FirebaseAuth.getInstance().signOut();
                // Blanking the stored address keeps the preferences in step with the signed-out
                // Firebase state.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("userEmailId", "").apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sign-out reports success even if signOut or the preference write threw, because the
            // exception is only printed.
            finishWithStatus("signOutSuccess");
            // Returning here skips setContentView, so no form is ever shown for a sign-out.
            return;
        }
        setContentView(R.layout.activity_new_login);
        emailInput = findViewById(R.id.loginEmail);
        passwordInput = findViewById(R.id.loginPassword);
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    void signIn() {
        // The email is trimmed of surrounding spaces before matching; the password is used exactly
        // as typed.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            return;
        }
        if (password.isEmpty()) {
            passwordInput.setError("Cannot be empty");
            return;
        }
        // Disabled while the request is in flight so repeated taps do not start parallel sign-ins.
        // It is enabled again on either outcome.
        loginButton.setEnabled(false);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        loginButton.setEnabled(true);
                        if (task.isSuccessful()) {
                            try {
                                // The signed-in address is stored under "userEmailId", the same
                                // key that sign-out blanks.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                        .putString("userEmailId", task.getResult().getUser().getEmail()).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finishWithStatus("signInSuccess");
                        } else {
                            Log.d("newlogin", "sign-in failed: " + task.getException());
                            // On failure the activity stays open with an error on the email field,
                            // so the user can try again.
                            emailInput.setError("Sign-in failed");
                        }
                    }
                });
    }

    void finishWithStatus(String status) {
        Intent data = new Intent();
        data.putExtra("status", status);
        setResult(RESULT_OK, data);
        finish();
    }
}
