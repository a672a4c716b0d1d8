/**
 * Holds twenty-three fixed rectangular grids of small byte values and hands them out by index.
 * getTable builds an index array over the grids on its first call and then returns a fresh deep
 * copy of the chosen grid, so a caller can change its copy freely while the static grids stay as
 * declared. Grid sizes differ from one to the next, from 3 rows of 5 up to 8 rows of 7, but within
 * each grid all rows share one length.
 */
public final class ByteTables {

	/**
	 * Index 0 in getTable: 3 rows of 5 values.
	 */
	private static byte tableA[][] = new byte[][] {
        new byte[] {14, 5, 3, 9, 13}, new byte[] {15, 7, 10, 8, 15}, new byte[] {14, 10, 1, 10, 13}
    };
    
    /**
     * Index 1: 5 rows of 5; tableC and tableD, at indexes 2 and 3, have the same shape.
     */
    private static byte tableB[][] = new byte[][] {
        new byte[] {14, 5, 3, 1, 5}, new byte[] {11, 2, 4, 1, 8}, new byte[] {2, 2, 3, 1, 6}, new byte[] {7, 0, 0, 9, 5}, new byte[] {4, 6, 
        4, 6, 12}
    };
    
    private static byte tableC[][] = new byte[][] {
        new byte[] {3, 9, 5, 3, 13}, new byte[] {2, 2, 2, 7, 5}, new byte[] {4, 6, 4, 0, 6}, new byte[] {3, 1, 1, 0, 5}, new byte[] {12, 14, 1, 
        10, 6}
    };
    
    private static byte tableD[][] = new byte[][] {
        new byte[] {11, 3, 5, 3, 5}, new byte[] {4, 10, 0, 0, 8}, new byte[] {3, 1, 6, 2, 2}, new byte[] {7, 1, 5, 2, 12}, new byte[] {4, 1, 
        6, 4, 13}
    };
    
    /**
     * Index 4: 4 rows of 7; tableF at index 5 has the same shape.
     */
    private static byte tableE[][] = new byte[][] {
        new byte[] {14, 9, 1, 9, 9, 5, 11}, new byte[] {11, 2, 11, 2, 4, 8, 2}, new byte[] {2, 7, 8, 4, 1, 8, 2}, new byte[] {4, 10, 
        10, 1, 13, 4, 6}
    };
    
    private static byte tableF[][] = new byte[][] {
        new byte[] {3, 5, 14, 1, 9, 9, 5}, new byte[] {2, 7, 1, 5, 7, 8, 2}, new byte[] {2, 7, 5, 2, 12, 2, 12}, new byte[] {12, 4, 10, 
        10, 1, 10, 13}
    };
    
    /**
     * Index 6: 5 rows of 6; tableH at index 7 has the same shape.
     */
    private static byte tableG[][] = new byte[][] {
        new byte[] {14, 1, 1, 9, 5, 11}, new byte[] {14, 5, 3, 6, 4, 8}, new byte[] {11, 4, 6, 3, 1, 6}, new byte[] {4, 1, 1, 10, 1, 5}, 
        new byte[] {14, 1, 1, 1, 1, 6}
    };
    
    private static byte tableH[][] = new byte[][] {
        new byte[] {3, 1, 1, 1, 1, 13}, new byte[] {4, 1, 9, 1, 1, 5}, new byte[] {3, 1, 6, 3, 5, 12}, new byte[] {7, 5, 3, 6, 4, 13}, 
        new byte[] {12, 4, 10, 1, 1, 13}
    };
    
    /**
     * Index 8: 6 rows of 5.
     */
    private static byte tableI[][] = new byte[][] {
        new byte[] {14, 9, 5, 3, 5}, new byte[] {3, 6, 2, 2, 2}, new byte[] {7, 5, 4, 8, 2}, new byte[] {2, 4, 5, 2, 2}, new byte[] {2, 3, 
        6, 2, 2}, new byte[] {12, 12, 14, 6, 12}
    };
    
    /**
     * Index 9: 7 rows of 5, like tableL and tableN at indexes 11 and 13.
     */
    private static byte tableJ[][] = new byte[][] {
        new byte[] {14, 1, 9, 1, 13}, new byte[] {3, 5, 2, 3, 5}, new byte[] {4, 10, 0, 10, 6}, new byte[] {14, 1, 0, 1, 13}, new byte[] {3, 9, 
        0, 9, 5}, new byte[] {4, 6, 2, 4, 6}, new byte[] {14, 1, 10, 1, 13}
    };
    
    /**
     * Index 10: 5 rows of 7, like tableM at index 12.
     */
    private static byte tableK[][] = new byte[][] {
        new byte[] {11, 3, 5, 11, 3, 5, 11}, new byte[] {2, 4, 8, 2, 7, 6, 2}, new byte[] {7, 1, 0, 0, 0, 1, 8}, new byte[] {2, 3, 8, 2, 7, 
        5, 2}, new byte[] {12, 4, 6, 12, 4, 6, 12}
    };
    
    private static byte tableL[][] = new byte[][] {
        new byte[] {3, 1, 1, 5, 11}, new byte[] {2, 14, 5, 2, 2}, new byte[] {4, 1, 6, 2, 2}, new byte[] {3, 5, 9, 8, 2}, new byte[] {4, 8, 
        7, 0, 6}, new byte[] {11, 7, 10, 10, 5}, new byte[] {4, 10, 13, 14, 6}
    };
    
    private static byte tableM[][] = new byte[][] {
        new byte[] {3, 13, 3, 5, 3, 1, 5}, new byte[] {7, 9, 10, 8, 2, 11, 2}, new byte[] {12, 7, 9, 8, 4, 6, 2}, new byte[] {11, 7, 0, 10, 
        1, 1, 6}, new byte[] {4, 6, 4, 1, 1, 1, 13}
    };
    
    private static byte tableN[][] = new byte[][] {
        new byte[] {3, 13, 14, 9, 5}, new byte[] {4, 9, 9, 8, 12}, new byte[] {3, 0, 8, 7, 5}, new byte[] {2, 7, 10, 10, 6}, new byte[] {2, 
       2, 3, 1, 5}, new byte[] {2, 2, 4, 13, 2}, new byte[] {12, 4, 1, 1, 6}
    };
    
    /**
     * Index 14: 7 rows of 8, like tableQ at index 16.
     */
    private static byte tableO[][] = new byte[][] {
        new byte[] {3, 9, 13, 11, 3, 1, 9, 5}, new byte[] {7, 10, 13, 4, 8, 3, 10, 8}, new byte[] {7, 5, 3, 1, 0, 0, 9, 8}, new byte[] {12, 
        7, 6, 11, 4, 0, 8, 2}, new byte[] {3, 8, 3, 6, 11, 7, 0, 6}, new byte[] {2, 2, 4, 9, 6, 2, 7, 5}, new byte[] {12, 4, 1, 10, 13, 4, 
        10, 6}
    };
    
    /**
     * Index 15: the only grid with 8 rows, each of 7 values.
     */
    private static byte tableP[][] = new byte[][] {
        new byte[] {3, 9, 9, 1, 5, 3, 5}, new byte[] {7, 8, 7, 9, 0, 10, 8}, new byte[] {2, 4, 0, 0, 10, 1, 6}, new byte[] {4, 9, 0, 6, 14, 
        5, 11}, new byte[] {14, 6, 2, 14, 5, 7, 8}, new byte[] {11, 11, 4, 5, 4, 6, 2}, new byte[] {7, 8, 3, 10, 9, 1, 6}, new byte[] {4, 10, 
        10, 13, 4, 1, 13}
    };
    
    private static byte tableQ[][] = new byte[][] {
        new byte[] {3, 9, 5, 14, 9, 1, 5, 11}, new byte[] {4, 8, 2, 3, 10, 5, 2, 2}, new byte[] {3, 0, 8, 12, 3, 6, 7, 6}, new byte[] {2, 7, 
        0, 5, 12, 3, 8, 11}, new byte[] {7, 10, 0, 0, 1, 6, 4, 8}, new byte[] {7, 9, 6, 7, 5, 14, 9, 8}, new byte[] {4, 10, 1, 6, 12, 14, 
        10, 6}
    };
    
    /**
     * Index 17: 6 rows of 6; tableS, tableT, tableU and tableV, at indexes 18 to 21, share this
     * shape.
     */
    private static byte tableR[][] = new byte[][] {
        new byte[] {3, 1, 1, 1, 1, 5}, new byte[] {2, 14, 9, 1, 5, 2}, new byte[] {2, 3, 10, 5, 12, 2}, new byte[] {2, 2, 11, 2, 11, 2}, 
        new byte[] {2, 4, 0, 0, 6, 2}, new byte[] {4, 1, 6, 4, 1, 6}
    };
    
    private static byte tableS[][] = new byte[][] {
        new byte[] {3, 1, 5, 3, 1, 5}, new byte[] {2, 3, 0, 0, 5, 2}, new byte[] {2, 12, 2, 12, 2, 2}, new byte[] {2, 11, 4, 9, 6, 2}, new byte[] {2, 4, 
        1, 10, 13, 2}, new byte[] {4, 1, 1, 1, 1, 6}
    };
    
    private static byte tableT[][] = new byte[][] {
        new byte[] {14, 1, 1, 1, 5, 11}, new byte[] {3, 5, 14, 5, 2, 2}, new byte[] {4, 0, 5, 2, 7, 6}, new byte[] {3, 6, 7, 6, 7, 5}, new byte[] {4, 
        9, 0, 1, 6, 2}, new byte[] {14, 10, 10, 1, 1, 6}
    };
    
    private static byte tableU[][] = new byte[][] {
        new byte[] {11, 3, 5, 3, 5, 11}, new byte[] {7, 8, 4, 0, 6, 2}, new byte[] {7, 0, 9, 6, 11, 2}, new byte[] {2, 2, 4, 1, 6, 2}, new byte[] {2, 
        4, 9, 9, 1, 6}, new byte[] {4, 1, 6, 4, 1, 13}
    };
    
    private static byte tableV[][] = new byte[][] {
        new byte[] {3, 1, 1, 9, 9, 13}, new byte[] {2, 3, 1, 0, 10, 5}, new byte[] {4, 8, 3, 8, 3, 6}, new byte[] {3, 8, 2, 4, 0, 5}, new byte[] {
       2, 2, 4, 13, 4, 6}, new byte[] {12, 4, 1, 1, 1, 13}
    };
    
    /**
     * Index 22, the last: 6 rows of 7.
     */
    private static byte tableW[][] = new byte[][] {
        new byte[] {3, 9, 9, 9, 9, 9, 5}, new byte[] {7, 0, 0, 0, 0, 0, 8}, new byte[] {7, 0, 0, 0, 0, 0, 8}, new byte[] {7, 0, 0, 0, 0, 0, 8}, 
        new byte[] {7, 0, 0, 0, 0, 0, 8}, new byte[] {4, 10, 10, 10, 10, 10, 6}
    };
    
    /**
     * Stays null until the first getTable call, which fills it with the grids in declaration
     * order.
     */
    private static byte tables[][][] = null;

    // Returns a deep copy of the table at the given index
    static byte[][] getTable(int i)
    {
    	int j ;
        // Built lazily on first use; later calls reuse the same array, so the order in this
        // initializer fixes which grid each index returns, tableA at 0 through tableW at 22.
        if(tables == null)
            tables = (new byte[][][] {
                tableA, tableB, tableC, tableD, tableE, tableF, tableG, tableH, tableI, tableJ, 
                tableK, tableL, tableM, tableN, tableO, tableP, tableQ, tableR, tableS, tableT, 
                tableU, tableV, tableW
            });
        // An index outside 0 to 22, such as -1 or 23, throws ArrayIndexOutOfBoundsException here,
        // before anything is copied.
        byte copy[][] = new byte[tables[i].length][];
        for(int k = 0; k < copy.length; k++)
        {
            // Each row gets its own new array sized from the source row, so writing to copy[k][j]
            // never reaches a static grid; for example getTable(14) yields 7 new rows of 8.
            copy[k] = new byte[tables[i][k].length];
            for(j = 0; j < copy[k].length; j++)
                copy[k][j] = tables[i][k][j];

        }

        // The outer array and every row are new objects on each call, so two calls with the same
        // index give independent grids with equal contents.
        return copy;
    }

}
