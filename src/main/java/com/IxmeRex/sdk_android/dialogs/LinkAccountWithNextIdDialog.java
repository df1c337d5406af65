/*
 * Lets a signed-in player give the account a NextId username and password. The link button sends
 * them with the stored token through LinkNextIdAPI. On success the message is toasted and a
 * UserInfoAPI request follows; only that request's outcome hides the loading view and closes the
 * dialog. A failed link leaves the dialog open with a toast. Back opens UserInformationDialog.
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
import com.IxmeRex.sdk_android.apis.LinkNextIdAPI;
import com.IxmeRex.sdk_android.apis.UserInfoAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.apis.listener.UserInformationResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserInfo;

/**
 * Gives the signed-in guest, Google or Facebook account NextId credentials. Opened from the
 * "link NextId" alert and from UserInformationDialog, so the close button stays visible.
 */
public class LinkAccountWithNextIdDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Set in onInitialization, so they stay null until onCreate has run.
     */
    private EditText usernameInput, passwordInput, confirmPasswordInput;
    private final Context _context;

    public LinkAccountWithNextIdDialog(Context context) {
        super(context);

        _context = context;
    }

    private void linkAccount()
    {
        String username_, password_, confirm_password_;
        // Sent as typed, with no local check that the passwords match.
        username_ = usernameInput.getText().toString();
        password_ = passwordInput.getText().toString();
        confirm_password_ = confirmPasswordInput.getText().toString();

        showLoadingView();
        LinkNextIdAPI api = new LinkNextIdAPI(_context, username_, password_, confirm_password_);
        api.setListener(new MessageResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                // The loading view stays up across the second request, and refreshUserInfo hides
                // it in both branches.
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                refreshUserInfo();
            }
        });
        api.Request();
    }

    /**
     * Stores the account's new UserInfo, so UserInformationDialog offers the password change
     * instead of the link. The link is done either way, so the dialog closes either way.
     */
    private void refreshUserInfo() {
        // UserInfoAPI writes the UserInfo to the store before calling onSuccess, so the dialog
        // closes with the store already updated.
        UserInfoAPI api = new UserInfoAPI(_context);
        api.setListener(new UserInformationResponseListener() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                // On this path nothing new is stored, and the stored UserInfo keeps its earlier
                // value.
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoadingView();
                dismiss();
            }
        });
        api.Request();
    }

    private void onInitialization() {
        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // dismiss() closes without opening another screen, unlike back.
        closeBtn.setOnClickListener(this);

        ImageButton backBtn = findViewById(R.id.back_image_btn);
        backBtn.setOnClickListener(this);

        usernameInput = findViewById(R.id.username_input);
        passwordInput = findViewById(R.id.password_input);
        confirmPasswordInput = findViewById(R.id.confirm_password_input);

        AppCompatButton link_btn = findViewById(R.id.link_account_btn);
        link_btn.setOnClickListener(this);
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
        else if (view.getId() == R.id.link_account_btn)
        {
            linkAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_nextid);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // The back key and outside touches are ignored, so close, back or a finished link are the
        // ways out.
        this.setCancelable(false);

        onInitialization();
    }
}
