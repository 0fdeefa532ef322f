/*
 * Signs the player in to Google Play Games and submits scores to or opens leaderboards. init must
 * run first, because it stores the launcher activity, opens the private preferences and builds the
 * sign-in client. Connection state comes from the cached signed-in account, while the leaderboard
 * client exists only after onConnected. onConnected runs after a silent sign-in on resume or after
 * the interactive sign-in result that the launcher forwards to onActivityResult. On failure the
 * leaderboard client is cleared, and a failed interactive sign-in also writes false to the
 * auto-connect flag.
 */
package ru.calrinor.marketgame.android.impl;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ru.calrinor.marketgame.GPGS;
import ru.calrinor.marketgame.android.AndroidGoogleLauncher;

public class GPGSAndroidGoogle implements GPGS {
    /**
     * The launcher activity, which hosts sign-in intents and task listeners and receives the
     * connected feedback.
     */
    protected AndroidGoogleLauncher context;

    /**
     * The launcher must pass this request code to onActivityResult for the sign-in result to be
     * handled.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Null until a sign-in succeeds and reset to null on failure. It is checked separately from
     * isConnected, because a cached account can exist before this client is built.
     */
    private LeaderboardsClient mLeaderboardsClient;
    private GoogleSignInClient mGoogleSignInClient;
    private static final int RC_UNUSED = 5001;
    /**
     * Holds the gpgsAutoconnect flag.
     */
    private AndroidPreferences preferences;

    /**
     * Must be called before any other method, since every other method uses the fields set here.
     */
    public void init(AndroidGoogleLauncher context) {
        this.context = context;
        preferences = new AndroidPreferences(this.context.getContext().getSharedPreferences("MarketGPGSPreferences", Context.MODE_PRIVATE));

        mGoogleSignInClient = GoogleSignIn.getClient(this.context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    @Override
    public void connect() {
        if (isConnected()) {
            // already connected
            return;
        }

        // Interactive sign-in; its result comes back through onActivityResult with RC_SIGN_IN.
        context.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public boolean isAutoConnect() {
        // Defaults to false, and this class itself only ever writes false to it.
        return preferences.getBoolean("gpgsAutoconnect", false);
    }

    @Override
    public void disconnect() {
        if (!isConnected()) {
            // already disconnected
            return;
        }
    }

    @Override
    public boolean isConnected() {
        // Uses the cached account rather than a live check, so it can be true while
        // mLeaderboardsClient is still null.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    @Override
    public void onResume() {
        // Each resume retries a silent sign-in, rebuilding or clearing the leaderboard client.
        signInSilently();
    }

    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(context,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // On success the leaderboard client is built and the launcher notified. On
                        // failure only the client is cleared and the preference is left alone.
                        if (task.isSuccessful()) {
                            // The signed in account is stored in the task's result.
                            GoogleSignInAccount signedInAccount = task.getResult();
                            onConnected(signedInAccount);
                        } else {
                            onDisconnected();
                        }
                    }
                });
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        mLeaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
        context.gpgsConnectedFeedback();
    }

    private void onDisconnected() {
        mLeaderboardsClient = null;
    }

    /**
     * Other request codes, including RC_LEADERBOARD_UI, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Throws ApiException when the interactive sign-in failed or was cancelled.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                // flush persists the flag immediately.
                preferences.putBoolean("gpgsAutoconnect", false).flush();
                onDisconnected();
            }
        }
    }

    @Override
    public void submitScore(String leaderboardID, long cash) {
        // Scores are silently dropped while not signed in or before the leaderboard client exists.
        if (!isConnected()) {
            return;
        }

        if (mLeaderboardsClient != null) {
            mLeaderboardsClient.submitScore(leaderboardID, cash);
        }
    }

    @Override
    public void showLeaderboard(String leaderboardID) {
        // Starts an interactive sign-in instead of showing anything. The caller must request the
        // leaderboard again after signing in.
        if (!isConnected()) {
            // if not signed in to GPGS, try to connect
            connect();
            return;
        }

        if (mLeaderboardsClient != null) {
            // The intent is fetched asynchronously; only success is handled, so a failed fetch
            // shows nothing.
            mLeaderboardsClient.getLeaderboardIntent(leaderboardID).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    context.startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            });
        }
    }

    @Override
    public boolean serviceAvailable() {
        // Always true on this platform.
        return true;
    }
}
