/*
 * Shows a plain username and password sign-in dialog that sends the credentials with SignInAPI. It
 * passes the resulting UserLogin to the AuthCallback from AccountListenerService. Its back,
 * forgot-password and register controls open LoginDialog, ForgotPasswordDialog or RegisterDialog
 * and then close this one, so the flow moves between dialogs rather than stacking them.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.IxmeRex.sdk_android.AuthCallback;
import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.SignInAPI;
import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.services.AccountListenerService;

public class LoginNextIdDialog extends CustomDialog implements View.OnClickListener {

    private EditText usernameInput, passwordInput;
    private AuthCallback authCallback;
    private final Context _context;

    public LoginNextIdDialog(Context context) {
        super(context);

        _context = context;

    }

    /**
     * Reads both fields without any checks. On success the dialog closes before the callback gets
     * the user; on error the message is toasted and the dialog stays open for another try.
     */
    private void checkCredentials()
    {
        String username_, password_;
        username_ = usernameInput.getText().toString();
        password_ = passwordInput.getText().toString();

        // Shown before the request; each listener branch hides it again.
        showLoadingView();

        SignInAPI api = new SignInAPI(_context, username_, password_);
        api.setListener(new LoginResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserLogin userLogin) {
                hideLoadingView();
                dismiss();
                if(authCallback != null){
                    authCallback.onLoginSuccess(userLogin);
                }
            }
        });
        api.Request();
    }

    /**
     * Looks up every control in the inflated layout, so it must run after setContentView.
     */
    private void onInitialization() {
        authCallback = AccountListenerService.getInstance().getAuthListener();

        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // The close button is hidden but keeps its listener. While it is INVISIBLE it cannot be
        // tapped, so the player leaves through back, forgot-password, register or a successful
        // login.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        TextView forgotPass = findViewById(R.id.forgot_password_text);
        TextView register = findViewById(R.id.register_text);

        forgotPass.setOnClickListener(this);
        register.setOnClickListener(this);

        usernameInput = findViewById(R.id.username_input);
        passwordInput = findViewById(R.id.password_input);

        AppCompatButton login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_image_btn) {
            dismiss();
        }
        else if (view.getId() == R.id.back_image_btn)
        {
            // Returns to the main LoginDialog, showing it before this dialog is dismissed through
            // Utilities.dialogDismiss.
            new LoginDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if(view.getId() == R.id.forgot_password_text)
        {
            new ForgotPasswordDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if (view.getId() == R.id.register_text)
        {
            new RegisterDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if(view.getId() == R.id.login_btn)
        {
            checkCredentials();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_nextid);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // Not cancelable, so the back key and outside taps leave the dialog open.
        this.setCancelable(false);

        onInitialization();

    }
}
