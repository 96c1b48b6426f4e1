/*
 * Shows a help dialog that cannot be cancelled with the back key, and whose content comes entirely
 * from string-array resources looked up by name at runtime. The constructor sizes the views in
 * layoutViews, builds the sections in setupContent, and then shows the dialog. layoutViews must
 * run first because it fills radioIds, which setupContent reads. The array named by helpKey lists
 * one array name per section, and helpKey + "Title" gives the tab captions. Each section entry is
 * itself an array name whose first string is a heading and whose other strings are HTML bullet
 * lines. A RadioGroup switches the HelpAdapter between sections, and for the Chinese poker key the
 * adapter swaps the list for fixed hand tables.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Arrays;

import cards.arrange.SpecialHandType;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class HelpDialog extends Dialog
{

	/**
	 * Tab ids in section order, filled by layoutViews: tab i shows section i, so setupContent can
	 * label at most six sections before indexing past the end.
	 */
	int[] radioIds;
	/**
	 * Elapsed-realtime stamp of the last accepted close click; starting at 0 lets the first click
	 * through, because elapsed time since boot is well past one second.
	 */
	private long lastClickTime = 0;
	private final long clickDelayMs = 1000;

	private Activity activity;
	/**
	 * Base resource name for all lookups, also compared with GameUtils keys in getView to choose
	 * special headers and layouts.
	 */
	String helpKey = GameUtils.canastaTitle;
	/**
	 * Tab captions indexed like sections; getView copies titles[selectedIndex] into the txtTitle
	 * view.
	 */
	ArrayList<String> titles;
	/**
	 * Strings of whichever row fillHelpItems bound last; each bind replaces the list, so it never
	 * holds more than one row.
	 */
	ArrayList<String> currentItems = new ArrayList<>();
	/**
	 * When true, setupContent checks the fourth tab, which fires the tab listener and opens
	 * section index 3 instead of section 0.
	 */
	boolean preselect = false;

	/**
	 * The dialog shows itself from the constructor when the activity is not finishing, so callers
	 * only construct it and may chain setCloseListener.
	 */
	public HelpDialog(final Activity activity, String helpKey, boolean prselect)
	{
		super(activity, R.style.Theme_Transparent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		setCancelable(false);
		getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
		this.activity = activity;
		this.helpKey = helpKey;
		// A null key falls back to the Canasta title so the resource lookups below still have a
		// name.
		if (helpKey == null)
			this.helpKey = GameUtils.canastaTitle;
		this.preselect = prselect;
		layoutViews();
		setupContent();
		// The window is shown while marked not focusable and takes the activity's system UI flags
		// before focus is restored, so showing it does not change the bar visibility the activity
		// set.
		if (!activity.isFinishing() && !isShowing())
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			show();

			getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
			final View decorView = this.getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the fullscreen bit is cleared, for example because the bars reappeared,
					// the activity's current flags are copied back onto the dialog.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
					}
				}
			});
			// Remove the flag to make the dialog focusable again
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	private void setupContent()
	{
		ArrayList<String> parentArrayList = new ArrayList<>();
		titles = new ArrayList<>();
		// getIdentifier returns 0 for an unknown name, and getStringArray(0) throws, so both
		// helpKey and helpKey + "Title" arrays must exist.
		parentArrayList.addAll(Arrays.asList(activity.getResources().getStringArray(activity.getResources().getIdentifier( helpKey, "array", activity.getPackageName()))));
		titles.addAll(Arrays.asList(activity.getResources().getStringArray(activity.getResources().getIdentifier( helpKey + "Title", "array", activity.getPackageName()))));

		// helpText[j] holds the entries of the array named by parentArrayList[j]; its length only
		// drives the loop below.
		String[][] helpText = new String[parentArrayList.size()][];

		for (int j = 0; j < parentArrayList.size(); j++) {
			String newKey = parentArrayList.get(j);

			ArrayList<String> list = new ArrayList<>();

			list.addAll(Arrays.asList(activity.getResources().getStringArray(activity.getResources().getIdentifier( newKey, "array", activity.getPackageName()))));

			helpText[j] = new String[list.size()];
			int k = 0;
			for (String s : list) {
				helpText[j][k] = s;
				k++;
			}

		}

		// Sections with no entries stay null
		String[][] sections = new String[parentArrayList.size()][];

		// This reloads the same array as above for each entry of section j. The result is a copy
		// of helpText[j], except that an empty section leaves sections[j] null.
		for (int j = 0; j < parentArrayList.size(); j++) {
			for(int i=0; i < helpText[j].length;i++) {
				String newKey = parentArrayList.get(j);

				ArrayList<String> list = new ArrayList<>();

				list.addAll(Arrays.asList(activity.getResources().getStringArray(activity.getResources().getIdentifier( newKey, "array", activity.getPackageName()))));

				sections[j] = new String[list.size()];
				int k = 0;
				for (String s : list) {
					sections[j][k] = s;
					k++;
				}

			}
		}
		// Setup ListView header
		final ListView listView;
		listView = findViewById(R.id.listView);
		// The list starts on section 0; that section must have at least one entry, because the
		// adapter copies the array.
		listView.setAdapter(new HelpAdapter(activity, sections[0]));
		listView.smoothScrollToPosition(0);
		listView.setScrollBarSize(BaseGameActivity.scaleSize(3));

		RadioGroup radioGroup = findViewById(R.id.rg_help);

		// Set the checked change listener
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Each tab swaps the adapter's items and index and scrolls back to the top. An id
			// outside rb_help1 to rb_help6 changes nothing.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
				switch (checkedId) {
					case R.id.rb_help1:
						((HelpAdapter) listView.getAdapter()).setItems(sections[0],0);
						listView.setSelection(0);
						break;
					case R.id.rb_help2:
						((HelpAdapter) listView.getAdapter()).setItems(sections[1],1);
						listView.setSelection(0);
						break;
					case R.id.rb_help3:
						((HelpAdapter) listView.getAdapter()).setItems(sections[2],2);
						listView.setSelection(0);
						break;
					case R.id.rb_help4:
						((HelpAdapter) listView.getAdapter()).setItems(sections[3],3);
						listView.setSelection(0);
						break;
					case R.id.rb_help5:
						((HelpAdapter) listView.getAdapter()).setItems(sections[4],4);
						listView.setSelection(0);
						break;
					case R.id.rb_help6:
						((HelpAdapter) listView.getAdapter()).setItems(sections[5],5);
						listView.setSelection(0);
						break;
				}
			}
		});
		// Only as many tabs as there are sections are made visible and labelled; the others stay
		// GONE from layoutViews.
		for(int i=0;i<parentArrayList.size();i++){
			findViewById(radioIds[i]).setVisibility(View.VISIBLE);
			((RadioButton)findViewById(radioIds[i])).setText(titles.get(i));
		}

		// Checking the button programmatically fires the listener above, including its click
		// sound.
		if(preselect)
			((RadioButton) findViewById(R.id.rb_help4)).setChecked(true);
	}

	/**
	 * Treats items[selectedIndex] as the name of another string array and returns a fresh copy of
	 * its strings. For example, entry "x" at index 2 loads array "x".
	 */
	private ArrayList<String> loadItems(ArrayList<String> items, int selectedIndex) {
		ArrayList<String> newItems = new ArrayList<>();
		ArrayList<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(activity.getResources().getStringArray(activity.getResources().getIdentifier(items.get(selectedIndex), "array", activity.getPackageName()))));
		for (int i = 0; i < list.size(); i++) {
			newItems.add(list.get(i));
		}
		return newItems;
	}
	/**
	 * Fills one row: the first loaded string becomes the header text and each later string becomes
	 * an HTML bullet line appended to the row's llScrollView.
	 */
	private void fillHelpItems(final ArrayList<String> items, final View view, final int selectedIndex, TextView tvHeader){

		LinearLayout llMain=((LinearLayout) view.findViewById(R.id.llScrollView));

		llMain.setPadding(0,0, BaseGameActivity.scaleSize(5),0);

		LayoutInflater inflator = LayoutInflater.from(activity);

		llMain.scrollTo(0,0);
		currentItems = loadItems(items, selectedIndex);
		// This overwrites the title getView set from the raw entry, so the header shows the nested
		// array's first string and the array must not be empty.
		tvHeader.setText(currentItems.get(0));

		LinearLayout linearLayout;
		// Starting at 1 skips the header string; an array with only a header yields a row with no
		// bullets.
		for (int i=1; i<currentItems.size() ;i++) {
			linearLayout = (LinearLayout) inflator.inflate( R.layout.item_help_child, null, false);
			((LinearLayout.LayoutParams) linearLayout.findViewById(R.id.bullet).getLayoutParams()).height = BaseGameActivity.scaleSize(15);
			((LinearLayout.LayoutParams) linearLayout.findViewById(R.id.bullet).getLayoutParams()).width = BaseGameActivity.scaleSize(15);
			((LinearLayout.LayoutParams) linearLayout.findViewById(R.id.bullet).getLayoutParams()).topMargin=BaseGameActivity.scaleSize(4);
			((LinearLayout.LayoutParams) linearLayout.findViewById(R.id.bullet).getLayoutParams()).rightMargin=BaseGameActivity.scaleSize(3);


			TextView textView = linearLayout.findViewById(R.id.textViewContent);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(18));
			textView.setTypeface(GamePreferences.getInstance().boldFont);
			// Bullet text is parsed as HTML, so markup in the resource strings is rendered rather
			// than shown literally.
			textView.setText(Html.fromHtml(currentItems.get(i)));

			llMain.addView(linearLayout);
		}
	}

	/**
	 * Sizes the six bonus-hand table rows to a 400:30 width-to-height ratio; for example, a scaled
	 * height of 45 gives width 45 * 400 / 30 = 600.
	 */
	private void scaleBonusHand() {

		LinearLayout[] lins = {findViewById(R.id.lin1), findViewById(R.id.lin2),findViewById(R.id.lin3), findViewById(R.id.lin4), findViewById(R.id.lin5), findViewById(R.id.lin6)};
		for (LinearLayout lin : lins) {
			// Multiplying before dividing keeps integer precision; the ratio scales with
			// BaseGameActivity.scaleSize.
			int baseVal = BaseGameActivity.scaleSize(30);
			((LinearLayout.LayoutParams)lin.getLayoutParams()).height = baseVal;
			((LinearLayout.LayoutParams)lin.getLayoutParams()).width = baseVal * 400 / 30;
		}

		TextView[] tvs = { findViewById(R.id.lin1tv1), findViewById(R.id.lin1tv2), findViewById(R.id.lin1tv3), findViewById(R.id.lin1tv4)
				, findViewById(R.id.lin2tv1), findViewById(R.id.lin2tv2), findViewById(R.id.lin2tv3), findViewById(R.id.lin2tv4)
				, findViewById(R.id.lin3tv1), findViewById(R.id.lin3tv2), findViewById(R.id.lin3tv3), findViewById(R.id.lin3tv4)
				, findViewById(R.id.lin4tv1), findViewById(R.id.lin4tv2), findViewById(R.id.lin4tv3), findViewById(R.id.lin4tv4)
				, findViewById(R.id.lin5tv1), findViewById(R.id.lin5tv2), findViewById(R.id.lin5tv3), findViewById(R.id.lin5tv4)
				, findViewById(R.id.lin6tv1), findViewById(R.id.lin6tv2), findViewById(R.id.lin6tv3), findViewById(R.id.lin6tv4)};

		for (TextView tv : tvs) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(16));
			tv.setTypeface(GamePreferences.getInstance().boldFont);
		}

	}
	/**
	 * Sizes the eight natural-hand rows like the bonus table and fills rows two onward from
	 * SpecialHandType, three TextViews per row.
	 */
	private void scaleNaturalHand() {

		LinearLayout[] lins = {findViewById(R.id.lin11), findViewById(R.id.lin21),findViewById(R.id.lin31), findViewById(R.id.lin41), findViewById(R.id.lin51), findViewById(R.id.lin61), findViewById(R.id.lin71), findViewById(R.id.lin81)};
		for (LinearLayout lin : lins) {
			int baseVal = BaseGameActivity.scaleSize(30);
			((LinearLayout.LayoutParams)lin.getLayoutParams()).height = baseVal;
			((LinearLayout.LayoutParams)lin.getLayoutParams()).width = baseVal * 400 / 30;
		}

		// Laid out row by row, three per row, so row r's cells sit at tvs[r * 3] to tvs[r * 3 +
		// 2]; row 0 is the header.
		TextView[] tvs = { findViewById(R.id.lin1tv11), findViewById(R.id.lin1tv21), findViewById(R.id.lin1tv31)
				, findViewById(R.id.lin2tv11), findViewById(R.id.lin2tv21), findViewById(R.id.lin2tv31)
				, findViewById(R.id.lin3tv11), findViewById(R.id.lin3tv21), findViewById(R.id.lin3tv31)
				, findViewById(R.id.lin4tv11), findViewById(R.id.lin4tv21), findViewById(R.id.lin4tv31)
				, findViewById(R.id.lin5tv11), findViewById(R.id.lin5tv21), findViewById(R.id.lin5tv31)
				, findViewById(R.id.lin6tv11), findViewById(R.id.lin6tv21), findViewById(R.id.lin6tv31)
				, findViewById(R.id.lin7tv11), findViewById(R.id.lin7tv21), findViewById(R.id.lin7tv31)
				, findViewById(R.id.lin8tv11), findViewById(R.id.lin8tv21), findViewById(R.id.lin8tv31)};

		for (TextView tv : tvs) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(12));
			tv.setTypeface(GamePreferences.getInstance().boldFont);
		}

		// Below the header row, one row per special hand in SpecialHandType's order: the two parts
		// of its help string ("name: cards") and its points.
		SpecialHandType[] naturals = SpecialHandType.values();
		// Hand i fills row i + 1. For example, i = 0 writes tvs[3], tvs[4] and tvs[5]. More than
		// seven hand types would index past the 24 views.
		for (int i = 0; i < naturals.length; i++) {
			// The limit of 2 splits only at the first ": ". A string without it gives one part,
			// and both the name and the cards cell then show the whole string.
			String[] text = activity.getString(naturals[i].getType()).split(": ", 2);
			// Only the thirteen-card same-suit hand wraps its name in the help47_same_suit format
			// string.
			tvs[(i + 1) * 3].setText(naturals[i] == SpecialHandType.Uniqe13Samesuit ? activity.getString(R.string.help47_same_suit, text[0]) : text[0]);
			tvs[(i + 1) * 3 + 1].setText(text[text.length - 1]);
			tvs[(i + 1) * 3 + 2].setText(String.valueOf(naturals[i].getPoint()));
		}
	}

	/**
	 * Sizes every fixed view of the dialog in scaled pixels; it also sets radioIds, so it has to
	 * run before setupContent.
	 */
	private void layoutViews()
	{
		((FrameLayout.LayoutParams)findViewById(R.id.lloutermain).getLayoutParams()).leftMargin= BaseGameActivity.scaleSize(20);
		((FrameLayout.LayoutParams)findViewById(R.id.lloutermain).getLayoutParams()).rightMargin= BaseGameActivity.scaleSize(20);

		((LinearLayout.LayoutParams)findViewById(R.id.frmtitle).getLayoutParams()).height= BaseGameActivity.scaleSize(50);
		((TextView)findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleSize(25));
		((TextView)findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

		// The close button's right margin is a quarter of its size; for example, size 40 gives
		// margin 10.
		int closeButtonSize = BaseGameActivity.scaleSize(40);
		((FrameLayout.LayoutParams)findViewById(R.id.btnClose).getLayoutParams()).height = closeButtonSize;
		((FrameLayout.LayoutParams)findViewById(R.id.btnClose).getLayoutParams()).width = closeButtonSize;
		((FrameLayout.LayoutParams)findViewById(R.id.btnClose).getLayoutParams()).rightMargin = closeButtonSize * 10 / 40;

		int margin = BaseGameActivity.scaleSize(10);
		((LinearLayout.LayoutParams)findViewById(R.id.linMain).getLayoutParams()).bottomMargin = margin;
		((LinearLayout.LayoutParams)findViewById(R.id.linMain).getLayoutParams()).topMargin = margin;

		((LinearLayout.LayoutParams)findViewById(R.id.scrollViewHelp).getLayoutParams()).rightMargin = BaseGameActivity.scaleSize(10);
		findViewById(R.id.scrollViewHelp).setPadding(0, BaseGameActivity.scaleSize(5), 0, BaseGameActivity.scaleSize(5));
		findViewById(R.id.scrollViewItem).setPadding(0, BaseGameActivity.scaleSize(10), 0,BaseGameActivity.scaleSize(10));

		// Every tab starts GONE; setupContent reveals only those that have a section.
		radioIds = new int[]{R.id.rb_help1,R.id.rb_help2,R.id.rb_help3,R.id.rb_help4,R.id.rb_help5,R.id.rb_help6};
		for(int id:radioIds){
			findViewById(id).setVisibility(View.GONE);
			((RadioButton) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleSize(14));
			((RadioButton) findViewById(id)).setTypeface(GamePreferences.getInstance().boldFont);
			// Tab width and margins follow the height by fixed ratios. For example, height 41
			// gives width 115, bottom margin 5 and side margins 7; height 82 gives 230, 10 and 14.
			int radio_button_height = (int) BaseGameActivity.scaleSize(41);
			((LinearLayout.LayoutParams)findViewById(id).getLayoutParams()).width= radio_button_height * 115 / 41;
			((LinearLayout.LayoutParams)findViewById(id).getLayoutParams()).bottomMargin= radio_button_height * 5 / 41;
			((LinearLayout.LayoutParams)findViewById(id).getLayoutParams()).leftMargin= radio_button_height * 7 / 41;
			((LinearLayout.LayoutParams)findViewById(id).getLayoutParams()).rightMargin= radio_button_height * 7 / 41;
			((LinearLayout.LayoutParams)findViewById(id).getLayoutParams()).height= radio_button_height;
			((RadioButton) findViewById(id)).setPadding(0, 0, 0, BaseGameActivity.scaleSize(5));
		}

		((LinearLayout.LayoutParams)findViewById(R.id.frmheader).getLayoutParams()).height= BaseGameActivity.scaleSize(40);
		((LinearLayout.LayoutParams)findViewById(R.id.frmheader).getLayoutParams()).topMargin= ((LinearLayout.LayoutParams)findViewById(R.id.frmheader).getLayoutParams()).height*10/40;

		((TextView)findViewById(R.id.txtTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleSize(20));
		((TextView)findViewById(R.id.txtTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);
		((FrameLayout.LayoutParams)findViewById(R.id.listView).getLayoutParams()).setMargins(BaseGameActivity.scaleSize(5), BaseGameActivity.scaleSize(10), BaseGameActivity.scaleSize(2), BaseGameActivity.scaleSize(5));
		findViewById(R.id.listView).setPadding(BaseGameActivity.scaleSize(10), 0, 0, 0);

		// Dividers are removed so that rows run together and only their own spacing separates
		// them.
		ListView lv = findViewById(R.id.listView);
		lv.setDivider(null);
		lv.setDividerHeight(0);
	}

	/**
	 * Installs the only close handler set in this class; the dialog is not cancelable, so without
	 * this call no click in this class dismisses it. Returns this for chaining.
	 */
	public HelpDialog setCloseListener(final GameEventCallbacks listener)
	{
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks less than clickDelayMs (one second) after the last accepted one are
				// dropped, so a double tap does not dismiss twice or call the listener twice.
				long currentTime = SystemClock.elapsedRealtime();
				// Check if the required time has passed since the last click
				if (currentTime - lastClickTime < clickDelayMs) {
					return; // Ignore the click
				}

				// Update the last click time
				lastClickTime = SystemClock.elapsedRealtime();
				SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
				// Dismissing is skipped when the activity is finishing or the dialog is not shown,
				// but the listener below still runs.
				if (!activity.isFinishing() && isShowing())
				{
					dismiss();
				}
				// onStart is the callback fired after closing; a null listener only closes the
				// dialog.
				if (listener != null)
				{
					listener.onStart();
				}
			}
		});
		return this;
	}

	/**
	 * Supplies one row per entry of the current section. Each row entry is an array name expanded
	 * by fillHelpItems, and binding a row also updates the dialog's title and, for Chinese poker,
	 * its tables.
	 */
	public class HelpAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> items;
		private int selectedIndex = 0;

		/**
		 * Inflates with the application context and copies the array, so a null section array
		 * cannot be passed here.
		 */
		HelpAdapter(Activity act, String[] items) {
			context = act.getApplicationContext();
			this.items = new ArrayList<>(Arrays.asList(items));
		}

		/**
		 * Replaces the rows and records which tab they belong to; getView reads selectedIndex for
		 * titles and layouts.
		 */
		void setItems(String[] items, int selectedIndex) {
			this.selectedIndex=selectedIndex;
			this.items = new ArrayList<>(Arrays.asList(items));
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int i) {
			return items.get(i);
		}

		/**
		 * All rows share id 0; nothing here relies on stable ids.
		 */
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Inflates a new view on every call and ignores convertView, because fillHelpItems appends
		 * bullets to the row and a recycled row would keep its old ones.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View retval = LayoutInflater.from(context).inflate(R.layout.item_help, null, false);
			TextView textViewTitle = retval.findViewById(R.id.textViewTitle);

			textViewTitle.setAllCaps(true);
			textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
			textViewTitle.setTypeface(GamePreferences.getInstance().poetsenoneFont);
			textViewTitle.setTextColor(activity.getResources().getColor(R.color.score_yellow));
			textViewTitle.setPadding(0, 0, BaseGameActivity.scaleSize(5), 0);
			((TextView) findViewById(R.id.txtTitle)).setText(items.get(0));

			textViewTitle.setText(items.get(position));
			textViewTitle.setVisibility(View.VISIBLE);

			textViewTitle.setText(items.get(position));

			// The first row's header is hidden unless the key is Rummy 500 or Gin Rummy with
			// section index 3, where the first heading stays visible.
			if (position == 0 && (!(helpKey.equals(GameUtils.rummy500Key) && selectedIndex == 3) && !(helpKey.equals(GameUtils.ginRummyKey) && selectedIndex == 3))) {
				textViewTitle.setVisibility(View.GONE);
			}

			((TextView) findViewById(R.id.txtTitle)).setText(titles.get(selectedIndex));


			// The row entry at this position names the array whose first string becomes this row's
			// title and whose rest become bullets.
			fillHelpItems(items, retval, position, textViewTitle);

			// For Chinese poker the list is hidden and a fixed scroll view is shown instead; this
			// runs on every row bind, not once per section.
			if (helpKey.equals(GameUtils.chinesePokerKey)) {

				findViewById(R.id.listView).setVisibility(View.INVISIBLE);
				findViewById(R.id.scrollViewItem).setVisibility(View.VISIBLE);
				findViewById(R.id.scrollViewItem).setPadding(0, 0, BaseGameActivity.scaleSize(5), 0);

				// Section 0 shows the bonus-hand table and section 1 shows the natural-hand table.
				// Other sections leave whichever table was last shown.
				if (selectedIndex == 0) {
					findViewById(R.id.llBonusHand).setVisibility(View.VISIBLE);
					findViewById(R.id.llNaturalHand).setVisibility(View.GONE);
					scaleBonusHand();
				} else if (selectedIndex == 1) {
					findViewById(R.id.llNaturalHand).setVisibility(View.VISIBLE);
					findViewById(R.id.llBonusHand).setVisibility(View.GONE);
					scaleNaturalHand();
				}
			}

			return retval;
		}

		/**
		 * Rows are never enabled, so list taps do not select or highlight them.
		 */
		public boolean isEnabled(int position) {
			return false;
		}
	}
}
