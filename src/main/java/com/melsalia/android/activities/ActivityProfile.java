/*
 * Fills the profile screen from the intent's name, email and user_image extras. Only a non-empty
 * image name starts a Picasso load, and the people icon shows while it loads.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsalia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The logged-in user's name, email and image, as the Profile tab hands them on.
 */
public class ActivityProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.title_profile);
        ((TextView) findViewById(R.id.txt_username)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.txt_email)).setText(getIntent().getStringExtra("email"));
        String imageName = getIntent().getStringExtra("user_image");
        if (imageName != null && !imageName.equals("")) {
            // Spaces in the file name become %20 so they survive in the address, e.g. "my
            // photo.jpg" becomes "my%20photo.jpg"; every other character passes through unchanged.
            RequestCreator creator = Picasso.get().load("https://news.example/android_news_app/upload/avatar/" + imageName.replace(" ", "%20"));
            creator.placeholder(R.drawable.ic_people);
            creator.into((ImageView) findViewById(R.id.img_profile));
        }
    }
}
