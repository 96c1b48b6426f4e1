/*
 * Static lookup tables for the 28 positions of a seven-row pyramid, numbered row by row from the
 * apex: row 0 holds 0, row 1 holds 1-2, row 2 holds 3-5, and so on until row 6 holds 21-27. Both
 * tables are indexed by position, and each entry is a list of neighbouring positions. They are
 * public static fields, so every caller reads the same shared lists.
 */
package app.solitaire;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * coveredBy[i] lists the positions in the row just above i that touch it diagonally. A position at
 * column c of its row links to columns c-1 and c of the previous row, where those exist. For
 * example, 7 is column 1 of row 3 (6 to 9), so it links to 3 and 4, which are columns 0 and 1 of
 * row 2. The row ends 6 and 9 have one such neighbour each (3 and 5), and the apex 0 has none.
 */
public class PyramidLinks {
    // Linked position indices for each of the 28 pyramid positions
    public static ArrayList<ArrayList<Integer>> coveredBy = new ArrayList<ArrayList<Integer>>(Arrays.asList(
            new ArrayList<Integer>(), // 0
            new ArrayList<Integer>(Arrays.asList(0)), //1
            new ArrayList<Integer>(Arrays.asList(0)), // 2
            new ArrayList<Integer>(Arrays.asList(1)), // 3
            new ArrayList<Integer>(Arrays.asList(1, 2)), // 4
            new ArrayList<Integer>(Arrays.asList(2)), // 5
            new ArrayList<Integer>(Arrays.asList(3)), // 6
            new ArrayList<Integer>(Arrays.asList(3, 4)), // 7
            new ArrayList<Integer>(Arrays.asList(4, 5)), // 8
            new ArrayList<Integer>(Arrays.asList(5)), // 9
            new ArrayList<Integer>(Arrays.asList(6)), // 10
            new ArrayList<Integer>(Arrays.asList(6, 7)), // 11
            new ArrayList<Integer>(Arrays.asList(7, 8)), // 12
            new ArrayList<Integer>(Arrays.asList(8, 9)), // 13
            new ArrayList<Integer>(Arrays.asList(9)), // 14
            new ArrayList<Integer>(Arrays.asList(10)), // 15
            new ArrayList<Integer>(Arrays.asList(10, 11)), // 16
            new ArrayList<Integer>(Arrays.asList(11, 12)), // 17
            new ArrayList<Integer>(Arrays.asList(12, 13)), // 18
            new ArrayList<Integer>(Arrays.asList(13, 14)), // 19
            new ArrayList<Integer>(Arrays.asList(14)), // 20
            new ArrayList<Integer>(Arrays.asList(15)), // 21
            new ArrayList<Integer>(Arrays.asList(15, 16)), // 22
            new ArrayList<Integer>(Arrays.asList(16, 17)), // 23
            new ArrayList<Integer>(Arrays.asList(17, 18)), // 24
            new ArrayList<Integer>(Arrays.asList(18, 19)), // 25
            new ArrayList<Integer>(Arrays.asList(19, 20)), // 26
            new ArrayList<Integer>(Arrays.asList(20)) // 27
    ));

    /**
     * covers[i] lists the positions beside i in its own row, left first and then right, so a row
     * end has one entry and a middle position has two. For example, 12 is column 2 of row 4 (10 to
     * 14), which gives 11 and 13, while 10 gives only 11. The apex 0 has no row mates and maps to
     * an empty list.
     */
    public static ArrayList<ArrayList<Integer>> covers = new ArrayList<ArrayList<Integer>>(Arrays.asList(
            new ArrayList<Integer>(), // 0
            new ArrayList<Integer>(Arrays.asList(2)), // 1
            new ArrayList<Integer>(Arrays.asList(1)), // 2
            new ArrayList<Integer>(Arrays.asList(4)), // 3
            new ArrayList<Integer>(Arrays.asList(3, 5)), // 4
            new ArrayList<Integer>(Arrays.asList(4)), // 5
            new ArrayList<Integer>(Arrays.asList(7)), // 6
            new ArrayList<Integer>(Arrays.asList(6, 8)), // 7
            new ArrayList<Integer>(Arrays.asList(7, 9)), // 8
            new ArrayList<Integer>(Arrays.asList(8)), // 9
            new ArrayList<Integer>(Arrays.asList(11)), // 10
            new ArrayList<Integer>(Arrays.asList(10, 12)), // 11
            new ArrayList<Integer>(Arrays.asList(11, 13)), // 12
            new ArrayList<Integer>(Arrays.asList(12, 14)), // 13
            new ArrayList<Integer>(Arrays.asList(13)), // 14
            new ArrayList<Integer>(Arrays.asList(16)), // 15
            new ArrayList<Integer>(Arrays.asList(15, 17)), // 16
            new ArrayList<Integer>(Arrays.asList(16, 18)), // 17
            new ArrayList<Integer>(Arrays.asList(17, 19)), // 18
            new ArrayList<Integer>(Arrays.asList(18, 20)), // 19
            new ArrayList<Integer>(Arrays.asList(19)), // 20
            new ArrayList<Integer>(Arrays.asList(22)), // 21
            new ArrayList<Integer>(Arrays.asList(21, 23)), // 22
            new ArrayList<Integer>(Arrays.asList(22, 24)), // 23
            new ArrayList<Integer>(Arrays.asList(23, 25)), // 24
            new ArrayList<Integer>(Arrays.asList(24, 26)), // 25
            new ArrayList<Integer>(Arrays.asList(25, 27)), // 26
            new ArrayList<Integer>(Arrays.asList(26)) // 27
    ));
}
