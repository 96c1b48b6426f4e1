/*
 * Collects the string keys under which settings, per-game counters, best results and game options
 * are stored and looked up, plus a few plain values. GamePreferences and RateUsHelper pass these
 * fields instead of literals, so a value written in one place is read back in another only because
 * both use the same field. Each string is the stored identity. Changing one leaves values saved
 * under the old string unreachable, and giving two fields the same string would make them share
 * one stored value.
 */
package utility;

import java.util.Random;

public class PrefKeys {

    public static String bcvcKey = "bcvc";

    /**
     * Drawn once when the class loads, so it stays fixed for the life of the process but can
     * differ between launches. nextInt(16) yields 0 to 15, so randomKey ranges from "a0" to "a15".
     */
    private static final int randomSeed = new Random().nextInt(16);
    public static String randomKey = "a" + randomSeed;

    public static String guestName = "Guest";
    public static String isAvatarKey = "isAvatar";
    public static String avatarKey = "avatar";

    /**
     * All fields are public, static and not final, so any class can reassign a key at runtime, and
     * every later lookup through that field then uses the new string.
     */
    public static String soundKey = "I_so";
    public static String vibrationKey = "I_vibration";
    public static String chipsKey = "I_chips";
    public static String usernameKey = "I_username";
    public static String levelKey = "K_setLevel";
    public static String slpKey = "slp";
    public static String scanKey = "scan";
    /**
     * kIsRatedKey and isRatedKey differ only in their first letter, as do kRateCountKey and
     * rateCountKey. They name separate stored values, so reading one does not see what was written
     * under the other.
     */
    public static String kIsRatedKey = "K_set_IsRated";
    public static String kRateCountKey = "K_set_ratecount";
    public static String gpmKey = "I_gpm";
    public static String gwKey = "I_gw";
    public static String tColorKey = "I_TColor";
    public static String spinnerKey = "I_setSpinner";
    public static String musicKey = "music";
    public static String purchaseKey = "prchs";
    public static String noKey = "no";
    public static String blindCardBackgroundKey = "blind_card_bkg";
    public static String isRatedKey = "I_set_IsRated";
    public static String rateCountKey = "I_set_ratecount";
    public static String firstTimeWpShareKey = "I_set_ftime_wpShare";
    public static String firstTimeKey = "I_set_ftime";
    public static String dYearKey = "I_d_year";
    public static String yearKey = "I__year";
    public static String monthKey = "I__month";
    public static String dateKey = "I__date";
    public static String totalDaysKey = "I_set_totaldays";
    public static String dailyBonusCollectKey = "I_K_set_dailybonus_collect";
    public static String firstTimeOpenKey = "I_set_ftimeOPEN";
    public static String followUsKey = "I_follwus";
    /**
     * speedSettingKey ("I_speed") and gameSpeedKey ("speed") are distinct strings and store
     * separate values.
     */
    public static String speedSettingKey = "I_speed";
    public static String extraJokerKey = "ExtraJkr";
    public static String numOfJokerAdKey = "K_JD_NumOfJokerAD";

    public static String fcNocKey = "fc_noc";
    public static String fdTocKey = "fd_toc";
    public static String plTomKey = "pl_tom";
    public static String plTomTimeKey = "pl_tom_time";
    public static String plNomKey = "pl_nom";

    public static String magicTimerKey = "MagicTimer";
    public static String magicIndexKey = "setMegicIndex";


    /**
     * These sixteen keys, from rummy500Key to pyramidSolitaireKey, are the ones
     * RateUsHelper.checkRateTrigger reads through GamePreferences.getIntByKeyOffset and adds
     * together. A key added to this group stays out of that total unless checkRateTrigger reads it
     * too.
     */
    public static String rummy500Key = "rummy_500";
    public static String gameSpeedKey = "speed";
    public static String canastaKey = "canasta";
    public static String valratixKey = "valratix";

    public static String solitaireKey = "solitaire";
    public static String pinochleKey = "pinochle";
    public static String spadesKey = "spades";
    public static String bidWhistKey = "bid_whist";
    public static String heartsKey = "hearts";
    public static String ginRummyKey = "gin_rummy";
    public static String tonkKey = "tonk";
    public static String rummyGoldKey = "rummy_gold";
    public static String cribbageKey = "cribbage";
    public static String chinesePokerKey = "chinese_poker";
    public static String tripeaksSolitaireKey = "tripeaks_solitaire";
    public static String pyramidSolitaireKey = "pyramid_solitaire";

    /**
     * Several settings below come as a base key plus suffixed variants (_ps, _ts). Each variant is
     * its own stored value, so writing the base key leaves the variants as they were.
     */
    public static String is3CardKey = "is3Card";
    public static String isTapToMoveKey = "isTapToMove";
    public static String isTapToMovePsKey = "isTapToMove_ps";
    public static String isCardHighlightingKey = "isCardHighlighting";
    public static String isStockRunsPsKey = "isStockRuns_ps";
    public static String isCardDragKey = "isCardDrag";
    public static String isCardDragPsKey = "isCardDrag_ps";
    public static String isCardShakeKey = "isCardShake";
    public static String isCardShakePsKey = "isCardShake_ps";
    public static String isCardShakeTsKey = "isCardShake_ts";
    public static String isQuickPlayKey = "isQuickPlay";
    public static String isEmphasizedAutoHintsKey = "isEmphasizedAutoHints";
    public static String isAutoCompleteKey = "isAutoComplete";

    public static String winAnimKey = "I_win_anim";
    public static String winAnimPsKey = "I_win_anim_ps";
    public static String winAnimTsKey = "I_win_anim_ts";

    public static String is3CardForCurrentGameKey = "is3CardForCurrentGame";

    /**
     * Best move, time and score each keep three keys: the base one plus _tripeaks and _pyramid.
     * Results for those two games are therefore stored apart from the base value.
     */
    public static String bestMoveKey = "BestMove";
    public static String bestMoveTripeaksKey = "BestMove_tripeaks";
    public static String bestMovePyramidKey = "BestMove_pyramid";

    public static String bestTimeKey = "BestTime";
    public static String bestTimeTripeaksKey = "BestTime_tripeaks";
    public static String bestTimePyramidKey = "BestTime_pyramid";

    public static String bestScoreKey = "BestScore";
    public static String bestScoreTripeaksKey = "BestScore_tripeaks";
    public static String bestScorePyramidKey = "BestScore_pyramid";

    public static String isAutoHintsKey = "isAutoHints";
    public static String isAutoHintsPsKey = "isAutoHints_ps";
    public static String isAutoHintsTsKey = "isAutoHints_ts";

    /**
     * Draw-one and draw-three play counts use separate keys, so each count is kept on its own.
     */
    public static String draw1GamesPlayedKey = "Draw1GamesPlayed";
    public static String draw3GamesPlayedKey = "Draw3GamesPlayed";

    public static String isLeftHandedKey = "isLeftHanded";

    public static String isGameOverPromptsKey = "isGameOverPrompts";
    public static String isGameOverPromptsPsKey = "isGameOverPrompts_ps";

    public static String timeKey = "time";

    public static String sWd5Key = "S_WD5";
    public static String sSbid4Key = "S_sbid4";
    public static String sUs1Key = "S_us1";
    public static String sUs2Key = "S_us2";
    public static String sUs3Key = "S_us3";
    public static String sUs4Key = "S_us4";

    public static String gAsKey = "G_AS";
    public static String gEpKey = "G_EP";
    public static String customCardKey = "G_CustomCard";

    public static String rExtraJokerKey = "R_extrajoker";
    public static String redistributeKey = "R_redistribute";

    public static String finalTownKey = "B_FinalTown";
    public static String trumpKey = "B_trump";
    public static String leftTownKey = "B_lefttown";
    public static String rightTownKey = "B_righttown";
    public static String topTownKey = "B_topttown";
    public static String bottomTownKey = "B_bottomtown";
    public static String rulesKey = "B_Rules";
    public static String noTrumpKey = "B_Notrump";
    public static String townKey = "B_Town";
    public static String bottomTrumpKey = "B_Bottomtrump";
    public static String idsKey = "B_IDs";
    public static String bottomTrumpSoloKey = "B_Bottomtrumpsolo";
    public static String endGamePointKey = "B_endGamePoint";
    public static String soloGamePointKey = "B_soloGamePoint";
    public static String cardDataKey = "S_CardData";
    public static String hclKey = "hcl";

    public static String tTonkKey = "T_Tonk";
    public static String autoWinKey = "T_Autowin";
    public static String autoWinNewKey = "T_Autowinnew";
    public static String doublePayKey = "T_Doublepay";
    public static String tonkOutKey = "T_TonkOut";
    public static String knockKey = "T_Knock";
    public static String isBottomKey = "T_Isbottom";
    public static String setActionKey = "T_SetAction";

    public static String staticOddEvenKey = "StaticOddEven";
    public static String staticWithoutDeckShuffleKey = "StaticWithOutDackShuffle";
    public static String staticWithDeckShuffleKey = "StaticWithDackShuffle";
    public static String staticWithTonkKey = "StaticWithTonk";

    /**
     * Landscape and portrait each store their own height and width, four separate values in all.
     * Writing one orientation's size leaves the other's stored values as they were.
     */
    public static String gameHeightLandscapeKey = "gameHeight_landscap";
    public static String gameWidthLandscapeKey = "gameWidth_landscap";
    public static String gameHeightPortraitKey = "gameHeight_portrait";
    public static String gameWidthPortraitKey = "gameWidth_portrait";


    // Keys for the settings GamePreferences reads and writes that have no entry above.
    public static String profilePictureKey = "I_language";
    public static String profilePictureChangedKey = "I_language_changed";
    public static String defaultProfilePicture = "iv_default_user";
    public static String levelUpKey = "K_levelUp";
    public static String cardSizeKey = "I_cardSize";
    public static String dayOfYearKey = "I_dayOfYear";
    public static String zthModeKey = "I_zthMode";
    public static String bootAmountKey = "I_bootAmount";
    public static String minimumScoreKey = "I_minimumScore";
    public static String pointLimitKey = "I_pointLimit";
    public static String targetScoreKey = "I_targetScore";
    public static String dealCountKey = "I_dealCount";
    public static String losingScoreKey = "I_losingScore";
    public static String roundKey = "I_round";
    public static String roomIndexKey = "I_roomIndex";
    public static String currentTownKey = "B_CurrentTown";
    /**
     * isCardDragTsKey completes the isCardDrag set begun above with the base and _ps keys.
     */
    public static String isCardDragTsKey = "isCardDrag_ts";
    public static String notificationKey = "I_notification";
    public static String savedIntKey = "I_savedInt";
    public static String timerModeKey = "I_timerMode";
    public static String savedVersionKey = "I_savedVersion";
    public static String dailyStreakKey = "I_dailyStreak";
    /**
     * The five flag keys differ only in their final letter. A wrong letter reads or writes a
     * different stored value without raising any error.
     */
    public static String flagAKey = "I_flagA";
    public static String flagDKey = "I_flagD";
    public static String flagGKey = "I_flagG";
    public static String flagHKey = "I_flagH";
    public static String flagZKey = "I_flagZ";
    public static String adPendingKey = "I_adPending";
    public static String avatarNameKey = "I_avatarName";
    public static String matchOverKey = "I_matchOver";
    public static String gameInProgressKey = "I_gameInProgress";
    public static String animationLockedKey = "S_animationLocked";
    public static String doubleStakeDisabledKey = "T_DoubleStakeDisabled";
    public static String reverseScoringKey = "T_ReverseScoring";
    public static String trumpSelectedKey = "B_TrumpSelected";
    public static String inputLockKey = "I_inputLock";
    /**
     * Like every field in this class, these are plain strings with no type attached. The kind of
     * value stored under each is decided by whichever GamePreferences method reads or writes it.
     */
    public static String coinsUpdatedKey = "I_coinsUpdated";
}
