/*
 * Shows a sign-up form that sends username, password, confirmation and email to SignUpAPI as a
 * NEXT_ID account. On success it hands the UserLogin to the AuthCallback from
 * AccountListenerService. A back button returns to LoginDialog, and the close button is hidden.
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

import com.IxmeRex.sdk_android.AuthCallback;
import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.SignUpAPI;
import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.services.AccountListenerService;

public class RegisterDialog extends CustomDialog implements View.OnClickListener {

    private EditText usernameInput, passwordInput, confirmPasswordInput, email;
    private AuthCallback authCallback;
    private final Context _context;

    public RegisterDialog(Context context) {
        super(context);

        _context = context;
    }

    /**
     * Field values are sent as typed, and no password-confirmation comparison or empty check
     * happens here. The ID argument is empty for this account type, and the email goes last.
     */
    private void checkCredentials()
    {
        String username_, password_, confirm_password_, email_;
        username_ = usernameInput.getText().toString();
        password_ = passwordInput.getText().toString();
        confirm_password_ = confirmPasswordInput.getText().toString();
        email_ = email.getText().toString();

        showLoadingView();
        SignUpAPI api = new SignUpAPI(_context, username_, password_, confirm_password_, LoginType.NEXT_ID, "", email_);
        api.setListener(new LoginResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserLogin userLogin) {
                // Here the dialog is dismissed before the loading view is hidden, the reverse of
                // the order used in the login dialogs.
                dismiss();
                hideLoadingView();
                if(authCallback != null){
                    authCallback.onLoginSuccess(userLogin);
                }
            }
        });
        api.Request();
    }

    private void onInitialization() {
        authCallback = AccountListenerService.getInstance().getAuthListener();

        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // Hidden but still wired; while it is INVISIBLE it receives no taps.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        usernameInput = findViewById(R.id.username_input);
        passwordInput = findViewById(R.id.password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);
        email = findViewById(R.id.input_mail);

        AppCompatButton register_btn = findViewById(R.id.register_btn);
        register_btn.setOnClickListener(this);
    }

    /**
     * Puts the error text on the field and moves focus there, so the message shows next to that
     * input.
     */
    private void showError(EditText input, String text) {
        input.setError(text);
        input.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_image_btn) {
            dismiss();
        }
        else if (view.getId() == R.id.back_image_btn)
        {
            // Opens LoginDialog first, then closes this dialog through Utilities.dialogDismiss.
            new LoginDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if(view.getId() == R.id.register_btn)
        {
            checkCredentials();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // Not cancelable, so the back button in the layout is the way back.
        this.setCancelable(false);

        onInitialization();
    }


}
