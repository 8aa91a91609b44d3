package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

public class MyMain0Activity extends MyBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_main_0);
        // Publishes the application context as the shared context that other code reads through
        // MySystem, so no destroyed activity stays referenced.
        MySystem.context = getApplicationContext();

        initViews();
    }


    public void initViews(){}


}
