/*
 * Shows the auto-certification screen and waits for one action: tapping confirm stores the flag
 * through MySystem and closes the activity.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;
import android.view.View;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

/**
 * The self-declaration: confirming it records the auto-certification and closes the screen.
 */
public class MyAutoCertificateActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_auto_certificate);

        setTitle(getString(R.string.strlocAutoCertificationTitle));

        findViewById(R.id.my_autocertificate_button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before finish(); leaving the screen any other way stores
                // nothing.
                MySystem.SetAutoCertification(true);
                finish();
            }
        });
    }
}
