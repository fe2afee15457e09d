/*
 * Parses one comma-separated ad rule into eight fields: three counters and limits, a start, a
 * wait, an interval, a network and a placement. A missing or malformed field instead leaves every
 * field at zero or an empty string.
 */
package com.tree.wallpapers.treewallpaper;

public class AdRule {

    /**
     * All fields are package-private and are read directly by callers. `start`, `interval` and
     * `limit` match the arguments of `AdManager.shouldShowAd`, and `waiting` matches its
     * `timeout`/`waiting` arguments.
     */
    long maxPicked, maxAnnounced, start, waiting, interval, limit;
    String network, placement;

    public AdRule(String rule) {

        // Commas delimit the fields, so no field can contain a comma. The Unity form
        // "game#placement" still fits.
        String[] array = rule.split(",");

        // Fewer than 8 fields takes the all-zero branch. Fields after the eighth are ignored.
        if (array.length > 7) {

            // Only the first three fields are checked to be numeric. Fields 3 and 4 are only
            // checked to be non-empty, and field 5 is not checked. A non-numeric value in any of
            // those throws a NumberFormatException out of the constructor.
            if (isNumeric(array[0].replace(" ", "")) && isNumeric(array[1].replace(" ", ""))
                    && isNumeric(array[2].replace(" ", ""))
                    && !array[3].replace(" ", "").equals("") && !array[4].replace(" ", "").equals("")) {

                // "10, 2, 1, 0, 3, 5, net, id" gives maxPicked 10, maxAnnounced 2, start 1,
                // waiting 0, interval 3, limit 5, network "net" and placement "id".
                maxPicked = Long.parseLong(array[0].replace(" ", ""));
                maxAnnounced = Long.parseLong(array[1].replace(" ", ""));
                start = Long.parseLong(array[2].replace(" ", ""));
                waiting = Long.parseLong(array[3].replace(" ", ""));
                interval = Long.parseLong(array[4].replace(" ", ""));
                if(interval < 1) {interval = 1;}//interval couldn't be 0 or less
                limit = Long.parseLong(array[5].replace(" ", ""));
                // Lowercased in the same way as `AdManager.setCurrentNetwork`, so equal names
                // compare equal there.
                network = array[6].replace(" ", "").toLowerCase();
                // Every space is removed, including spaces inside the placement id.
                placement = array[7].replace(" ", "");

            }else {

                // This fallback leaves interval at 0, unlike the parsed branch, which raises it to
                // at least 1.
                maxPicked = 0;
                maxAnnounced = 0;
                start = 0;
                waiting = 0;
                interval = 0;
                limit = 0;
                network = "";
                placement = "";
            }

        }else {

            maxPicked = 0;
            maxAnnounced = 0;
            start = 0;
            waiting = 0;
            interval = 0;
            limit = 0;
            network = "";
            placement = "";
        }
    }


    /**
     * Accepts exactly what `Long.parseLong` accepts: an optional sign and digits, without spaces
     * or decimals.
     */
    public boolean isNumeric(String string) {
        try {
            Long.parseLong(string);
            return true;

        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
