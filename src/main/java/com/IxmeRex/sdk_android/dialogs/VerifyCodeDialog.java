/*
 * Collects a verification code and uses it in one of two flows, chosen by the BackScreenType given
 * at construction. In the link-email flow, the agree button sends the email field plus the code to
 * UpdateEmailAPI. In the forgot-password flow, it hands the code to ChangePasswordSpecialDialog.
 * The back button reopens whichever dialog led here. For the email flow, the caller must set the
 * email field before the user presses agree.
 */
package com.IxmeRex.sdk_android.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.UpdateEmailAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.enums.BackScreenType;

public class VerifyCodeDialog extends CustomDialog implements View.OnClickListener {
    private final Context _context;
    /**
     * Decides both where back navigation goes and what agree does.
     */
    private final BackScreenType _backScreenType;
    private EditText verifyCodeInput;

    /**
     * Stays null unless the creator sets it; with null, agree in the link-email flow does nothing.
     */
    String email = null;

    public VerifyCodeDialog(Context context, BackScreenType backScreenType) {
        super(context);
        _context = context;
        _backScreenType = backScreenType;
    }

    private void navigateToChangePassword() {
        String verifyCode = verifyCodeInput.getText().toString();
        // An empty code leaves this dialog open with no feedback.
        if (verifyCode.isEmpty()) return;

        ChangePasswordSpecialDialog dialog = new ChangePasswordSpecialDialog(_context);
        // The code is passed through a field assigned before show, so the next dialog has it when
        // it builds its view.
        dialog.verifyCode = verifyCode;
        dialog.show();
        dismiss();
    }

    private void onInitialization() {
        ImageButton btn = findViewById(R.id.close_image_btn);
        // The close button is invisible and so receives no taps; leaving happens through back or a
        // finished step.
        btn.setVisibility(View.INVISIBLE);
        btn.setOnClickListener(this);
        ImageButton back_image_btn = findViewById(R.id.back_image_btn);
        back_image_btn.setOnClickListener(this);

        verifyCodeInput = findViewById(R.id.verify_code_input);

        AppCompatButton btn_agree = findViewById(R.id.agree_btn);
        btn_agree.setOnClickListener(this);
    }

    /**
     * The code is read from the input at click time, so edits made after opening are included.
     */
    private void updateEmail(String email) {
        if (email == null) return;

        String verifyCode = verifyCodeInput.getText().toString();
        showLoadingView();
        UpdateEmailAPI api = new UpdateEmailAPI(_context, email, verifyCode);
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
                // Dismisses only on success; on error the dialog stays open so the code can be
                // corrected and resent.
                dismiss();
            }
        });
        api.Request();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_image_btn) {
            dismiss();
        } else if (id == R.id.back_image_btn) {
            // Only these two values reopen a previous dialog; for any other value, this dialog is
            // still dismissed with nothing shown.
            switch (_backScreenType){
                case LINK_TO_EMAIL_DIALOG:
                    new LinkEmailToAccountDialog(_context).show();
                    break;
                case FORGOT_PASSWORD_DIALOG:
                    new ForgotPasswordDialog(_context).show();
                    break;
            }
            Utilities.dialogDismiss(this);
        } else if (id == R.id.agree_btn) {
            switch (_backScreenType){
                case LINK_TO_EMAIL_DIALOG:
                    updateEmail(email);
                    break;
                case FORGOT_PASSWORD_DIALOG:
                    navigateToChangePassword();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_enter_confirmation_code);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setCancelable(false);
        onInitialization();
    }
}
