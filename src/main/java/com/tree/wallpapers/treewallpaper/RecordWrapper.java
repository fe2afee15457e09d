/*
 * Pairs a `DataRecord` with a long count. Both are public fields, null and 0 when constructed.
 */
package com.tree.wallpapers.treewallpaper;

public class RecordWrapper {

    public DataRecord record;
    public long count;


    public RecordWrapper(){

    }
}
