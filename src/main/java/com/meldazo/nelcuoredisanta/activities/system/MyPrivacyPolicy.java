/*
 * Shows the privacy policy text stored in the constants store under PRIVACY_POLICY. If that
 * constant is missing, null or empty, the text view keeps its layout default.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;
import android.widget.TextView;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;

public class MyPrivacyPolicy extends MyBaseActivity {
    private static final String BACKEND_EVENT_PRIVACY_POLICY = "PRIVACY_POLICY";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_privacy_policy);


        TextView view = (TextView)findViewById(R.id.my_details_text);

        MyConstants backend = MyDataManager.getInstance().getConstants(BACKEND_EVENT_PRIVACY_POLICY);
        // All three checks are needed: an absent constant, a null value and an empty string all
        // leave the view unchanged.
        if( backend != null && backend.getValueString()!= null && backend.getValueString().length()>0) {
            // The stored text holds literal backslash-n pairs, which are turned into real line
            // breaks for display.
            view.setText(backend.getValueString().replace("\\n", "\n"));
        }
        setTitle(getString(R.string.strlocPrivacyTitle));
    }
}
