/*
 * The final screen of the forgot-password flow. The change button sends verifyCode with the typed
 * new and confirmed passwords through ResetPasswordAPI, without any token. On success the server's
 * message is toasted, LoginDialog opens and this dialog is dismissed. On failure only a toast
 * appears and the dialog stays. Back reopens VerifyCodeDialog with
 * BackScreenType.FORGOT_PASSWORD_DIALOG.
 */
package com.IxmeRex.sdk_android.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.ResetPasswordAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.enums.BackScreenType;

/**
 * Last step of the forgot-password flow: sets a new password for the account the reset code was
 * issued for, then reopens sign-in.
 */
public class ChangePasswordSpecialDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Looked up in onInitialization, so they stay null before onCreate.
     */
    private EditText passwordInput, confirmPasswordInput;
    private final Context _context;

    /**
     * The reset code, set by VerifyCodeDialog before show.
     */
    String verifyCode;

    public ChangePasswordSpecialDialog(Context context) {
        super(context);

        _context = context;
    }

    private void resetPassword()
    {
        String password_, confirm_password_;
        // No local comparison of the two passwords is made; both are sent as typed.
        password_ = passwordInput.getText().toString();
        confirm_password_ = confirmPasswordInput.getText().toString();

        showLoadingView();
        // verifyCode is read at click time, so it must be set by then. A null code is left out of
        // the JSON body.
        ResetPasswordAPI api = new ResetPasswordAPI(_context, verifyCode, password_, confirm_password_);
        api.setListener(new MessageResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                // The dialog stays open, so the player can retry with other passwords.
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                // The player signs in again with the new password.
                new LoginDialog(_context).show();
                // ChangePasswordSpecialDialog.this names the dialog, since plain this inside the
                // listener is the listener.
                Utilities.dialogDismiss(ChangePasswordSpecialDialog.this);
            }
        });
        api.Request();
    }

    private void onInitialization() {
        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // Hidden but still wired. With setCancelable(false), the player leaves through back or a
        // successful reset.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        passwordInput = findViewById(R.id.password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);

        AppCompatButton change_btn = findViewById(R.id.change_password_btn);
        change_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_image_btn) {
            dismiss();
        }
        else if (view.getId() == R.id.back_image_btn)
        {
            // Reopens code entry for the forgot-password path, then dismisses this dialog.
            new VerifyCodeDialog(_context, BackScreenType.FORGOT_PASSWORD_DIALOG).show();
            Utilities.dialogDismiss(this);
        }
        else if (view.getId() == R.id.change_password_btn)
        {
            resetPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_special);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // The back key and outside touches do not dismiss it.
        this.setCancelable(false);

        onInitialization();
    }
}
