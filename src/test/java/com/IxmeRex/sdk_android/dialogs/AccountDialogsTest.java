/*
 * Walks the account dialogs end to end against the AccountServer: forgot password, e-mail linking,
 * password change, linking a guest account, and back navigation. Most tests first sign up through
 * SignUpAPI, which stores the session, then open dialogs and fill them with submit. submit types
 * field values, clicks a button and returns the toast that click produced. next waits until the
 * newest dialog is of the wanted class and showing, because each step opens the following dialog
 * only after a server reply. Verification codes are read from the server with codeFor.
 */
package com.IxmeRex.sdk_android.dialogs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.IxmeRex.sdk_android.AppTestBase;
import com.IxmeRex.sdk_android.GameSDK;
import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.SignUpAPI;
import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.BackScreenType;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.jallenia.zoo.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountDialogsTest extends AppTestBase {
    private StartActivity a;

    @Before
    public void start() {
        a = launch();
    }

    /** Signs up (password "pw1") through the API, which stores the session. */
    private int signUp(LoginType type, String name, String email) {
        // A one-element array lets the anonymous listener write the id back. The await treats 0 as
        // "no reply yet".
        int[] id = {0};
        SignUpAPI api = new SignUpAPI(a, name, "pw1", "pw1", type, type == LoginType.NEXT_ID ? "" : name, email);
        api.setListener(new LoginResponseListener() {
            @Override public void onSuccess(UserLogin u) { id[0] = u.getUserId(); }
            @Override public void onError(String m) { fail(m); }
        });
        api.Request();
        await(() -> id[0] != 0);
        return id[0];
    }

    /** Types the fields in order of ids, clicks the last id and returns the toast it brings. */
    private static String submit(Dialog d, Object... idsAndTexts) {
        for (int i = 0; i + 1 < idsAndTexts.length; i += 2) type(d, (int) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        // Toast state is cleared first, so the await sees only the toast from this click and not
        // an earlier one.
        ShadowToast.reset();
        click(d, (int) idsAndTexts[idsAndTexts.length - 1]);
        await(() -> toast() != null);
        return toast();
    }

    private String signIn(String name, String password) {
        Dialog login = new LoginDialog(a);
        login.show();
        auth.events.clear();
        ShadowToast.reset();
        type(login, R.id.username_input, name);
        type(login, R.id.password_input, password);
        click(login, R.id.login_btn);
        // Ends on either outcome: a login event on success or an error toast on failure. The
        // returned string is whichever arrived.
        await(() -> toast() != null || !auth.events.isEmpty());
        return auth.events.isEmpty() ? toast() : auth.events.get(0);
    }

    private static <T extends Dialog> T next(Class<T> type) {
        // Checking isShowing as well as the class skips a dialog of the right type that is not yet
        // shown or already closed.
        await(() -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    private UserInformationDialog info() {
        GameSDK.getInstance().showInfo();
        return next(UserInformationDialog.class);
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCode() {
        int id = signUp(LoginType.NEXT_ID, "ann", "ann@x.io");
        Dialog login = new LoginDialog(a);
        login.show();
        click(login, R.id.forgot_password_text);
        ForgotPasswordDialog forgot = next(ForgotPasswordDialog.class);
        assertEquals("No account uses the e-mail bob@x.io", submit(forgot, R.id.input_mail, "bob@x.io", R.id.send_code_btn));
        submit(forgot, R.id.input_mail, "ann@x.io", R.id.send_code_btn);
        assertFalse(forgot.isShowing());
        // The first round uses the wrong code "1". The verify dialog passes it on, the reset
        // dialog reports it invalid, and its back button reopens the verify dialog for a second
        // round with the mailed code.
        for (String code : new String[] {"1", server.codeFor("ann@x.io")}) {
            Dialog verify = next(VerifyCodeDialog.class);
            type(verify, R.id.verify_code_input, code);
            click(verify, R.id.agree_btn);
            Dialog reset = next(ChangePasswordSpecialDialog.class);
            String said = submit(reset, R.id.password_input, "pw2", R.id.confirm_password_input, "pw2", R.id.change_password_btn);
            if (code.equals("1")) {
                assertEquals("Invalid verification code", said);
                click(reset, R.id.back_image_btn);
            }
        }
        next(LoginDialog.class);
        // After the reset only the new password signs in.
        assertEquals("Wrong username or password", signIn("ann", "pw1"));
        assertEquals("login:" + id + ":ann", signIn("ann", "pw2"));
    }

    @Test
    public void linkEmailSetsTheAccountsEmail() {
        signUp(LoginType.NEXT_ID, "bob", "");
        click(info(), R.id.email_link_text);
        Dialog link = next(LinkEmailToAccountDialog.class);
        assertEquals("Invalid e-mail bob", submit(link, R.id.input_mail, "bob", R.id.send_code_btn));
        submit(link, R.id.input_mail, "bob@x.io", R.id.send_code_btn);
        Dialog verify = next(VerifyCodeDialog.class);
        // Clicking agree with the code field empty is refused, and the dialog stays open.
        assertEquals("Invalid verification code", submit(verify, R.id.agree_btn));
        assertTrue(verify.isShowing());
        submit(verify, R.id.verify_code_input, server.codeFor("bob@x.io"), R.id.agree_btn);
        assertFalse(verify.isShowing());
        // info() opens a new information dialog, which shows the e-mail now set on the account.
        assertEquals("bob@x.io", ((TextView) info().findViewById(R.id.email_text)).getText().toString());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        int id = signUp(LoginType.NEXT_ID, "cat", "");
        click(info(), R.id.change_password_text);
        Dialog change = next(ChangePasswordDialog.class);
        assertEquals("Wrong old password", submit(change, R.id.old_password_input, "bad",
                R.id.password_input, "pw2", R.id.confirm_password_input, "pw2", R.id.change_password_btn));
        assertTrue(change.isShowing());
        // The new-password fields keep the text typed in the failed attempt, so only the old
        // password is retyped.
        submit(change, R.id.old_password_input, "pw1", R.id.change_password_btn);
        assertFalse(change.isShowing());
        assertEquals("login:" + id + ":cat", signIn("cat", "pw2"));
    }

    @Test
    public void guestLinksNextIdFromTheLoginAlert() {
        signUp(LoginType.NEXT_ID, "ann", "");
        // The QUICK sign-up becomes the current session. GameSDK.login then shows an alert whose
        // positive button opens the linking dialog.
        int id = signUp(LoginType.QUICK, "device_1", "");
        GameSDK.getInstance().login();
        AlertDialog alert = next(AlertDialog.class);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog link = next(LinkAccountWithNextIdDialog.class);
        assertEquals("Passwords do not match", submit(link, R.id.username_input, "dan",
                R.id.password_input, "pw2", R.id.confirm_password_input, "pw3", R.id.link_account_btn));
        // Fields keep earlier text; matching the confirm field to "pw2" leaves the name taken by
        // the earlier NEXT_ID sign-up as the only error.
        assertEquals("Username is already taken", submit(link, R.id.username_input, "ann",
                R.id.confirm_password_input, "pw2", R.id.link_account_btn));
        // Only the username changes before the last click, which succeeds and closes the dialog.
        type(link, R.id.username_input, "dan");
        click(link, R.id.link_account_btn);
        await(() -> !link.isShowing());
        assertTrue(DatabaseHelper.getInstance().getUserInfo().isLinkNextId());
        Dialog info = new UserInformationDialog(a);
        info.show();
        // After linking, change password is offered and the link option is hidden. The guest's
        // user id now signs in under the new name.
        assertEquals(View.VISIBLE, info.findViewById(R.id.change_password_text).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.account_link_text).getVisibility());
        assertEquals("login:" + id + ":dan", signIn("dan", "pw2"));
    }

    @Test
    public void backButtonsReopenTheirFlow() {
        VerifyCodeDialog linkVerify = new VerifyCodeDialog(a, BackScreenType.LINK_TO_EMAIL_DIALOG);
        // Each pair is a dialog and the class of dialog its back button opens. The
        // VerifyCodeDialog target depends on the BackScreenType it was built with.
        Object[][] steps = {
                {new ForgotPasswordDialog(a), LoginDialog.class},
                {new VerifyCodeDialog(a, BackScreenType.FORGOT_PASSWORD_DIALOG), ForgotPasswordDialog.class},
                {new ChangePasswordSpecialDialog(a), VerifyCodeDialog.class},
                {linkVerify, LinkEmailToAccountDialog.class},
                {new LinkEmailToAccountDialog(a), UserInformationDialog.class},
                {new ChangePasswordDialog(a), UserInformationDialog.class},
                {new LinkAccountWithNextIdDialog(a), UserInformationDialog.class}};
        for (Object[] step : steps) {
            Dialog d = (Dialog) step[0];
            d.show();
            click(d, R.id.back_image_btn);
            assertFalse(d.isShowing());
            assertEquals(step[1], latestDialog().getClass());
        }
    }
}
