/*
 * The opening screen of the forgot-password flow. The player types an e-mail, and the send button
 * posts it through ForgotPasswordAPI without a token while the loading view shows. On success the
 * server's message is toasted, a VerifyCodeDialog for the forgot-password path opens and this
 * dialog is dismissed. On failure the message is toasted and the dialog stays for a retry. Back
 * reopens LoginDialog.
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
import com.IxmeRex.sdk_android.apis.ForgotPasswordAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.enums.BackScreenType;

/**
 * First step of the forgot-password flow: the server sends a reset code to the account with the
 * typed e-mail, then the code entry step opens.
 */
public class ForgotPasswordDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Set in onInitialization, so it stays null until onCreate has run.
     */
    private EditText emailInput;
    private final Context _context;

    public ForgotPasswordDialog(Context context) {
        super(context);

        _context = context;
    }

    private void sendResetCode()
    {
        // Sent as typed, with no e-mail format check here.
        String email_ = emailInput.getText().toString();

        // Each listener branch hides it again.
        showLoadingView();
        ForgotPasswordAPI api = new ForgotPasswordAPI(_context, email_);
        api.setListener(new MessageResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                // The next dialog is shown before this one is dismissed, and the typed e-mail is
                // not passed on. ForgotPasswordDialog.this is needed because plain this is the
                // listener.
                new VerifyCodeDialog(_context, BackScreenType.FORGOT_PASSWORD_DIALOG).show();
                Utilities.dialogDismiss(ForgotPasswordDialog.this);
            }
        });
        api.Request();
    }

    private void onInitialization() {
        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // Hidden but still wired. With setCancelable(false), the player leaves through back or a
        // successful send.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        emailInput = findViewById(R.id.input_mail);

        AppCompatButton send_btn = findViewById(R.id.send_code_btn);
        send_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_image_btn) {
            dismiss();
        }
        else if (view.getId() == R.id.back_image_btn)
        {
            new LoginDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if (view.getId() == R.id.send_code_btn)
        {
            sendResetCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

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
