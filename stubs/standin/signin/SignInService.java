/*
 * Stand-in for the sign-in service the SDK's members sign in with, which cannot be had here. It
 * signs in by an account id that the user types and gives a token for that account, which the
 * server stand-in (standin.server.CafeServer) accepts, and its provider code. A sign-in that may
 * not ask the user fails.
 */
package standin.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class SignInService {
    public static final String PROVIDER_CODE = "standin";
    public static final String TOKEN_PREFIX = "standin-token:";

    public interface Callback {
        /**
         * @param accessToken null when the sign-in failed or was cancelled
         */
        void onResult(String accessToken, String providerCode);
    }

    public static void signIn(Activity activity, boolean interactive, final Callback callback) {
        if (!interactive) {
            callback.onResult(null, null);
            return;
        }
        final EditText accountId = new EditText(activity);
        accountId.setHint("Account id");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(accountId)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = accountId.getText().toString().trim();
                        if (account.isEmpty()) {
                            callback.onResult(null, null);
                        } else {
                            callback.onResult(TOKEN_PREFIX + account, PROVIDER_CODE);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(null, null);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
