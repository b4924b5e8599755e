/*
 * Full-screen viewer for one entry's server image. It reads an Anons from the "anons" extra,
 * builds an ImageFile for it, and downloads the image into the ImageView using the root Firebase
 * Storage reference. Tapping the image closes the screen.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.anons.ImageFile;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

public class showPicture extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        Intent intent = getIntent();
        // The caller must put a Serializable Anons under "anons"; a different type makes this cast
        // throw.
        Anons anons = (Anons) intent.getSerializableExtra("anons");
        ImageFile imageFile = new ImageFile(anons, this, Anons.ImageFileType.SERVER_IMAGE_FILE);
        ImageView imageView = findViewById(R.id.imageView);
        imageFile.downloadToImageView(imageView, FirebaseStorage.getInstance().getReference());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the screen that opened this viewer.
                finish();
            }
        });
    }

}
