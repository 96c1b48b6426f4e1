package com.dorlario.cardsclub;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.valratix.TrickCardView;
import java.util.Comparator;

public class PlayingValratix extends BaseGameActivity implements View.OnClickListener
{
	boolean cardRemovalPending;

	/**
	 * Sizes and positions the four seat panels: bottom, top, right and left. Every view looked up
	 * here must already be inflated, and its layout params must be the cast type (FrameLayout or
	 * LinearLayout), or the cast throws.
	 */
	public void layoutPlayerViews()
	{
		int avatarSize = scale(40);
		FrameLayout.LayoutParams btmHeadFrame = (FrameLayout.LayoutParams)findViewById(R.id.frmBottomContainer).getLayoutParams();
		// Each block reuses avatarSize as the base unit and writes the other sizes as a fraction
		// of it, so 110 * avatarSize / 40 is 110 units measured in the same scale as the 40-unit
		// avatar. Multiplying before dividing keeps integer precision; with scale(40) == 80 this
		// gives 110 * 80 / 40 = 220.
		btmHeadFrame.bottomMargin = 110 * avatarSize / 40;
		btmHeadFrame.leftMargin = 30 * avatarSize / 40;

		// The 32-unit picture sits inside the 40-unit frame, which leaves a 4-unit ring on each
		// side for the frame image.
		avatarSize = scale(32);
		FrameLayout.LayoutParams btmAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserBottomPic).getLayoutParams();
		btmAvatar.height = avatarSize;
		btmAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams btmAvatarFrame = (FrameLayout.LayoutParams)findViewById(R.id.frmUserBottom).getLayoutParams();
		btmAvatarFrame.height = avatarSize;
		btmAvatarFrame.width = avatarSize;


		avatarSize = scale(40);
		// The dimmed overlay uses the same 40-unit size as frmUserBottom so that it covers that
		// frame exactly. The other *_disable_* views likewise copy the size and margins of the
		// view they cover.
		FrameLayout.LayoutParams btmAvatarDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
		btmAvatarDim.height = avatarSize;
		btmAvatarDim.width = avatarSize;
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams btmBandFrame = (FrameLayout.LayoutParams)findViewById(R.id.linBottomInfo).getLayoutParams();
		// The info band is 70 x 31 units and starts 14 units to the right, which tucks it partly
		// under the 40-unit avatar frame.
		btmBandFrame.width = 70 * avatarSize / 31;
		btmBandFrame.leftMargin = 14 * avatarSize / 31;
		btmBandFrame.height = avatarSize;
		findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams btmBand = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
		btmBand.width = 70 * avatarSize / 31;
		btmBand.leftMargin = 14 * avatarSize / 31;
		btmBand.height = avatarSize;
		
		avatarSize = scale(13);
		// This cast requires tvnmBottomUser to be a direct child of a LinearLayout, unlike the
		// siblings above, which sit in FrameLayouts.
		LinearLayout.LayoutParams lyBtmName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmBottomUser).getLayoutParams();
		lyBtmName.height = avatarSize;
		lyBtmName.rightMargin = 6 * avatarSize / 13;
		lyBtmName.leftMargin = 14 * avatarSize / 13;
		lyBtmName.topMargin = 2 * avatarSize / 13;
		
		// The coin icon is a 9-unit square. Its 18-unit left margin lines it up under the name
		// text, which has a 14-unit inset.
		avatarSize = scale(9);
		LinearLayout.LayoutParams lyBtmCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
		lyBtmCoins.height = avatarSize;
		lyBtmCoins.width = avatarSize;
		lyBtmCoins.leftMargin = 18 * avatarSize / 9;
		lyBtmCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lyBtmCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
		lyBtmCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmBottomUser), 10);
		styleText((TextView)findViewById(R.id.tvUserBottomCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyBtmGames = (FrameLayout.LayoutParams)findViewById(R.id.bidBottomUser).getLayoutParams();
		lyBtmGames.height = avatarSize;
		lyBtmGames.width = 33 * avatarSize / 31;
		// The negative right margin pulls the bid badge out past the frame's right edge so it
		// overlaps the info band. If the sign is flipped, the badge is pushed inward instead.
		lyBtmGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidBottomUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidBottomUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyBtmGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
		lyBtmGamesDim.height = avatarSize;
		lyBtmGamesDim.width = 33 * avatarSize / 31;
		lyBtmGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lyBtmBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderBottom).getLayoutParams();
		lyBtmBidDim.height = avatarSize;
		lyBtmBidDim.width = avatarSize;
		// The bid marker uses -65 units against a 25-unit base. With scale(25) == 50 that is -65 *
		// 50 / 25 = -130, which puts it further outside the frame than the games badge.
		lyBtmBidDim.rightMargin = -65 * avatarSize / 25;
		lyBtmBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		
		// Top
		avatarSize = scale(40);
		FrameLayout.LayoutParams lyTopHF = (FrameLayout.LayoutParams)findViewById(R.id.frmTopContainer).getLayoutParams();
		lyTopHF.topMargin = 5 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams lyTopAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserTopPic).getLayoutParams();
		lyTopAvatar.height = avatarSize;
		lyTopAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lyTopAvaF = (FrameLayout.LayoutParams)findViewById(R.id.frmUserTop).getLayoutParams();
		lyTopAvaF.height = avatarSize;
		lyTopAvaF.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lyTopAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
		lyTopAvaDim.height = avatarSize;
		lyTopAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopIF = (FrameLayout.LayoutParams)findViewById(R.id.linTopInfo).getLayoutParams();
		lyTopIF.width = 70 * avatarSize / 31;
		lyTopIF.leftMargin = 14 * avatarSize / 31;
		lyTopIF.height = avatarSize;
		findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopIFDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
		lyTopIFDim.width = 70 * avatarSize / 31;
		lyTopIFDim.leftMargin = 14 * avatarSize / 31;
		lyTopIFDim.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams lyTopName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmTopUser).getLayoutParams();
		lyTopName.height = avatarSize;
		lyTopName.rightMargin = 6 * avatarSize / 13;
		lyTopName.leftMargin = 14 * avatarSize / 13;
		lyTopName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams lyTopCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
		lyTopCoins.height = avatarSize;
		lyTopCoins.width = avatarSize;
		lyTopCoins.leftMargin = 18 * avatarSize / 9;
		lyTopCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lyTopCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
		lyTopCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmTopUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmTopUser), 10);
		styleText((TextView)findViewById(R.id.tvUserTopCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopGames = (FrameLayout.LayoutParams)findViewById(R.id.bidTopUser).getLayoutParams();
		lyTopGames.height = avatarSize;
		lyTopGames.width = 33 * avatarSize / 31;
		lyTopGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidTopUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidTopUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
		lyTopGamesDim.height = avatarSize;
		lyTopGamesDim.width = 33 * avatarSize / 31;
		lyTopGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lyTopBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderTop).getLayoutParams();
		lyTopBidDim.height = avatarSize;
		lyTopBidDim.width = avatarSize;
		lyTopBidDim.rightMargin = -65 * avatarSize / 25;
		lyTopBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		
		// Right
		avatarSize = scale(40);
		FrameLayout.LayoutParams lyRightHF = (FrameLayout.LayoutParams)findViewById(R.id.frmRightContainer).getLayoutParams();
		lyRightHF.bottomMargin = 15 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams rightAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserRightPic).getLayoutParams();
		rightAvatar.height = avatarSize;
		rightAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams rightAvaF = (FrameLayout.LayoutParams)findViewById(R.id.frmUserRight).getLayoutParams();
		rightAvaF.height = avatarSize;
		rightAvaF.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams rightAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
		rightAvaDim.height = avatarSize;
		rightAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams rightIF = (FrameLayout.LayoutParams)findViewById(R.id.linRightInfo).getLayoutParams();
		rightIF.width = 70 * avatarSize / 31;
		// The right seat mirrors the left. It sets rightMargin where the other seats set
		// leftMargin, so the band grows toward the screen centre.
		rightIF.rightMargin = 14 * avatarSize / 31;
		rightIF.height = avatarSize;
		findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scale(2));
		

		avatarSize = scale(31);
		FrameLayout.LayoutParams rightIFDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
		rightIFDim.width = 70 * avatarSize / 31;
		rightIFDim.rightMargin = 14 * avatarSize / 31;
		rightIFDim.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams rightName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmRightUser).getLayoutParams();
		rightName.height = avatarSize;        
		// On the right seat the name's right margin is the full 13-unit base, and its left margin
		// uses the 6 units that the other seats use on the right.
		rightName.rightMargin = avatarSize;
		rightName.leftMargin = 6 * avatarSize / 13;
		rightName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams rightCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
		rightCoins.height = avatarSize;
		rightCoins.width = avatarSize;
		rightCoins.leftMargin = 6 * avatarSize / 9;
		rightCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams rightCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
		// The right seat's coin value has an 18-unit right margin, compared with 6 on the other
		// seats, to match its mirrored info band.
		rightCoinsVal.rightMargin = scale(18);
		
		((TextView)findViewById(R.id.tvnmRightUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmRightUser), 10);
		styleText((TextView)findViewById(R.id.tvUserRightCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams rightGames = (FrameLayout.LayoutParams)findViewById(R.id.bidRightUser).getLayoutParams();
		rightGames.height = avatarSize;
		rightGames.width = 33 * avatarSize / 31;
		// For the mirrored right seat, the badge offset goes on the left margin so the badge
		// sticks out on the side facing the table centre.
		rightGames.leftMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidRightUser)).setPadding(0, 0, scale(3), 0);
		styleText((TextView)findViewById(R.id.bidRightUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams rightGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
		rightGamesDim.height = avatarSize;
		rightGamesDim.width = 33 * avatarSize / 31;
		rightGamesDim.leftMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams rightBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderRight).getLayoutParams();
		rightBidDim.height = avatarSize;
		rightBidDim.width = avatarSize;
		// The right seat's bid marker uses -67 units, not the -65 used by the other seats.
		rightBidDim.leftMargin = -67 * avatarSize / 25;
		rightBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		// Left
		avatarSize = scale(40);
		FrameLayout.LayoutParams lftHF = (FrameLayout.LayoutParams)findViewById(R.id.frmLeftContainer).getLayoutParams();
		lftHF.bottomMargin = 15 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams lftAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserLeftPic).getLayoutParams();
		lftAvatar.height = avatarSize;
		lftAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lftAvaFrm = (FrameLayout.LayoutParams)findViewById(R.id.frmUserLeft).getLayoutParams();
		lftAvaFrm.height = avatarSize;
		lftAvaFrm.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lftAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
		lftAvaDim.height = avatarSize;
		lftAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams lftIF = (FrameLayout.LayoutParams)findViewById(R.id.linLeftInfo).getLayoutParams();
		lftIF.width = 70 * avatarSize / 31;
		lftIF.leftMargin = 14 * avatarSize / 31;
		lftIF.height = avatarSize;
		findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams lftIFrm = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
		lftIFrm.width = 70 * avatarSize / 31;
		lftIFrm.leftMargin = 14 * avatarSize / 31;
		lftIFrm.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams lftName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmLeftUser).getLayoutParams();
		lftName.height = avatarSize;
		lftName.rightMargin = 6 * avatarSize / 13;
		lftName.leftMargin = 14 * avatarSize / 13;
		lftName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams lftCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
		lftCoins.height = avatarSize;
		lftCoins.width = avatarSize;
		lftCoins.leftMargin = 18 * avatarSize / 9;
		lftCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lftCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
		lftCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmLeftUser), 10);
		styleText((TextView)findViewById(R.id.tvUserLeftCoinsValue), 10);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lftGames = (FrameLayout.LayoutParams)findViewById(R.id.bidLeftUser).getLayoutParams();
		lftGames.height = avatarSize;
		lftGames.width = 33 * avatarSize / 31;
		// The left seat is not mirrored. It uses the same right-side offsets as the top and bottom
		// seats.
		lftGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidLeftUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidLeftUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lftGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
		lftGamesDim.height = avatarSize;
		lftGamesDim.width = 33 * avatarSize / 31;
		lftGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lftBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderLeft).getLayoutParams();
		lftBidDim.height = avatarSize;
		lftBidDim.width = avatarSize;
		lftBidDim.rightMargin = -65 * avatarSize / 25;
		lftBidDim.bottomMargin= 1 * avatarSize / 25;
	}
	/**
	 * Orders cards first by getTempSuitInt() and then by getRank(), both ascending. Two cards with
	 * the same suit value and the same rank compare equal, so a stable sort keeps their original
	 * order.
	 */
	public static class SuitRankComparator implements Comparator<TrickCardView>
	{
		@Override
		public int compare(TrickCardView lhs, TrickCardView rhs)
		{
			// Suit is compared before rank so that cards of one suit stay together. If these
			// checks were swapped, the order would interleave suits by rank.
			if (lhs.getTempSuitInt() > rhs.getTempSuitInt())
			{
				return 1;
			}
			if (lhs.getTempSuitInt() < rhs.getTempSuitInt())
			{
				return -1;
			}
			if (lhs.getRank() > rhs.getRank())
			{
				return 1;
			}
			if (lhs.getRank() < rhs.getRank())
			{
				return -1;
			}
			return 0;
		}
	}
}
