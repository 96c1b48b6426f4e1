/*
 * Builds a small labelled value box: init inflates the item_end_point_block layout into this
 * FrameLayout, keeps its two TextViews, then sizes them with the game's scaling helpers. Call init
 * before setEndPointTexts or the getters, because both views stay null until the layout is
 * inflated.
 */
package utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.R;
import com.dorlario.cardsclub.BaseGameActivity;

public class EndPointView extends FrameLayout {

    TextView tvEndP, txtEndP;
    Activity activity;

    public EndPointView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    private void inflateLayout() {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a null root, the block's own layout attributes from XML are not applied, and
        // addView attaches it with this frame's default parameters.
        FrameLayout scoreBox = (FrameLayout) inflater.inflate(R.layout.item_end_point_block, null);

        txtEndP = (TextView) scoreBox.findViewById(R.id.txtEndP);
        tvEndP = (TextView) scoreBox.findViewById(R.id.tvEndP);


        addView(scoreBox);
    }

    private void applySizing() {
        int height = BaseGameActivity.scaledDimension(15);
        // Width keeps a 50:15 ratio to height and the top margin is 3/15 of it; if
        // scaledDimension(15) returns 30, width is 100 and the margin 6.
        int width = (height * 50) / 15;

        int mT = (height * 3) / 15;

        // This cast holds only while tvEndP sits inside a LinearLayout in the inflated block.
        LinearLayout.LayoutParams predictiontvEndPLayoutParams = (LinearLayout.LayoutParams) getTvEndP().getLayoutParams();
        predictiontvEndPLayoutParams.height = height;
        predictiontvEndPLayoutParams.width = width;
        predictiontvEndPLayoutParams.topMargin = mT;

        BaseGameActivity.setScaledTextSize(9, getTxtEndP());
        BaseGameActivity.setScaledTextSize(11, getTvEndP());
    }

    public void init() {
        inflateLayout();
        applySizing();
        // The layout parameters were changed in place, which does not trigger layout by itself, so
        // a new pass is requested.
        requestLayout();
    }

    public void setEndPointTexts(String endPointName, String endPointValue) {
        getTxtEndP().setText(endPointName);
        getTvEndP().setText(endPointValue);
    }

    public TextView getTvEndP() {
        return tvEndP;
    }

    public TextView getTxtEndP() {
        return txtEndP;
    }

    public void setTvEndP(TextView tvEndP) {
        this.tvEndP = tvEndP;
    }

    public void setTxtEndP(TextView txtEndP) {
        this.txtEndP = txtEndP;
    }
}
