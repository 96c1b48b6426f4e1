package app.ui;

import android.content.Context;

import android.app.Dialog;

/** The round-end dialog a table keeps open between rounds and cancels when it leaves. */
public class RoundDialog extends Dialog {

    /**
     * A plain Dialog on the given context; this class adds no behaviour of its own.
     */
    public RoundDialog(Context context) {
        super(context);
    }
}
