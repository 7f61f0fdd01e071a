/*
 * Reads a file name from the "image" extra and loads that image from the news image folder into a
 * full-screen ImageView with Picasso, showing the placeholder until it arrives.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows a news image, the file name it is given, over the whole screen.
 */
public class ActivityFullScreenImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ImageView image = (ImageView) findViewById(R.id.image);
        // The caller must pass this extra; the next line escapes spaces in it as %20.
        String name = getIntent().getStringExtra("image");
        RequestCreator requestCreator = Picasso.get().load("https://media-site.example/uploads/news_image/" + name.replace(" ", "%20"));
        requestCreator.placeholder(R.drawable.ic_thumbnail);
        requestCreator.into(image);
    }
}
