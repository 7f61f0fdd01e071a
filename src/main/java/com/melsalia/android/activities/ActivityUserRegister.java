/*
 * Collects a name, email and password, rejects the form if any of them is empty, and sends them to
 * ProfileApi.register on an AsyncTask. An "ok" status shows a success toast and closes the screen,
 * without logging in or storing anything. Any other reply, including a network failure turned into
 * status "failed", toasts the message and keeps the form open.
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
 * Creates an account from name, email and password; the user then logs in.
 */
public class ActivityUserRegister extends AppCompatActivity {

    EditText nameText;
    EditText emailText;
    EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_form);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.title_register);
        nameText = (EditText) findViewById(R.id.edt_name);
        emailText = (EditText) findViewById(R.id.edt_email);
        passwordText = (EditText) findViewById(R.id.edt_password);
        Button registerButton = (Button) findViewById(R.id.btn_submit);
        registerButton.setText(R.string.title_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name and email are trimmed; the password is kept as typed.
                String name = nameText.getText().toString().trim();
                String email = emailText.getText().toString().trim();
                String password = passwordText.getText().toString();
                if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(ActivityUserRegister.this, R.string.msg_fill_all, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The argument order must match doInBackground's indexes: name, email, password.
                new RegisterTask().execute(name, email, password);
            }
        });
    }

    private class RegisterTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... values) {
            // A blocking network call, so it has to stay in doInBackground.
            return new ProfileApi().register(values[0], values[1], values[2]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Only the status is checked; the reply's other fields are ignored.
            if ("ok".equals(result.optString("status"))) {
                Toast.makeText(ActivityUserRegister.this, R.string.msg_register_success, Toast.LENGTH_SHORT).show();
                // Returns to the caller; the user still has to log in separately.
                finish();
            } else {
                Toast.makeText(ActivityUserRegister.this, result.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
