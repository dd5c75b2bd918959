package standin;

import android.content.Context;
import android.widget.Toast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the game-services library (sign-in, leaderboard, achievements), which can't be had
 * here: a player signed in or out, a leaderboard keeping the best score submitted and the
 * achievements unlocked. Scores and unlocks count only while signed in. Showing the leaderboard or
 * the achievements puts up a Toast with what it keeps.
 */
public class GameServices {
    private final Context context;
    private boolean signedIn;
    private long bestScore;
    private final Set<String> unlocked = new LinkedHashSet<>();

    public GameServices(Context context) {
        this.context = context;
    }

    public synchronized void signIn() {
        signedIn = true;
    }

    public synchronized void signOut() {
        signedIn = false;
    }

    public synchronized boolean isSignedIn() {
        return signedIn;
    }

    public synchronized void submitScore(long score) {
        if (signedIn && score > bestScore)
            bestScore = score;
    }

    public synchronized void unlock(String achievement) {
        if (signedIn)
            unlocked.add(achievement);
    }

    public synchronized void showLeaderboard() {
        Toast.makeText(context, "Leaderboard: best score " + bestScore, Toast.LENGTH_LONG).show();
    }

    public synchronized void showAchievements() {
        Toast.makeText(context, "Achievements unlocked: " + unlocked, Toast.LENGTH_LONG).show();
    }
}
