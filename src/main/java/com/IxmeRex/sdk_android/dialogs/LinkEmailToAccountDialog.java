/*
 * Collects an e-mail address and passes it to SendVerifyCodeAPI. On success it opens a
 * VerifyCodeDialog in the link-to-e-mail flow with that address, then closes itself. A loading
 * overlay covers the dialog from the request until either listener callback hides it, and both
 * outcomes show the server's message in a short toast. The close button is made invisible and the
 * dialog is not cancelable, so the back button, which returns to UserInformationDialog, and the
 * send button are the visible ways on.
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
import com.IxmeRex.sdk_android.apis.SendVerifyCodeAPI;
import com.IxmeRex.sdk_android.apis.listener.MessageResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.enums.BackScreenType;

/**
 * First step of the link-e-mail flow: the server sends a code to the typed e-mail, then the code
 * entry step opens with that e-mail, and its agree button updates the account.
 */
public class LinkEmailToAccountDialog extends CustomDialog implements View.OnClickListener {

    private EditText emailInput;
    /**
     * Kept so the listener callbacks, which run outside onClick, can show toasts and build the
     * next dialogs.
     */
    private final Context _context;

    public LinkEmailToAccountDialog(Context context) {
        super(context);

        _context = context;
    }

    private void sendVerifyCode()
    {
        // Read once per press with no emptiness or format check, so an empty or malformed address
        // is passed to the API as typed and later handed to the code step unchanged.
        String email_ = emailInput.getText().toString();

        // Only the two callbacks hide this again, so a request that never calls back leaves the
        // overlay up.
        showLoadingView();
        SendVerifyCodeAPI api = new SendVerifyCodeAPI(_context, email_);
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
                VerifyCodeDialog dialog = new VerifyCodeDialog(_context, BackScreenType.LINK_TO_EMAIL_DIALOG);
                // Agree sends nothing while the e-mail is unset, so it is handed over first.
                dialog.email = email_;
                dialog.show();
                // Closed only after the code dialog is shown, so no moment passes with neither
                // dialog on screen; dialogDismiss skips a dialog that is no longer showing.
                Utilities.dialogDismiss(LinkEmailToAccountDialog.this);
            }
        });
        // The listener is attached before Request, so neither outcome can arrive without a
        // handler.
        api.Request();
    }

    private void onInitialization() {
        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        // Hidden but still wired, so the close branch in onClick runs only if the button is made
        // visible again.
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
            // The account screen opens before this one closes; anything typed here is dropped.
            new UserInformationDialog(_context).show();
            Utilities.dialogDismiss(this);
        }
        else if (view.getId() == R.id.send_code_btn)
        {
            sendVerifyCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_email);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // The back key and a touch outside no longer close the dialog.
        this.setCancelable(false);

        // Must follow setContentView, since findViewById returns null before the layout is set.
        onInitialization();
    }
}
