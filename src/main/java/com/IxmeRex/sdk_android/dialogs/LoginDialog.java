/*
 * Shows the SDK's main sign-in dialog, offering username and password login, a device-based guest
 * login, Google or Facebook login through Firebase, and a switch between Vietnamese and English.
 * onCreate sets up the window, then onInitialization pulls the shared auth clients and the
 * AuthCallback from SDK singletons and wires the controls to onClick. Each server login shows the
 * loading view and calls SignInAPI or SignUpAPI. On success it hides the loading view, dismisses
 * the dialog and hands the UserLogin to the AuthCallback; server errors hide it and toast the
 * message. The Google and Facebook flows resume only when an activity result is passed into
 * onActivityResult.
 */
package com.IxmeRex.sdk_android.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.IxmeRex.sdk_android.AuthCallback;
import com.IxmeRex.sdk_android.GameSDK;
import com.IxmeRex.sdk_android.R;
import com.IxmeRex.sdk_android.apis.SignInAPI;
import com.IxmeRex.sdk_android.apis.SignUpAPI;
import com.IxmeRex.sdk_android.apis.listener.LoginResponseListener;
import com.IxmeRex.sdk_android.dialogs.core.CustomDialog;
import com.IxmeRex.sdk_android.helpers.Utilities;
import com.IxmeRex.sdk_android.models.UserLogin;
import com.IxmeRex.sdk_android.models.enums.Language;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.IxmeRex.sdk_android.services.AccountListenerService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;
import java.util.List;

public class LoginDialog extends CustomDialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the Google sign-in intent; onActivityResult sends only this code to the
     * Google handler and every other code to the Facebook CallbackManager.
     */
    private final int RC_SIGN_IN = 9001;
    private View mainLayout;
    private AppCompatButton login_btn, googleLoginBtn, facebookLoginBtn, guestLoginBtn;
    private TextView title, title2, forgotPass, register, languageFlag;
    private EditText usernameInput, passwordInput;
    private AuthCallback authCallback;
    /**
     * Context the dialog was built with; it is used for toasts, resources and new dialogs, and the
     * Facebook button casts it to Activity.
     */
    private final Context _context;

    /**
     * Assigned from GameSDK in onInitialization rather than created here, so these clients are
     * shared with the rest of the SDK.
     */
    private FirebaseAuth mAuth;
    private LoginManager mLoginManager;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    private ImageView languageFlagImg;

    public LoginDialog(Context context) {
        super(context);

        _context = context;
    }
    /**
     * Labels are set by resource ID, so each one is re-resolved through the dialog's resources
     * after Utilities.setLocal; the language argument itself only picks the flag image. Calling
     * this again also re-sets the login button listener to the same listener, which changes
     * nothing.
     */
    private void updateUIByLanguage(Language language) {
        title.setText(R.string.OTHER_LOGIN);
        title2.setText(R.string.SIGN_IN);
        usernameInput.setHint(R.string.INPUT_username);
        passwordInput.setHint(R.string.INPUT_password);
        login_btn.setText(R.string.SIGN_IN);
        login_btn.setOnClickListener(this);
        forgotPass.setText(R.string.SIGN_IN_forgot_password);
        register.setText(R.string.SIGN_IN_sign_up);
        googleLoginBtn.setText(R.string.SIGN_IN_google);
        facebookLoginBtn.setText(R.string.SIGN_IN_facebook);
        guestLoginBtn.setText(R.string.SIGN_IN_play_now);
        languageFlag.setText(R.string.LANGUAGE_FLAG_CODE);
        updateUIFlagByLanguage(language);
        // The loading overlay may not be in the view tree, so its label is only updated when the
        // view is found.
        RelativeLayout loadingLayout =  findViewById(R.id.loadingView);
        if(loadingLayout != null) {
            TextView loadingTxt = loadingLayout.findViewById(R.id.loading_process_text);
            loadingTxt.setText(R.string.LOADING_text);
        }
    }

    /**
     * Sends the typed username and password exactly as entered, with no trimming or empty check
     * here, so empty fields go out as empty strings.
     */
    private void checkCredentials()
    {
        String username_, password_;
        username_ = usernameInput.getText().toString();
        password_ = passwordInput.getText().toString();

        // The loading view goes up before the request, and both listener branches take it down
        // again.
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
                // Dismissed before the callback runs, so the host receives the user after the
                // dialog is gone.
                dismiss();
                if(authCallback != null){
                    authCallback.onLoginSuccess(userLogin);
                }
            }
        });
        api.Request();
    }

    /**
     * Registers a guest account keyed to this device: a device ID "abc" gives the username
     * "device_abc", and the password is derived from that ID and the APP_pwd_key string.
     */
    private void guestSignIn() {
        String uId = Utilities.getDeviceId(_context);
        String username = "device_" + uId;
        String password = Utilities.generatorPassword(uId, _context.getString(R.string.APP_pwd_key));

        showLoadingView();

        // The derived password fills both the password and confirmation slots, uId fills the ID
        // argument, and the email is empty.
        SignUpAPI api = new SignUpAPI(_context, username, password, password, LoginType.QUICK, uId, "");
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
     * Exchanges the Facebook access token for a Firebase credential. On success the Firebase UID
     * becomes the account name, for example UID "u1" gives "fb_u1", with a password derived from
     * that name. signIn then sends it with LoginType.FACEBOOK.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        showLoadingView();

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();
                        // Firebase reported success but has no current user; the loading view is
                        // removed and the flow stops without a message to the player.
                        if(user == null){
                            hideLoadingView();
                            return;
                        }

                        String fb_username = "fb_" + user.getUid();
                        signIn(user, fb_username, Utilities.generatorPassword(fb_username, _context.getString(R.string.APP_pwd_key)), LoginType.FACEBOOK);
                    } else {
                        // Failures are only logged, so the player sees the loading view disappear
                        // without a toast.
                        hideLoadingView();
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                    }
                });
    }

    /**
     * Follows the same flow as the Facebook handler, but with a "gg_" prefix and LoginType.GOOGLE.
     * The loading view is shown before getResult so that the ApiException path caught below can
     * hide it too.
     */
    private void handleGoogleAccountSignIn(Task<GoogleSignInAccount> task) {
        try {
            showLoadingView();
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Only the ID token is used; the access token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            if(user == null){
                                hideLoadingView();
                                return;
                            }
                            String gg_username = "gg_" + user.getUid();
                            signIn(user, gg_username, Utilities.generatorPassword(gg_username, _context.getString(R.string.APP_pwd_key)), LoginType.GOOGLE);
                        } else {
                            hideLoadingView();
                            Log.w(TAG, "signInWithCredential:failure", task1.getException());
                        }
                    });
        } catch (ApiException e) {
            hideLoadingView();
            Log.w("TAG", "GoogleSignInAccount signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Toggles the language: Vietnamese becomes English and any other language becomes Vietnamese.
     * It then applies the choice with Utilities.setLocal and redraws the labels.
     */
    private void handleUpdateUI(){
        Language language = Utilities.getLanguageCode() == Language.VIETNAMESE ? Language.ENGLISH : Language.VIETNAMESE;
        Utilities.setLocal(_context,language);
        updateUIByLanguage(language);
    }
    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout. It
     * must also run before updateUIByLanguage, which uses the view fields assigned here.
     */
    private void onInitialization() {
        authCallback = AccountListenerService.getInstance().getAuthListener();
        mAuth = GameSDK.getInstance().mAuth;
        mLoginManager = GameSDK.getInstance().mLoginManager;
        mCallbackManager = GameSDK.getInstance().mCallbackManager;
        mGoogleSignInClient = GameSDK.getInstance().mGoogleSignInClient;
        // Publishes this instance on the GameSDK singleton. A Dialog receives no activity results
        // of its own, so the public onActivityResult below has to be called from outside.
        GameSDK.getInstance().dialog = this;

        ImageButton closeBtn = findViewById(R.id.close_image_btn);
        closeBtn.setOnClickListener(this);

        mainLayout = findViewById(R.id.MainRoot);

        // On the root layout, an ACTION_UP whose point lies outside the view's global visible rect
        // is consumed without closing. Any other event reaching this listener dismisses the dialog
        // and returns false, so the touch is not consumed.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int)event.getX();
                int y = (int)event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP){
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(x,y)){
                        return true;
                    }
                }

                dismiss();

                return false;
            }
        });

        forgotPass = findViewById(R.id.forgot_password_text);
        register = findViewById(R.id.register_text);
        forgotPass.setOnClickListener(this);
        register.setOnClickListener(this);

        title = findViewById(R.id.sign_in_title);
        title2 = findViewById(R.id.sign_in_title2);
        login_btn = findViewById(R.id.login_btn);
        usernameInput = findViewById(R.id.username_input);
        passwordInput = findViewById(R.id.password_input);
        googleLoginBtn = findViewById(R.id.google_login_btn);
        facebookLoginBtn = findViewById(R.id.facebook_login_btn);
        guestLoginBtn = findViewById(R.id.guest_login_btn);
        LinearLayout languageLayout = findViewById(R.id.change_language_layout);
        languageFlagImg = findViewById(R.id.language_flag);
        languageFlag = findViewById(R.id.language_text);

        googleLoginBtn.setOnClickListener(this);
        facebookLoginBtn.setOnClickListener(this);
        guestLoginBtn.setOnClickListener(this);
        languageLayout.setOnClickListener(this);

        // Reports that the login form was shown, passing the event as a JSON string.
        GameSDK.getInstance().trackEvent("{\"event\":\"show_login_form\"}");
    }

    /**
     * Sends the Firebase user to SignUpAPI, using the prefixed name and derived password for both
     * password fields and the Firebase UID as the ID. Callers have already shown the loading view,
     * and both listener branches hide it.
     */
    private void signIn(FirebaseUser user, String username, String password, LoginType loginType) {

        Log.d(TAG, String.valueOf(user.getDisplayName()));

        SignUpAPI api = new SignUpAPI(_context, username, password, password, loginType, user.getUid(), "");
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
                    // The success toast appears only when an AuthCallback is present.
                    Toast.makeText(_context, _context.getString(R.string.SIGN_IN_connect_success), Toast.LENGTH_SHORT).show();
                }
            }
        });
        api.Request();
    }
    /**
     * The flag shows ic_img_en while Vietnamese is active and ic_img_vn for any other language.
     */
    private void updateUIFlagByLanguage(Language language){
        if(language == Language.VIETNAMESE){
            languageFlagImg.setImageResource(R.drawable.ic_img_en);
        } else {
            languageFlagImg.setImageResource(R.drawable.ic_img_vn);
        }
    }

    /**
     * RC_SIGN_IN results carry the Google account. Every other result goes to the shared
     * CallbackManager, which delivers Facebook login results to the callback registered in
     * onClick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleAccountSignIn(task);
        }
        else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_image_btn) {
            dismiss();
        }
        else if (view.getId() == R.id.login_btn)
        {
            checkCredentials();
        }
        else if(view.getId() == R.id.forgot_password_text) {
            new ForgotPasswordDialog(_context).show();
            // The next dialog is shown first, then this one is closed through
            // Utilities.dialogDismiss.
            Utilities.dialogDismiss(this);
        } else if (view.getId() == R.id.register_text) {
            new RegisterDialog(_context).show();
            Utilities.dialogDismiss(this);
        } else if(view.getId() == R.id.google_login_btn) {
            // Google sign-in runs in an activity started from the host Activity, and its result
            // comes back only through onActivityResult with RC_SIGN_IN.
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            Activity activity = Utilities.getActivity(_context);
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else if(view.getId() == R.id.facebook_login_btn)
        {
            List<String> permissions = Arrays.asList(
                    "email", "public_profile", "user_friends"
            );
            // Starts Facebook login with three read permissions; _context must be an Activity
            // here, or the cast throws ClassCastException.
            mLoginManager.logInWithReadPermissions((Activity) _context, permissions);

            FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleFacebookAccessToken(loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "facebook:onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "facebook:onError", error);
                }
            };
            // The callback is registered on the shared CallbackManager on each tap, and it fires
            // only once the activity result reaches onActivityResult.
            mLoginManager.registerCallback(mCallbackManager, callback);
        } else if(view.getId() == R.id.guest_login_btn) {
            guestSignIn();
        } else if(view.getId() == R.id.change_language_layout){
            handleUpdateUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window window = getWindow();
        // A transparent background and full-screen size let the layout draw its own backdrop over
        // the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // Not cancelable, so the back key and outside taps don't close it through Dialog; closing
        // is left to the close button, the touch listener and the flows started from onClick.
        setCancelable(false);

        onInitialization();
        // Runs after onInitialization because it writes to the views found there.
        updateUIByLanguage(Utilities.getLanguageCode());

    }
}
