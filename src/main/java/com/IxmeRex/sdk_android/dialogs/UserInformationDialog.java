/*
 * Shows the signed-in user's stored account details in a full-screen dialog, and from there lets
 * the user link an account, link an email, change the password, sign out or delete the account.
 * The sign-in services come from the GameSDK singleton, and the callback comes from
 * AccountListenerService; both are fetched in onInitialization. onCreate must run before onStart,
 * because onStart fills the views that onInitialization looks up. Deletion is a chain: a
 * confirmation alert calls deleteAccount, which revokes the provider grant for the stored login
 * type, then handleDeleteAccount calls the server and clears local state on success.
 */
package com.IxmeRex.sdk_android.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.IxmeRex.sdk_android.AuthCallback;
import com.IxmeRex.sdk_android.GameSDK;
import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.DeleteAccountAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserInfo;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.services.AccountListenerService;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;

public class UserInformationDialog extends CustomDialog implements View.OnClickListener {
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    private LoginManager mLoginManager;
    private AuthCallback authCallback;
    private final Context _context;
    private TextView nextIdLink, emailLink, userId, username, email, changePass;

    public UserInformationDialog(Context context) {
        super(context);
        _context = context;
    }

    /**
     * Sends the server-side delete request; the loading overlay stays up until the listener fires
     * either way.
     */
    private void handleDeleteAccount() {
        showLoadingView();
        DeleteAccountAPI api = new DeleteAccountAPI(_context);
        api.setListener(new MessageResponseListener() {
            @Override
            public void onError(String message) {
                // On error the dialog stays open and local data is kept, so the user can retry.
                hideLoadingView();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String message) {
                // Firebase sign-out and clearing local storage happen before dismissal, so
                // anything reacting to the dismissal already sees a signed-out state.
                mAuth.signOut();
                DatabaseHelper.getInstance().clearDatabase();
                hideLoadingView();
                dismiss();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                // The callback is optional; with none registered, deletion still completes
                // silently apart from the toast.
                if (authCallback != null)
                    authCallback.onDeleteAccountSuccess();
            }
        });
        api.Request();
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also caches the SDK services that deleteAccount and handleDeleteAccount use.
     */
    private void onInitialization() {
        authCallback = AccountListenerService.getInstance().getAuthListener();
        mAuth = GameSDK.getInstance().mAuth;
        mLoginManager = GameSDK.getInstance().mLoginManager;
        mGoogleSignInClient = GameSDK.getInstance().mGoogleSignInClient;

        ImageButton btn = findViewById(R.id.close_image_btn);
        btn.setOnClickListener(this);

        changePass = findViewById(R.id.change_password_text);
        TextView delete_account_btn = findViewById(R.id.delete_account_text);
        nextIdLink = findViewById(R.id.account_link_text);
        emailLink = findViewById(R.id.email_link_text);
        userId = findViewById(R.id.user_id_text);
        username = findViewById(R.id.username_text);
        email = findViewById(R.id.email_text);

        changePass.setOnClickListener(this);
        delete_account_btn.setOnClickListener(this);
        nextIdLink.setOnClickListener(this);
        emailLink.setOnClickListener(this);

        //LOGOUT
        AppCompatButton signOutBtn = findViewById(R.id.sign_out_btn);
        signOutBtn.setOnClickListener(this);
    }

    /**
     * Picks the revocation step from the stored login type, which defaults to NEXT_ID when none
     * was saved, then ends in handleDeleteAccount.
     */
    public void deleteAccount() {
        LoginType loginType = DatabaseHelper.getInstance().getLoginType();
        switch (loginType) {
            case GOOGLE:
                // addOnCompleteListener fires whether the revoke succeeded or failed, so the
                // server delete proceeds in both cases.
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(task -> handleDeleteAccount());
                break;
            case FACEBOOK:
                if (AccessToken.getCurrentAccessToken() != null) {
                    // Deleting /me/permissions removes the app's Facebook grant; the callback does
                    // not inspect the response before logging out and deleting.
                    new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/me/permissions/",
                            null,
                            HttpMethod.DELETE,
                            response -> {
                                mLoginManager.logOut();
                                handleDeleteAccount();
                            }).executeAsync();
                }
                break;
            // Any other login type has no third-party grant to revoke, so the server request is
            // sent directly.
            default:
                handleDeleteAccount();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_image_btn) {
            dismiss();
        } else if (id == R.id.back_image_btn) {
            new LoginDialog(_context).show();
            Utilities.dialogDismiss(this);
        } else if (id == R.id.account_link_text) {
            new LinkAccountWithNextIdDialog(_context).show();
            Utilities.dialogDismiss(this);
        } else if (id == R.id.email_link_text) {
            new LinkEmailToAccountDialog(_context).show();
            Utilities.dialogDismiss(this);
        } else if (id == R.id.change_password_text) {
            new ChangePasswordDialog(_context).show();
            Utilities.dialogDismiss(this);
        } else if (id == R.id.delete_account_text) {
            // Deletion is guarded by a confirmation; only the positive button reaches
            // deleteAccount, and cancel just closes the alert.
            AlertDialog alertDialog = new AlertDialog.Builder(_context, R.style.MyAlertDialog)
                    .setTitle(_context.getString(R.string.ACCOUNT_INFO_delete_account))
                    .setMessage(_context.getString(R.string.ACCOUNT_INFO_delete_account_message))
                    .setPositiveButton(_context.getString(R.string.DELETE), (dialog, which) -> {
                        deleteAccount();
                    })
                    .setNegativeButton(_context.getString(R.string.CANCEL), (dialog, which) -> {
                        // Do nothing
                    })
                    .create();

            alertDialog.setOnShowListener(dialog -> {
            });
            alertDialog.show();
        } else if (id == R.id.sign_out_btn) {
            // The SDK-level logout runs before this dialog closes.
            GameSDK.getInstance().logout();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_information);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside touches cannot close the dialog, so it closes only through its
        // buttons or a finished deletion.
        this.setCancelable(false);
        onInitialization();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so the views show whatever the local store holds at
        // that moment; with no saved user info, the fields stay unfilled.
        UserInfo userInfo = DatabaseHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            userId.setText(String.valueOf(userInfo.getUserId()));
            username.setText(userInfo.getUsername());
            email.setText(userInfo.getEmail());
            // Unlinked accounts see the NextId link, while linked accounts see the password
            // change option.
            boolean isLinkNextId = userInfo.isLinkNextId();
            if (!isLinkNextId) {
                nextIdLink.setVisibility(View.VISIBLE);
            } else {
                changePass.setVisibility(View.VISIBLE);
            }
            // The email-link option appears only when the stored email is the empty string and the
            // account is linked; for example, an email of "" with isLinkNextId true shows it.
            if (userInfo.getEmail().equals("") && isLinkNextId) {
                emailLink.setVisibility(View.VISIBLE);
            }
        }
    }

}
