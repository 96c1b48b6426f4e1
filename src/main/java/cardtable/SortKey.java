/*
 * Two constants naming card sort orders: by rank or by colour.
 */
package cardtable;

public enum SortKey {
    RANK,
    COLOR
}
