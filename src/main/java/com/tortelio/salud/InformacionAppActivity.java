/*
 * Displays the app information screen by inflating its layout, with no other behaviour.
 */
package com.tortelio.salud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InformacionAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_app);
    }
}
