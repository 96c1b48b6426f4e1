// Stand-in for Google Play Games' ScoreSubmissionData. Scores are never submitted with the stand-in,
// so none is ever made.
package com.google.android.gms.games.leaderboard;

public abstract class ScoreSubmissionData {
    public abstract String getLeaderboardId();

    public abstract String getPlayerId();
}
