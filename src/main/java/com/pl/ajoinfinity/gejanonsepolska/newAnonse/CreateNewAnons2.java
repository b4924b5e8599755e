package com.pl.ajoinfinity.gejanonsepolska.newAnonse;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The new-ad form.
 */
public class CreateNewAnons2 extends AppCompatActivity {
}
