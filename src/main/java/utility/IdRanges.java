/*
 * Holds shared integer ids and fixed groupings of them as public static fields that other classes
 * read; nothing here has behaviour of its own.
 */
package utility;

public class IdRanges {

    public static int fiveId = 5;
    public static int sixId = 6;
    public static int sevenId = 7;
    public static int eightId = 8;
    public static int tenId = 10;
    public static int elevenId = 11;
    public static int twelveId = 12;
    public static int thirteenId = 13;
    public static int fourteenId = 14;
    public static int fifteenId = 15;
    public static int sixteenId = 16;

    /**
     * These arrays are public, static and not final, so every reader shares one instance and a
     * write to an element is seen by all callers.
     */
    public static int[] rangeZeroToFour = {0, 1, 2, 3, 4};
    public static int[] pairFiveSix = {5, 6};
    public static int[] tripleSevenToNine = {7, 8, 9};
    public static int[] rangeTenToFourteen = {10, 11, 12, 13, 14};
    public static int[] pairFifteenSixteen = {15, 16};
    public static int[] rangeOneToFour = {1, 2, 3, 4};

    /**
     * Four values rising in steps of 25, from 50 to 125.
     */
    public static int[] scoreOptions = {50, 75, 100, 125};

    public static int eighteenId = 18;
    public static int nineteenId = 19;
    public static int twentyId = 20;
    public static int twentyOneId = 21;
    /**
     * The id values are copied into this array when the class initialises, so assigning a new
     * value to eighteenId later leaves the array unchanged.
     */
    public static int[] rangeEighteenToTwentyOne = {eighteenId, nineteenId, twentyId, twentyOneId};

    public static int twentyTwoId = 22;
    public static int[] singleTwentyTwo = {twentyTwoId};

    public static int twentyThreeId = 23;
    public static int twentyFourId = 24;
    public static int[] pairTwentyThreeFour = {twentyThreeId, twentyFourId};

    public static int twentyFiveId = 25;
    public static int[] singleTwentyFive = {twentyFiveId};

    public static int twentySixId = 26;
    public static int twentySevenId = 27;
    public static int[] pairTwentySixSeven = {twentySixId, twentySevenId};

    /**
     * Unlike their neighbours, 28 and 29 go into no array here, and neither do 35 and 36 below.
     */
    public static int twentyEightId = 28;
    public static int twentyNineId = 29;

    public static int thirtyId = 30;
    public static int thirtyOneId = 31;
    public static int[] pairThirtyThirtyOne = {thirtyId, thirtyOneId};

    public static int thirtyTwoId = 32;
    public static int thirtyThreeId = 33;
    public static int thirtyFourId = 34;
    public static int thirtyFiveId = 35;
    public static int thirtySixId = 36;
    public static int[] thirtyTwoToThirtyFour = {thirtyTwoId, thirtyThreeId, thirtyFourId};

    public static int thirtySevenId = 37;
    public static int[] singleThirtySeven = {thirtySevenId};

    public static int thirtyEightId = 38;
    public static int[] singleThirtyEight = {thirtyEightId};
}
