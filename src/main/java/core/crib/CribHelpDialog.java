package core.crib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import app.core.rules.ScoreType;

/**
 * The crib help button's card: every way to score in cribbage with the points it pegs, read from
 * ScoreType. It is built and shown at once by its constructor; getDialog() lets the table see
 * whether it is still open.
 */
public class CribHelpDialog {
    private final Dialog dialog;

    public CribHelpDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_crib_help);
        LinearLayout rows = dialog.findViewById(R.id.llCribHelpRows);
        // One row per ScoreType, in declaration order, with underscores in the name shown as
        // spaces. A point value of 1 reads "pt"; any other value reads "pts".
        for (ScoreType type : ScoreType.values()) {
            TextView row = new TextView(activity);
            row.setTextColor(Color.WHITE);
            row.setText(type.name().replace('_', ' ') + ":  " + type.getPoint() + (type.getPoint() == 1 ? " pt" : " pts"));
            rows.addView(row);
        }
        dialog.findViewById(R.id.btnCribHelpClose).setOnClickListener(v -> dialog.dismiss());
        // The dialog is always built, even when it is not shown, so getDialog() always returns
        // one.
        if (!activity.isFinishing())
            dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
