/*
 * Holds one seat's on-screen state: the views passed in, per-round counters (tricks, points, bid,
 * cards) and a running clock. Setters for text, time, score, count and image write straight to the
 * matching view, while the counters are plain fields read back through getters. reset clears the
 * round state between hands but keeps the clock, text, image and rank.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingBidWhist;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;

public class PlayerPanel {
	private MyImageView cardImage;
	private TextView textView;
	private TextView timeView;

	private int seatIndex = -1;
	private int imageResId = -1;
	private String text = "";
	PlayingBidWhist game;
	private int rank = -1;
	private long time;
	private boolean finished;
	private boolean selected;
	private boolean passed;

	private int tricks = 0;
	private int points = 0;
	/** The seat's bid this round; 0 is a pass. */
	private int bid = 0;

	private ArrayList<TrickCard> cards;
	private LinearLayout container;
	private FrameLayout frame;
	private FrameLayout badge;
	private TextView countView;

	private TextView scoreView;

	public PlayerPanel(PlayingBidWhist playingBidWhist, int seat, MyImageView cardImage,
			LinearLayout container, TextView timeView, TextView textView,
			FrameLayout frame, FrameLayout focus, TextView countView2,
			TextView scoreView2) {
		game = playingBidWhist;
		text = "";
		time = 0L;
		cards = new ArrayList<>();
		this.seatIndex = seat;
		this.cardImage = cardImage;
		this.container = container;
		this.timeView = timeView;
		this.textView = textView;
		this.frame = frame;
		// Text sizes use unit 0, TypedValue.COMPLEX_UNIT_PX, so scaledSize results count as raw
		// pixels; selecting the views lets marquee ellipsizing scroll if the layout turns it on.
		this.textView.setTypeface(GamePreferences.getInstance().boldFont);
		this.textView.setTextSize(0, BaseGameActivity.scaledSize(17));
		this.textView.setSelected(true);
		this.timeView.setTypeface(GamePreferences.getInstance().boldFont);
		this.timeView.setTextSize(0, BaseGameActivity.scaledSize(16));
		this.timeView.setSelected(true);
		badge = focus;
		countView = countView2;
		scoreView = scoreView2;
	}

	public void addCard(TrickCard trick) {
		cards.add(trick);
	}

	public void addTime(long time) {
		// The compound assignment updates the field before setTime runs, so setTime receives the
		// new total, stores it again and refreshes the view; 3000 ms plus 500 shows 3500.
		setTime(this.time += time);
	}

	/**
	 * Clears only per-round state and hides the frame, so the clock, text and image carry over
	 * into the next round.
	 */
	public void reset() {
		cards.clear();
		passed = false;
		selected = false;
		finished = false;
		tricks = 0;
		points = 0;
		bid = 0;
		frame.setVisibility(View.INVISIBLE);
	}

	public void subtractTime(long time) {
		this.time -= time;
		// Clamps at zero before the view is refreshed: 500 ms minus 800 ms leaves 0, not -300.
		if(this.time < 0){
			this.time = 0;
		}
		setTime(this.time);
	}

	public int getTricks () {
		return tricks;
	}

	/**
	 * Returns the live list, so changes made by the caller change this panel's cards.
	 */
	public ArrayList<TrickCard> getCards() {
		return cards;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getPoints() {
		return points;
	}

	/**
	 * Decodes the drawable resource into a bitmap, recompresses it as JPEG at quality 100 and
	 * returns the bytes as Base64 text with default line wrapping.
	 */
	String encodeResource(int image) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Bitmap bmp = BitmapFactory.decodeResource(game.getResources(), image);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
	}

	public String getText() {
		return text;
	}

	public TextView getTextView() {
		return textView;
	}

	public LinearLayout getContainer() {
		return container;
	}

	public int getImageResId() {
		return imageResId;
	}

	public MyImageView getCardImage() {
		return cardImage;
	}

	public void setTricks(int but) {
		tricks = but;
	}

	/**
	 * Every time update for the bottom seat is also passed to GamePreferences.setChips,
	 * including each tick from addTime and subtractTime.
	 */
	public void setTime(long millis) {
		time =  millis;
		timeView.setText(GameUtils.formatCompact(time));
		if(seatIndex == PlayingBidWhist.getInstance().bottomSeat){
			GamePreferences.setChips(time);
		}

	}

	public void setPoints(int but) {
		points=but;
	}


	public void setImageResId(int i) {
		this.imageResId = i;
		// Ends in the same loadImage call as setImage, after turning the resource into the string
		// that encodeResource produces.
		cardImage.loadImage(encodeResource(i), game);
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setImage(String image) {
		cardImage.loadImage(image,game);
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public void setText(String s) {
		text = s;
		textView.setText(s);
	}

	public void setScore(int i) {
		scoreView.setText(String.valueOf(i));
	}

	public void setCount(int i) {
		countView.setText(String.valueOf(i));
	}

	public void setFinished(boolean b) {
		finished = b;
	}

}
