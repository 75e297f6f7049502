/*
 * Routes a passenger who is not signed in. Login opens LoginActivity directly. Sign up opens
 * RegisterActivity for a result, so that a number that is already registered can be passed on to
 * LoginActivity with the extras it reads.
 */
package com.rallaria.Login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.util.NC;
import com.rallaria.util.Utility;

/**
 * Sign-in choice: Login or Sign up. An "alert_message" extra (RegisterActivity's statuses 3 to 6)
 * is shown in an alert.
 */
public class LoginSelectionAcivity extends MainActivity implements View.OnClickListener {

    @Override
    public int setLayout() {
        return R.layout.activity_login_selection;
    }

    @Override
    public void Initialize() {
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.signup_btn).setOnClickListener(this);
        String alert_message = getIntent().getStringExtra("alert_message");
        // The extra is there only when the launching intent carries it; a plain launch shows no
        // dialog.
        if (alert_message != null) {
            // One listener serves both buttons, since each just closes the alert.
            DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            Utility.alert_view_dialog(this, NC.getString(R.string.message), alert_message, NC.getString(R.string.ok), "", true, dismiss, dismiss, "");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so every other click is signup_btn.
        if (v.getId() == R.id.login_btn) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivityForResult(new Intent(this, RegisterActivity.class), 0);
        }
    }

    /**
     * RegisterActivity's status 7 (the number is registered already) answers with the number;
     * LoginActivity signs in with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // putExtras copies all of RegisterActivity's extras, including fromLogin, which
            // LoginActivity checks before it signs in.
            startActivity(new Intent(this, LoginActivity.class).putExtras(data));
        }
    }
}
