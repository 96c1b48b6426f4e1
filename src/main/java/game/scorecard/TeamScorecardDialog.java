package game.scorecard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.scoring.ScorecardDataDoublePlay;
import app.ui.BaseListener;

import com.dorlario.cardsclub.PlayingWhist;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import utility.GamePreferences;
import utility.SoundManager;

/**
 * Whist's team score card: one page per round with the tricks made, round points and total points
 * of the two partnerships (FIRST_TEAM bottom and top, SECOND_TEAM left and right). The close and
 * continue buttons hand the game's handler the same messages as the solo ScorecardDialog: 5 for
 * the next round, 14 when the match is over and the coins no longer cover the bet, 3 to leave.
 */
public class TeamScorecardDialog extends Dialog implements View.OnClickListener {
    private final String[] rowTitles = {"TRICKS MADE", "ROUND POINTS", "TOTAL POINTS"};
    private final Activity activity;
    private final boolean closeOnly;
    private final boolean[] winnerFlags;
    private final ArrayList<ScorecardDataDoublePlay> rounds;
    private final ViewPager historyPager;
    private long lastClickTime = 0;
    /**
     * One 700 ms guard shared by close, exit and continue. A tap on any of them blocks all three
     * for 700 ms.
     */
    private final long clickDelay = 700;

    /**
     * closeOnly opens the card from the table's score button: closing it only closes it.
     * winnerFlags, indexed by team, is null except at the end of a round, when a winning team's
     * mark is shown.
     */
    public TeamScorecardDialog(Activity activity, boolean closeOnly, boolean[] winnerFlags, int endPoints, ArrayList<ScorecardDataDoublePlay> roundList) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_whist_team_scorecard);
        setCancelable(false);
        this.activity = activity;
        this.closeOnly = closeOnly;
        this.winnerFlags = winnerFlags;
        // A copy, so rounds the game adds later do not change the pages.
        this.rounds = new ArrayList<>(roundList);

        ((TextView) findViewById(R.id.tvEndPoint)).setText("" + endPoints);
        if (winnerFlags != null) {
            // winnerFlags is indexed by these team constants. When it is null, both marks keep
            // their layout visibility.
            findViewById(R.id.ivWinnerTeam1).setVisibility(winnerFlags[PlayingWhist.FIRST_TEAM] ? View.VISIBLE : View.GONE);
            findViewById(R.id.ivWinnerTeam2).setVisibility(winnerFlags[PlayingWhist.SECOND_TEAM] ? View.VISIBLE : View.GONE);
        }
        // Exit and continue are for the end of a round; the table's score button only views.
        findViewById(R.id.btnExitGameTeam).setVisibility(closeOnly ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnContinueGameTeam).setVisibility(closeOnly ? View.GONE : View.VISIBLE);
        // Listeners are attached even when the buttons are hidden.
        findViewById(R.id.btnExitGameTeam).setOnClickListener(this);
        findViewById(R.id.btnContinueGameTeam).setOnClickListener(this);
        findViewById(R.id.pre_teambtn).setOnClickListener(this);
        findViewById(R.id.next_teambtn).setOnClickListener(this);

        historyPager = (ViewPager) findViewById(R.id.viewpagerHistory_team);
        historyPager.setAdapter(new RoundPagerAdapter());
        historyPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showRound(position);
            }
        });
        // Opens on the newest round.
        historyPager.setCurrentItem(rounds.size() - 1, false);
        showRound(historyPager.getCurrentItem());

        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * The close button calls the listener and dismisses. At the end of a round (not closeOnly) it
     * first tells the game to go on, as the continue button does.
     */
    public TeamScorecardDialog setOnCloseListener(final BaseListener baseListener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!closeOnly) {
                    // Unlike continue, close sends 14 only when winnerFlags were given and the
                    // match is lost; otherwise it sends 5.
                    sendToGame(winnerFlags != null && matchLost() ? 14 : 5);
                }
                if (baseListener != null) {
                    baseListener.onUpdate();
                }
                // The message goes out and the listener runs before the dismiss.
                dismiss();
            }
        });
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The arrows return before the click guard, so paging is never throttled and never moves
        // lastClickTime.
        if (id == R.id.pre_teambtn) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            if (historyPager.getCurrentItem() > 0) {
                historyPager.setCurrentItem(historyPager.getCurrentItem() - 1);
            }
            return;
        } else if (id == R.id.next_teambtn) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            if (historyPager.getCurrentItem() < rounds.size() - 1) {
                historyPager.setCurrentItem(historyPager.getCurrentItem() + 1);
            }
            return;
        }
        if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
        if (id == R.id.btnExitGameTeam) {
            sendToGame(3);
        } else if (id == R.id.btnContinueGameTeam) {
            sendToGame(matchLost() ? 14 : 5);
        }
        // Exit and continue both close the card after their message is sent.
        dismiss();
    }

    // The match is over and the coins left no longer cover the bet.
    private boolean matchLost() {
        // Both conditions must hold. With a bet of 500 and the match over, 300 chips gives true,
        // while exactly 500 chips gives false.
        return PlayingWhist.instance.betAmount > GamePreferences.getChips() && GamePreferences.isMatchOver();
    }

    private void sendToGame(int what) {
        // Without a handler the message is dropped, and the card still closes.
        if (PlayingWhist.auxHandler == null) return;
        Message message = new Message();
        message.what = what;
        PlayingWhist.auxHandler.sendOrQueue(message);
    }

    // Arrows only where there is a round to move to, and the round number in the title.
    private void showRound(int position) {
        // INVISIBLE keeps the arrow's space in the layout, where GONE would give it up.
        findViewById(R.id.pre_teambtn).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.next_teambtn).setVisibility(position < rounds.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.txtroundteam)).setText("ROUND " + (position + 1));
    }

    private class RoundPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ScorecardDataDoublePlay round = rounds.get(position);
            // Built in code with one line per rowTitles entry. Rows 0, 1 and 2 are tricks made,
            // round points and total points.
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            for (int row = 0; row < rowTitles.length; row++) {
                View line = LayoutInflater.from(activity).inflate(R.layout.item_whist_team_score, page, false);
                ((TextView) line.findViewById(R.id.tvRoundTitle)).setText(rowTitles[row]);
                ((TextView) line.findViewById(R.id.tvScore_1)).setText("" + value(round, row, PlayingWhist.FIRST_TEAM));
                ((TextView) line.findViewById(R.id.tvScore_2)).setText("" + value(round, row, PlayingWhist.SECOND_TEAM));
                page.addView(line);
            }
            // The page is added here and returned as its own key.
            container.addView(page);
            return page;
        }

        /**
         * Any row past 1 reads total points.
         */
        private int value(ScorecardDataDoublePlay round, int row, int team) {
            if (row == 0) return round.getTricksMade(team);
            if (row == 1) return round.getRoundPoints(team);
            return round.getTotalPoints(team);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
