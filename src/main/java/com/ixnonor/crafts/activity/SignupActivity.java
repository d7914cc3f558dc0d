/*
 * Collects sign-up details on a portrait form and posts them as form parameters through the Ion
 * HTTP library. A button tap runs attemptSignup, which calls validateForm first: on failure
 * onSignupFailed shows a toast and re-enables the button, otherwise the button is disabled while
 * the request is pending. The asynchronous callback either reports failure the same way or
 * re-enables the button and closes the activity. The view fields are bound in onCreate, so every
 * other method depends on onCreate having run.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import love.learn.sex.app.R;

public class SignupActivity extends AppCompatActivity {

    EditText userName;

    EditText firstName, lastName, address, email, mobile, password, confirmPassword;

    Button signupButton;
    TextView loginLink;
    /**
     * Holds the trimmed user-name text from the latest attempt, overwritten on each one.
     */
    String category;
    /**
     * First and last name joined by one space, e.g. "Ann" and "Lee" give "Ann Lee"; set on each
     * attempt.
     */
    String fullName;

    /**
     * Shared failure path for both a rejected form and a failed request; re-enabling the button
     * lets the user try again.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);

    }

    public void attemptSignup() {
        if (!validateForm()) {
            onSignupFailed();
            return;
        }
        // Disabled before sending so a second tap does not send another request while this one is
        // pending; the failure path and the success callback both enable it again.
        signupButton.setEnabled(false);

        String name = firstName.getText().toString().trim();
        String secondName = lastName.getText().toString().trim();
        String userNameText = userName.getText().toString().trim();
        String addressText = address.getText().toString().trim();
        String emailText = email.getText().toString().trim();
        String mobileText = mobile.getText().toString().trim();
        String passwordText = password.getText().toString().trim();
        String confirmPasswordText = confirmPassword.getText().toString().trim();
        category = userNameText;
        fullName = name + " " + secondName;
        // Each parameter maps to a one-element list, the shape setBodyParameters takes; besides
        // the fixed action value, the email, the user name (as categoryRequest), the newsletter
        // flag and the package name are sent.
        Map<String, List<String>> params = new HashMap<>();
        params.put("action", Arrays.asList(new String[]{"signup"}));
        params.put("email", Arrays.asList(new String[]{emailText}));
        params.put("categoryRequest", Arrays.asList(new String[]{userNameText}));
        CheckBox newsletterCheckBox = findViewById(R.id.checkbox_verify);
        // The checkbox is looked up on each attempt instead of being bound in onCreate; checked
        // sends "1", unchecked "0".
        params.put("newsletter", newsletterCheckBox.isChecked() ? Arrays.asList(new String[]{"1"}) : Arrays.asList(new String[]{"0"}));
        params.put("appname", Arrays.asList(getPackageName()));
        // A header value is read from a string resource; the response is parsed as a JSON object,
        // but its content is not inspected.
        Ion.with(getApplicationContext()).load("POST", "https://api.example/otherapps/videoFeeds/makeup_json.php").setHeader("bolton", getString(R.string.colour))
                .setBodyParameters(params)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failed request keeps the form open, says so and lets the user send it
                        // again.
                        if (e != null) {
                            onSignupFailed();
                            return;
                        }
                        // Any completion without an exception counts as success, whatever the JSON
                        // holds; each UI call has its own try so a failure in one does not skip
                        // finish().
                        try {
                            signupButton.setEnabled(true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            finish();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Checks the email against Android's email pattern and checks the trimmed user name for
     * emptiness. Every failing field gets an inline error and every passing one has its error
     * cleared, so all problems show at once instead of stopping at the first; e.g. a blank email
     * with user name "x" returns false with only the email marked.
     */
    public boolean validateForm() {
        boolean valid = true;

        String userNameText = userName.getText().toString().trim();

        String name = firstName.getText().toString();
        String secondName = lastName.getText().toString();
        String addressText = address.getText().toString();
        String emailText = email.getText().toString();
        String mobileText = mobile.getText().toString();
        String passwordText = password.getText().toString();
        String confirmPasswordText = confirmPassword.getText().toString();

        if (emailText.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            email.setError("enter a valid email address");
            valid = false;
        } else {
            email.setError(null);
        }

        if (userNameText.isEmpty()) {
            valid = false;
            userName.setError("Cannot be empty");
        } else {
            userName.setError(null);
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        userName = findViewById(R.id.user_name);

        firstName = findViewById(R.id.input_name);
        lastName = findViewById(R.id.input_second_name);
        address = findViewById(R.id.input_address);
        email = findViewById(R.id.input_email);
        mobile = findViewById(R.id.input_mobile);
        password = findViewById(R.id.input_password);
        confirmPassword = findViewById(R.id.input_reEnterPassword);

        signupButton = findViewById(R.id.btn_signup);
        loginLink = findViewById(R.id.link_login);

        // Each tap runs the whole validate-then-send sequence; the disabled button is what keeps
        // requests from overlapping.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignup();
            }
        });
    }
}
