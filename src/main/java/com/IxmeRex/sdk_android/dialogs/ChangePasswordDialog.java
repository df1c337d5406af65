/*
 * A full-screen, non-cancelable dialog where the signed-in player types the old, new and confirmed
 * passwords. The change button sends them through ChangePasswordAPI while the loading view shows.
 * On success the server's message is toasted and the dialog closes; on failure the message is
 * toasted and the dialog stays open for another try. Back returns to UserInformationDialog.
 * onCreate must set the layout before onInitialization looks up the views.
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
import com.IxmeRex.sdk_android.apis.ChangePasswordAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;

/**
 * Changes the signed-in account's password, given the old one.
 */
public class ChangePasswordDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Set in onInitialization, so they stay null until onCreate has run.
     */
    private EditText oldPasswordInput, passwordInput, confirmPasswordInput;
    private final Context _context;

    public ChangePasswordDialog(Context context) {
        super(context);

        _context = context;
    }

    private void changePassword()
    {
        String old_password_, password_, confirm_password_;
        // No local check is made; the fields are sent as typed, including empty ones.
        old_password_ = oldPasswordInput.getText().toString();
        password_ = passwordInput.getText().toString();
        confirm_password_ = confirmPasswordInput.getText().toString();

        // Each listener branch hides it again.
        showLoadingView();
        ChangePasswordAPI api = new ChangePasswordAPI(_context, old_password_, password_, confirm_password_);
        api.setListener(new MessageResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                // The dialog stays open so the player can correct the input.
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        api.Request();
    }

    private void onInitialization() {
        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // The close button is hidden but keeps its listener. With setCancelable(false), the player
        // leaves this screen through back or a successful change.
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        oldPasswordInput = findViewById(R.id.old_password_input);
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
            // Shows the account screen first, then dismisses this one through
            // Utilities.dialogDismiss.
            new UserInformationDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if (view.getId() == R.id.change_password_btn)
        {
            changePassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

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
