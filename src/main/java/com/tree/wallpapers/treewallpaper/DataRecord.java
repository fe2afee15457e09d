/*
 * Holds one record as public fields: a title, a summary, a url, a label, four key/value string
 * pairs and five longs. It has no behavior.
 */
package com.tree.wallpapers.treewallpaper;

public class DataRecord {

    public String title;
    public String summary;
    public String url;
    public String label;
    public String group1Key;
    public String group1Value;
    public String group2Key;
    public String group2Value;
    public String group3Key;
    public String group3Value;
    public String group4Key;
    public String group4Value;
    public long total;
    public long startIndex;
    public long step;
    public long maxValue;
    public long endIndex;


    public DataRecord() {
    }
}
