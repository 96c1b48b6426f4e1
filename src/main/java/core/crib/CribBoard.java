package core.crib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.PlayerData;
import app.core.rules.ScoreCardData;
import utility.GameEventCallbacks;

/**
 * The cribbage score card: one line per round for each seat, with the points pegged in play, in
 * the hand and in the crib, and the running total against the target score (121). The table
 * opens it from its score button and at the end of a game; the set... methods bind the close,
 * free coins, play and home buttons (a button with no action stays hidden) and return this, so
 * they chain before or after show().
 */
public class CribBoard {
    private final Activity activity;
    private final Dialog dialog;

    public CribBoard(Activity activity, HashMap<Integer, PlayerData> players, int targetScore) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_crib_board);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvCribBoardTitle)).setText("SCORE CARD - FIRST TO " + targetScore);
        fillRows(players);
        // Every button starts with no action. Close stays visible; the other three stay hidden
        // until a set... call binds them.
        bind(R.id.btnCribBoardClose, null);
        bind(R.id.btnCribBoardFreeCoins, null);
        bind(R.id.btnCribBoardPlay, null);
        bind(R.id.btnCribBoardHome, null);
    }

    private void fillRows(HashMap<Integer, PlayerData> players) {
        LinearLayout rows = dialog.findViewById(R.id.llCribBoardRows);
        rows.addView(row(Color.YELLOW, "", "PLAY", "HAND", "CRIB", "TOTAL"));
        // rounds is the length of the longest score card among the seats. Seats are read as keys 0
        // to size minus one, so the map must hold exactly those keys.
        int rounds = 0;
        for (int seat = 0; seat < players.size(); seat++)
            rounds = Math.max(rounds, players.get(seat).getScoreCards().size());
        for (int r = 0; r < rounds; r++) {
            rows.addView(row(Color.LTGRAY, "ROUND " + (r + 1), "", "", "", ""));
            for (int seat = 0; seat < players.size(); seat++) {
                ArrayList<ScoreCardData> cards = players.get(seat).getScoreCards();
                // A seat with fewer rounds than the longest just has no line under that round.
                if (r >= cards.size())
                    continue;
                ScoreCardData card = cards.get(r);
                rows.addView(row(Color.WHITE, players.get(seat).getUserName(), "" + card.getPlayPoint(),
                        "" + card.getHandPoint(), "" + card.getCribPoint(), "" + card.getTotalPoint()));
            }
        }
    }

    /**
     * Each cell has width 0 and a weight: 2 for the first cell, 1 for the others. So the name
     * column is twice as wide as each score column.
     */
    private LinearLayout row(int color, String... cells) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = new TextView(activity);
            cell.setText(cells[i]);
            cell.setTextColor(color);
            cell.setGravity(i == 0 ? Gravity.START : Gravity.CENTER);
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
        }
        return row;
    }

    /** A null action hides the button; a tap closes the board, then runs the action. */
    private void bind(int id, final GameEventCallbacks action) {
        View button = dialog.findViewById(id);
        // Close is never hidden, even with a null action, so the board can always be closed.
        button.setVisibility(action == null && id != R.id.btnCribBoardClose ? View.GONE : View.VISIBLE);
        // Each bind replaces the button's listener, so the most recent set... call wins.
        button.setOnClickListener(v -> {
            dismiss();
            if (action != null)
                action.onStart();
        });
    }

    public CribBoard setCloseAction(GameEventCallbacks action) {
        bind(R.id.btnCribBoardClose, action);
        return this;
    }

    public CribBoard setOnFreeCoins(GameEventCallbacks action) {
        bind(R.id.btnCribBoardFreeCoins, action);
        return this;
    }

    /**
     * Sets the label and then binds. setOnPlay binds without touching the label.
     */
    public CribBoard setPlayButton(String text, GameEventCallbacks action) {
        ((TextView) dialog.findViewById(R.id.btnCribBoardPlay)).setText(text);
        bind(R.id.btnCribBoardPlay, action);
        return this;
    }

    public CribBoard setOnPlay(GameEventCallbacks action) {
        bind(R.id.btnCribBoardPlay, action);
        return this;
    }

    public CribBoard setOnHome(GameEventCallbacks action) {
        bind(R.id.btnCribBoardHome, action);
        return this;
    }

    /** The board that continues a finished game offers the way home; the other one only play. */
    public CribBoard setContinueMode(boolean continueMode) {
        // This hides home even if setOnHome already bound it. A later setOnHome call makes it
        // visible again.
        if (!continueMode)
            dialog.findViewById(R.id.btnCribBoardHome).setVisibility(View.GONE);
        return this;
    }

    public CribBoard show() {
        // Nothing is shown while the activity is finishing, and calling show() again while the
        // board is open does nothing.
        if (!activity.isFinishing() && !dialog.isShowing())
            dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
