package app.dialogs;

import android.app.Activity;

import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import app.ui.ConfirmDialog;

/**
 * Tells a solitaire player that no move is left, in the middle of the screen: "New Game" deals
 * again, "Go Back" returns to the board; each tells its listener after the dialog closes.
 */
public class NoMoreMovesDialog extends ConfirmDialog {

    private BaseListener newGameListener;
    private BaseListener goBackListener;

    public NoMoreMovesDialog(Activity activity) {
        super(activity);
        setTitleText("NO MORE MOVES");
        setMessageText("There are no moves left on this board.");
        setButton(R.id.btnChoiceFirst, "NEW GAME", new Runnable() {
            @Override
            public void run() {
                // With no listener set, pressing it reports to nobody.
                if (newGameListener != null)
                    newGameListener.onUpdate();
            }
        });
        setButton(R.id.btnChoiceSecond, "GO BACK", new Runnable() {
            @Override
            public void run() {
                if (goBackListener != null)
                    goBackListener.onUpdate();
            }
        });
        // Runs before either listener can be set; each button reads its listener only when
        // pressed, so listeners chained after the constructor still hear it.
        showSafely();
    }

    public NoMoreMovesDialog setOnNewGameListener(BaseListener listener) {
        newGameListener = listener;
        return this;
    }

    public NoMoreMovesDialog setOnGoBackListener(BaseListener listener) {
        goBackListener = listener;
        return this;
    }
}
