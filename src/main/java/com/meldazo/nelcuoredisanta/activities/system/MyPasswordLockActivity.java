/*
 * Lock screen that keeps the user until they enter one of the accepted passwords. A match sets the
 * certification flag and closes the screen, and Back is ignored. On resume the screen closes at
 * once if certification was already granted, for example when it is started again after being
 * unlocked.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

public class MyPasswordLockActivity extends MyBaseActivity {


    private EditText pwdInput;
    private Button confirmButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_password_lock);
        setTitle("");

        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if( MySystem.isPasswordCertified() ){

            // close
            finish();
        }
    }


    /**
     * Left empty on purpose so Back cannot skip the lock.
     */
    @Override
    public void onBackPressed() {

    }

    private void initViews(){


        pwdInput = (EditText)findViewById(R.id.my_activity_password_input);

        confirmButton = (Button)findViewById(R.id.my_passwordlock_button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSendButtonClicked();
            }
        });
    }


    /**
     * The input is compared with each accepted password as an exact, case-sensitive match,
     * stopping at the first hit. With an empty list, every entry shows the error toast.
     */
    private void OnSendButtonClicked() {

        String input = pwdInput.getText().toString();

        String[] allpwd = MySystem.GET_POSSIBLE_PWDS();
        boolean found = false;

        for( int i=0; i < allpwd.length; i++){
            if( allpwd[i].equals(input)) {
                MySystem.SetPasswordCertification(true);
                found = true;
                break;
            }
        }
        
        if( found ){
            finish();
        }
        else {
            Toast.makeText(this, getString(R.string.strlocPasswordLockError), Toast.LENGTH_LONG).show();
        }

    }
}
