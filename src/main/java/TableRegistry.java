/**
 * Holds 25 fixed tables of byte triples, fills them once in the static initializer, and hands them
 * out by position through getTable. Calling getTable triggers class initialization, so the static
 * block has already assigned every table field before any lookup runs. getTable maps position 0 to
 * tableA through position 24 to tableY, following field order. It returns the stored array itself,
 * so the tables are state shared by every caller. Tables hold from 8 to 20 rows, and every row is
 * a three-element byte array.
 */
public final class TableRegistry {
    // Returns the table at the given index (0..24), or null when the index is above 24.
    static byte[][] getTable(final int index) {
        // Only the upper bound is checked. A negative index passes this test and the array access
        // below then throws ArrayIndexOutOfBoundsException, as getTable(-1) does. Index 24 is the
        // last accepted value and yields tableY, while 25 returns null.
        if (index > 24) {
            // Callers that pass a high out-of-range index must handle null here, because no
            // exception is raised.
            return null;
        }
        // A new 25-element outer array is built on every call only to be indexed once. Position
        // follows the listing order, so index 3 gives tableD and index 20 gives tableU. The result
        // is the field's own array, not a copy, so writing into a returned row changes what every
        // later call for that index returns. Reordering this list changes which table each index
        // selects.
        return (new byte[][][] { tableA, tableB, tableC,
                tableD, tableE, tableF, tableG,
                tableH, tableI, tableJ, tableK,
                tableL, tableM, tableN, tableO,
                tableP, tableQ, tableR, tableS,
                tableT, tableU, tableV, tableW,
                tableX, tableY })[index];
    }

    /**
     * Each table field is private and written only in the static block below, and getTable is the
     * only way a table leaves the class. Rows are read as table[row][0] through table[row][2].
     */
    private static byte[][] tableA;
    private static byte[][] tableB;
    private static byte[][] tableC;
    private static byte[][] tableD;
    private static byte[][] tableE;
    private static byte[][] tableF;
    private static byte[][] tableG;
    private static byte[][] tableH;
    private static byte[][] tableI;
    private static byte[][] tableJ;
    private static byte[][] tableK;
    private static byte[][] tableL;
    private static byte[][] tableM;
    private static byte[][] tableN;
    private static byte[][] tableO;
    private static byte[][] tableP;
    private static byte[][] tableQ;
    private static byte[][] tableR;
    private static byte[][] tableS;
    private static byte[][] tableT;
    private static byte[][] tableU;
    private static byte[][] tableV;
    private static byte[][] tableW;
    private static byte[][] tableX;
    /**
     * tableY, the last field, is index 24, which is why getTable's bound is 24. Adding a table
     * means extending both the array literal and that bound together.
     */
    private static byte[][] tableY;

    static {

        // tableA has 20 rows. Across all tables the first byte of a row runs from 2 to 58, the
        // second from 2 to 10 and the third from 0 to 5. Every value fits in a signed byte, so
        // none turns negative.
        TableRegistry.tableA = new byte[][] { new byte[] { 6, 7, 0 }, new byte[] { 8, 9, 0 }, new byte[] { 10, 6, 0 },
                new byte[] { 12, 4, 1 }, new byte[] { 12, 8, 1 }, new byte[] { 19, 9, 0 }, new byte[] { 20, 4, 0 },
                new byte[] { 21, 7, 0 }, new byte[] { 24, 10, 1 }, new byte[] { 28, 5, 1 }, new byte[] { 34, 10, 2 },
                new byte[] { 36, 6, 1 }, new byte[] { 42, 5, 2 }, new byte[] { 42, 10, 2 }, new byte[] { 48, 4, 2 },
                new byte[] { 48, 7, 2 }, new byte[] { 53, 4, 1 }, new byte[] { 53, 10, 0 }, new byte[] { 57, 5, 0 },
                new byte[] { 57, 9, 0 } };
        // tableB also has 20 rows. Its first bytes are not in ascending order: {43,4,0} is
        // followed by {40,7,0}, and {53,2,1} by {49,9,0}. Code reading these tables therefore
        // cannot assume sorted rows or search them by bisection.
        TableRegistry.tableB = new byte[][] { new byte[] { 4, 10, 3 }, new byte[] { 6, 6, 0 }, new byte[] { 6, 8, 3 },
                new byte[] { 11, 5, 2 }, new byte[] { 13, 4, 1 }, new byte[] { 18, 6, 3 }, new byte[] { 19, 10, 3 },
                new byte[] { 25, 6, 2 }, new byte[] { 30, 3, 1 }, new byte[] { 31, 10, 3 }, new byte[] { 34, 6, 2 },
                new byte[] { 39, 7, 1 }, new byte[] { 40, 10, 0 }, new byte[] { 43, 4, 0 }, new byte[] { 40, 7, 0 },
                new byte[] { 49, 4, 3 }, new byte[] { 52, 5, 2 }, new byte[] { 53, 2, 1 }, new byte[] { 49, 9, 0 },
                new byte[] { 55, 6, 1 } };
        // tableC has 17 rows. Row counts differ from table to table, so any loop over a table must
        // use its length rather than a fixed count.
        TableRegistry.tableC = new byte[][] { new byte[] { 8, 5, 1 }, new byte[] { 10, 8, 1 }, new byte[] { 14, 4, 1 },
                new byte[] { 16, 7, 0 }, new byte[] { 18, 4, 0 }, new byte[] { 22, 5, 0 }, new byte[] { 24, 10, 2 },
                new byte[] { 26, 3, 2 }, new byte[] { 27, 7, 1 }, new byte[] { 32, 9, 2 }, new byte[] { 36, 4, 1 },
                new byte[] { 37, 8, 0 }, new byte[] { 43, 3, 2 }, new byte[] { 46, 8, 3 }, new byte[] { 52, 6, 3 },
                new byte[] { 53, 10, 0 }, new byte[] { 56, 4, 2 } };
        // tableD has 17 rows and begins with 2, the smallest first byte in any table.
        TableRegistry.tableD = new byte[][] { new byte[] { 2, 10, 3 }, new byte[] { 5, 7, 0 }, new byte[] { 12, 5, 2 },
                new byte[] { 12, 7, 2 }, new byte[] { 12, 9, 0 }, new byte[] { 21, 7, 0 }, new byte[] { 24, 9, 1 },
                new byte[] { 28, 3, 1 }, new byte[] { 30, 9, 1 }, new byte[] { 37, 6, 1 }, new byte[] { 38, 10, 3 },
                new byte[] { 43, 4, 3 }, new byte[] { 46, 9, 3 }, new byte[] { 50, 4, 2 }, new byte[] { 52, 9, 1 },
                new byte[] { 55, 4, 0 }, new byte[] { 58, 10, 3 } };
        // tableE has 18 rows. Like every table from tableA to tableT, its third byte stays within
        // 0 to 3.
        TableRegistry.tableE = new byte[][] { new byte[] { 7, 8, 0 }, new byte[] { 8, 9, 2 }, new byte[] { 14, 4, 0 },
                new byte[] { 12, 5, 1 }, new byte[] { 13, 10, 0 }, new byte[] { 18, 4, 1 }, new byte[] { 21, 7, 3 },
                new byte[] { 29, 3, 1 }, new byte[] { 31, 10, 3 }, new byte[] { 37, 6, 1 }, new byte[] { 36, 4, 3 },
                new byte[] { 40, 10, 1 }, new byte[] { 46, 9, 1 }, new byte[] { 50, 4, 2 }, new byte[] { 52, 6, 1 },
                new byte[] { 53, 10, 1 }, new byte[] { 55, 4, 0 }, new byte[] { 58, 10, 2 } };
        // tableF has 20 rows. Some rows repeat exactly in other tables, such as {21,7,0}, which
        // also appears in tableA and tableD.
        TableRegistry.tableF = new byte[][] { new byte[] { 6, 7, 1 }, new byte[] { 10, 6, 3 }, new byte[] { 11, 5, 2 },
                new byte[] { 12, 4, 2 }, new byte[] { 12, 9, 2 }, new byte[] { 18, 6, 1 }, new byte[] { 19, 9, 3 },
                new byte[] { 21, 7, 0 }, new byte[] { 25, 6, 1 }, new byte[] { 30, 3, 3 }, new byte[] { 31, 10, 2 },
                new byte[] { 36, 6, 1 }, new byte[] { 39, 7, 0 }, new byte[] { 40, 10, 1 }, new byte[] { 42, 5, 3 },
                new byte[] { 42, 10, 1 }, new byte[] { 48, 4, 1 }, new byte[] { 49, 4, 2 }, new byte[] { 52, 5, 2 },
                new byte[] { 53, 10, 2 } };
        // tableG has 20 rows. Many of its first-two-byte pairs match tableA, but the third byte
        // can differ, as with {12,4,1} in tableA against {12,4,3} here.
        TableRegistry.tableG = new byte[][] { new byte[] { 6, 7, 0 }, new byte[] { 8, 9, 1 }, new byte[] { 10, 6, 2 },
                new byte[] { 12, 4, 3 }, new byte[] { 12, 8, 3 }, new byte[] { 19, 9, 3 }, new byte[] { 20, 4, 2 },
                new byte[] { 21, 7, 1 }, new byte[] { 24, 10, 2 }, new byte[] { 25, 6, 2 }, new byte[] { 30, 3, 2 },
                new byte[] { 31, 10, 1 }, new byte[] { 34, 6, 0 }, new byte[] { 39, 7, 0 }, new byte[] { 40, 10, 0 },
                new byte[] { 43, 4, 1 }, new byte[] { 48, 4, 0 }, new byte[] { 48, 7, 0 }, new byte[] { 53, 4, 2 },
                new byte[] { 53, 10, 3 } };
        // tableH has 18 rows and places a row out of first-byte order: {23,4,1} sits before
        // {16,4,3}.
        TableRegistry.tableH = new byte[][] { new byte[] { 4, 4, 3 }, new byte[] { 8, 8, 3 }, new byte[] { 10, 10, 3 },
                new byte[] { 11, 4, 2 }, new byte[] { 23, 4, 1 }, new byte[] { 16, 4, 3 }, new byte[] { 17, 10, 1 },
                new byte[] { 25, 8, 2 }, new byte[] { 28, 6, 0 }, new byte[] { 30, 3, 0 }, new byte[] { 30, 10, 0 },
                new byte[] { 35, 5, 0 }, new byte[] { 36, 9, 0 }, new byte[] { 42, 2, 1 }, new byte[] { 46, 4, 2 },
                new byte[] { 46, 9, 3 }, new byte[] { 51, 6, 3 }, new byte[] { 54, 5, 2 } };
        // tableI has 15 rows, tied with tableO for the fewest among tableA to tableT.
        TableRegistry.tableI = new byte[][] { new byte[] { 4, 8, 0 }, new byte[] { 8, 4, 0 }, new byte[] { 11, 10, 1 },
                new byte[] { 13, 4, 2 }, new byte[] { 18, 6, 2 }, new byte[] { 26, 3, 1 }, new byte[] { 25, 10, 3 },
                new byte[] { 28, 7, 3 }, new byte[] { 33, 7, 3 }, new byte[] { 40, 5, 0 }, new byte[] { 43, 8, 0 },
                new byte[] { 49, 6, 0 }, new byte[] { 50, 4, 0 }, new byte[] { 55, 4, 0 }, new byte[] { 56, 9, 0 } };
        // tableJ has 20 rows. It contains rows that share their first two bytes but differ in the
        // third, {43,8,1} and {43,8,3}, so that pair alone does not pick out a single row.
        TableRegistry.tableJ = new byte[][] { new byte[] { 4, 4, 0 }, new byte[] { 8, 8, 0 }, new byte[] { 11, 10, 0 },
                new byte[] { 13, 4, 0 }, new byte[] { 18, 6, 0 }, new byte[] { 23, 4, 2 }, new byte[] { 25, 10, 3 },
                new byte[] { 26, 3, 3 }, new byte[] { 28, 6, 2 }, new byte[] { 30, 3, 2 }, new byte[] { 35, 5, 2 },
                new byte[] { 40, 5, 1 }, new byte[] { 43, 8, 1 }, new byte[] { 42, 4, 3 }, new byte[] { 43, 8, 3 },
                new byte[] { 50, 4, 3 }, new byte[] { 51, 6, 1 }, new byte[] { 54, 5, 1 }, new byte[] { 55, 4, 1 },
                new byte[] { 56, 9, 1 } };
        // tableK has 20 rows.
        TableRegistry.tableK = new byte[][] { new byte[] { 3, 3, 1 }, new byte[] { 6, 7, 0 }, new byte[] { 7, 10, 1 },
                new byte[] { 10, 5, 2 }, new byte[] { 13, 7, 0 }, new byte[] { 18, 4, 0 }, new byte[] { 18, 8, 3 },
                new byte[] { 20, 10, 2 }, new byte[] { 24, 6, 1 }, new byte[] { 28, 10, 0 }, new byte[] { 29, 3, 3 },
                new byte[] { 30, 7, 1 }, new byte[] { 32, 7, 1 }, new byte[] { 38, 3, 2 }, new byte[] { 38, 10, 0 },
                new byte[] { 46, 4, 1 }, new byte[] { 50, 8, 3 }, new byte[] { 54, 5, 2 }, new byte[] { 55, 7, 0 },
                new byte[] { 57, 5, 3 } };
        // tableL has 18 rows. Its second row, {4,8,1}, has a smaller first byte than its first
        // row, {6,5,2}.
        TableRegistry.tableL = new byte[][] { new byte[] { 6, 5, 2 }, new byte[] { 4, 8, 1 }, new byte[] { 10, 9, 3 },
                new byte[] { 13, 4, 2 }, new byte[] { 19, 7, 0 }, new byte[] { 23, 10, 1 }, new byte[] { 26, 7, 2 },
                new byte[] { 30, 4, 3 }, new byte[] { 34, 6, 3 }, new byte[] { 38, 10, 3 }, new byte[] { 41, 4, 0 },
                new byte[] { 43, 6, 3 }, new byte[] { 47, 9, 2 }, new byte[] { 49, 3, 2 }, new byte[] { 52, 5, 0 },
                new byte[] { 54, 10, 2 }, new byte[] { 56, 7, 0 }, new byte[] { 58, 5, 3 } };
        // tableM has 20 rows.
        TableRegistry.tableM = new byte[][] { new byte[] { 5, 4, 2 }, new byte[] { 4, 7, 2 }, new byte[] { 9, 6, 3 },
                new byte[] { 10, 9, 1 }, new byte[] { 13, 4, 1 }, new byte[] { 16, 7, 1 }, new byte[] { 19, 8, 0 },
                new byte[] { 23, 10, 0 }, new byte[] { 25, 5, 1 }, new byte[] { 30, 7, 3 }, new byte[] { 33, 4, 3 },
                new byte[] { 38, 10, 0 }, new byte[] { 41, 2, 2 }, new byte[] { 43, 6, 0 }, new byte[] { 47, 9, 1 },
                new byte[] { 49, 3, 3 }, new byte[] { 52, 5, 3 }, new byte[] { 54, 10, 3 }, new byte[] { 57, 4, 3 },
                new byte[] { 58, 7, 0 } };
        // tableN has 20 rows. It ends with four rows that all start with 56 and differ only in the
        // second byte, which steps through 4, 6, 8 and 10.
        TableRegistry.tableN = new byte[][] { new byte[] { 5, 7, 0 }, new byte[] { 7, 5, 0 }, new byte[] { 9, 7, 1 },
                new byte[] { 7, 9, 1 }, new byte[] { 13, 5, 2 }, new byte[] { 13, 9, 3 }, new byte[] { 20, 4, 1 },
                new byte[] { 24, 10, 1 }, new byte[] { 26, 6, 3 }, new byte[] { 30, 9, 3 }, new byte[] { 33, 3, 3 },
                new byte[] { 37, 7, 3 }, new byte[] { 42, 10, 3 }, new byte[] { 44, 6, 3 }, new byte[] { 49, 3, 3 },
                new byte[] { 52, 8, 3 }, new byte[] { 56, 4, 2 }, new byte[] { 56, 6, 2 }, new byte[] { 56, 8, 2 },
                new byte[] { 56, 10, 2 } };
        // tableO has 15 rows and uses third bytes 0 to 2 only.
        TableRegistry.tableO = new byte[][] { new byte[] { 6, 7, 0 }, new byte[] { 11, 5, 0 }, new byte[] { 11, 9, 0 },
                new byte[] { 20, 10, 0 }, new byte[] { 23, 7, 0 }, new byte[] { 25, 6, 1 }, new byte[] { 31, 4, 1 },
                new byte[] { 36, 10, 2 }, new byte[] { 38, 6, 2 }, new byte[] { 38, 8, 2 }, new byte[] { 43, 6, 1 },
                new byte[] { 49, 4, 1 }, new byte[] { 49, 10, 1 }, new byte[] { 52, 6, 1 }, new byte[] { 56, 6, 1 } };
        // tableP has 18 rows.
        TableRegistry.tableP = new byte[][] { new byte[] { 3, 3, 2 }, new byte[] { 4, 8, 0 }, new byte[] { 10, 9, 1 },
                new byte[] { 13, 7, 3 }, new byte[] { 19, 7, 2 }, new byte[] { 23, 10, 2 }, new byte[] { 24, 6, 0 },
                new byte[] { 28, 10, 0 }, new byte[] { 34, 6, 3 }, new byte[] { 38, 3, 0 }, new byte[] { 38, 10, 0 },
                new byte[] { 43, 6, 1 }, new byte[] { 46, 4, 0 }, new byte[] { 52, 5, 0 }, new byte[] { 54, 5, 3 },
                new byte[] { 56, 7, 3 }, new byte[] { 58, 6, 1 }, new byte[] { 58, 10, 2 } };
        // tableQ has 17 rows.
        TableRegistry.tableQ = new byte[][] { new byte[] { 4, 7, 2 }, new byte[] { 6, 5, 3 }, new byte[] { 10, 8, 0 },
                new byte[] { 13, 4, 1 }, new byte[] { 19, 8, 1 }, new byte[] { 23, 9, 0 }, new byte[] { 25, 5, 1 },
                new byte[] { 28, 10, 0 }, new byte[] { 38, 4, 1 }, new byte[] { 38, 9, 3 }, new byte[] { 41, 3, 2 },
                new byte[] { 43, 5, 1 }, new byte[] { 49, 4, 1 }, new byte[] { 52, 5, 2 }, new byte[] { 54, 10, 0 },
                new byte[] { 57, 2, 2 }, new byte[] { 58, 7, 1 } };
        // tableR has 16 rows.
        TableRegistry.tableR = new byte[][] { new byte[] { 5, 6, 3 }, new byte[] { 8, 7, 1 }, new byte[] { 11, 5, 1 },
                new byte[] { 13, 3, 1 }, new byte[] { 16, 9, 2 }, new byte[] { 23, 10, 2 }, new byte[] { 25, 6, 1 },
                new byte[] { 30, 10, 3 }, new byte[] { 31, 4, 3 }, new byte[] { 31, 7, 2 }, new byte[] { 40, 8, 1 },
                new byte[] { 46, 3, 0 }, new byte[] { 47, 9, 3 }, new byte[] { 48, 6, 3 }, new byte[] { 53, 4, 2 },
                new byte[] { 55, 8, 3 } };
        // tableS has 20 rows. Its third row, {6,10,2}, follows {8,7,3} and so breaks ascending
        // first-byte order.
        TableRegistry.tableS = new byte[][] { new byte[] { 5, 6, 2 }, new byte[] { 8, 7, 3 }, new byte[] { 6, 10, 2 },
                new byte[] { 12, 9, 3 }, new byte[] { 13, 3, 2 }, new byte[] { 20, 8, 1 }, new byte[] { 25, 5, 3 },
                new byte[] { 28, 10, 3 }, new byte[] { 30, 10, 0 }, new byte[] { 31, 7, 2 }, new byte[] { 34, 6, 3 },
                new byte[] { 41, 5, 2 }, new byte[] { 40, 8, 2 }, new byte[] { 46, 3, 0 }, new byte[] { 47, 9, 1 },
                new byte[] { 48, 6, 0 }, new byte[] { 53, 4, 3 }, new byte[] { 55, 8, 1 }, new byte[] { 57, 4, 0 },
                new byte[] { 58, 7, 0 } };
        // tableT has 20 rows, and its third byte never decreases from top to bottom. It is 0 for
        // the first five rows, 1 for the next seven, 2 for the next six and 3 for the last two.
        TableRegistry.tableT = new byte[][] { new byte[] { 6, 7, 0 }, new byte[] { 8, 6, 0 }, new byte[] { 8, 8, 0 },
                new byte[] { 10, 5, 0 }, new byte[] { 10, 9, 0 }, new byte[] { 19, 6, 1 }, new byte[] { 20, 9, 1 },
                new byte[] { 23, 7, 1 }, new byte[] { 25, 5, 1 }, new byte[] { 25, 9, 1 }, new byte[] { 27, 7, 1 },
                new byte[] { 37, 4, 1 }, new byte[] { 41, 6, 2 }, new byte[] { 41, 8, 2 }, new byte[] { 43, 5, 2 },
                new byte[] { 43, 7, 2 }, new byte[] { 43, 9, 2 }, new byte[] { 47, 10, 2 }, new byte[] { 54, 4, 3 },
                new byte[] { 57, 8, 3 } };
        // From tableU onward, indices 20 to 24, the third byte is only 4 or 5, a range no earlier
        // table uses. These tables are also shorter, and tableU has 10 rows.
        TableRegistry.tableU = new byte[][] { new byte[] { 9, 6, 4 }, new byte[] { 14, 2, 4 }, new byte[] { 16, 9, 4 },
                new byte[] { 28, 5, 5 }, new byte[] { 28, 8, 5 }, new byte[] { 39, 4, 5 }, new byte[] { 45, 8, 4 },
                new byte[] { 51, 10, 4 }, new byte[] { 58, 5, 5 }, new byte[] { 58, 9, 5 } };
        // tableV has 10 rows, four of which start with 32.
        TableRegistry.tableV = new byte[][] { new byte[] { 5, 7, 5 }, new byte[] { 12, 4, 5 }, new byte[] { 19, 10, 4 },
                new byte[] { 32, 5, 4 }, new byte[] { 32, 7, 5 }, new byte[] { 32, 8, 5 }, new byte[] { 32, 10, 4 },
                new byte[] { 46, 4, 5 }, new byte[] { 48, 9, 4 }, new byte[] { 56, 8, 4 } };
        // tableW has 8 rows.
        TableRegistry.tableW = new byte[][] { new byte[] { 6, 5, 5 }, new byte[] { 10, 8, 4 }, new byte[] { 21, 9, 5 },
                new byte[] { 30, 5, 5 }, new byte[] { 41, 9, 4 }, new byte[] { 47, 5, 4 }, new byte[] { 47, 6, 5 },
                new byte[] { 55, 9, 4 } };
        // tableX has 8 rows, and its second byte alternates between 8 and 4 down the table.
        TableRegistry.tableX = new byte[][] { new byte[] { 9, 8, 4 }, new byte[] { 10, 4, 5 }, new byte[] { 14, 8, 5 },
                new byte[] { 16, 4, 4 }, new byte[] { 43, 8, 5 }, new byte[] { 45, 4, 4 }, new byte[] { 49, 8, 4 },
                new byte[] { 51, 4, 5 } };
        // tableY, index 24, has 8 rows with first bytes confined to 25 through 33. Its order
        // breaks at {28,8,4}, which follows {31,5,5}.
        TableRegistry.tableY = new byte[][] { new byte[] { 25, 6, 5 }, new byte[] { 27, 5, 5 }, new byte[] { 29, 4, 5 },
                new byte[] { 31, 5, 5 }, new byte[] { 28, 8, 4 }, new byte[] { 28, 10, 4 }, new byte[] { 31, 10, 4 },
                new byte[] { 33, 8, 4 } };
    }
}
