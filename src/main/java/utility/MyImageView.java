/*
 * Image view that treats its input string as Base64 data, not a web address, and shows the decoded
 * bytes through Glide with a default image as fallback.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlario.cardsclub.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyImageView extends RoundedImageView {

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Returns early for a finishing activity; otherwise loads with disk and memory caching off, so
     * every call decodes afresh.
     */
    public void loadImage(String imageURL, Activity activity) {

        if (((Activity) activity).isFinishing()){
            return;
        }

        try {
            Glide.with(activity).load(Base64.decode(imageURL, Base64.DEFAULT)).placeholder(R.drawable.default_img).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this);
        } catch (Exception e) {
            // If the first attempt throws, this retries with the view's own context; a bad Base64
            // string fails the same way again and is only printed.
            try {
                Glide.with(getContext()).load(Base64.decode(imageURL, Base64.DEFAULT)).placeholder(R.drawable.default_img).error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
