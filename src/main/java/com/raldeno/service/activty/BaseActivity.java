package com.raldeno.service.activty;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * Base of every activity: a FragmentActivity, so that it can hold the support fragments.
 */
public class BaseActivity extends FragmentActivity {

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void log(String message) {
        // Tags each line with the concrete subclass's simple name, such as "LoginActivity", not
        // "BaseActivity".
        Log.i(getClass().getSimpleName(), message);
    }
}
