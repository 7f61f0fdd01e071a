/*
 * Collects an email and password, refuses to submit when either is empty, and runs the login
 * through ProfileApi on an AsyncTask. An "ok" reply that carries a user object stores the user id
 * and the logged-in flag in MyApplication's preferences, then closes the screen. Any other reply
 * toasts the message field and keeps the form open.
 */
package com.melsalia.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsalia.android.R;
import com.melsalia.android.utils.ProfileApi;

import org.json.JSONObject;

/**
 * Logs a user in with email and password, then goes back to the Profile tab.
 */
public class ActivityUserLogin extends AppCompatActivity {

    EditText emailText;
    EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_form);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.title_login);
        // The registration layout is shared, so the name field is hidden here.
        findViewById(R.id.edt_name).setVisibility(View.GONE);
        emailText = (EditText) findViewById(R.id.edt_email);
        passwordText = (EditText) findViewById(R.id.edt_password);
        Button loginButton = (Button) findViewById(R.id.btn_submit);
        loginButton.setText(R.string.title_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String email = emailText.getText().toString().trim();
                String password = passwordText.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(ActivityUserLogin.this, R.string.msg_fill_all, Toast.LENGTH_SHORT).show();
                    return;
                }
                new LoginTask().execute(email, password);
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... values) {
            // Runs off the main thread because ProfileApi blocks on the network; values arrive in
            // execute's order, email then password.
            return new ProfileApi().login(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // ProfileApi.post turns a failed call into status "failed" with the exception's
            // message, and that message reaches the else branch's toast.
            JSONObject user = result.optJSONObject("user");
            if ("ok".equals(result.optString("status")) && user != null) {
                // Both values are written to SharedPreferences with apply(), so the login persists
                // across launches.
                MyApplication.getInstance().setUserId(user.optString("id"));
                MyApplication.getInstance().setLoggedIn(true);
                finish();
            } else {
                Toast.makeText(ActivityUserLogin.this, result.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
