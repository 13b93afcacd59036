/*
 * Shows one image full screen in a zoomable view, loading the URI from the launching intent's
 * "imageUri" extra with Picasso and showing a placeholder until it arrives.
 */
package com.aldenia.app.chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;
import com.aldenia.app.helper.TouchImageView;
import com.squareup.picasso.Picasso;

public class ViewImagesActivity extends AppCompatActivity {
    TouchImageView imgDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_images);
        imgDisplay = findViewById(R.id.imgDisplay);
        // The "imageUri" extra must be present, because toString() is called on whatever get()
        // returns.
        String imageUri = getIntent().getExtras().get("imageUri").toString();
        Picasso.get()
                .load(imageUri)
                .placeholder(R.drawable.image_placeholder)
                .into(imgDisplay);
    }
}
