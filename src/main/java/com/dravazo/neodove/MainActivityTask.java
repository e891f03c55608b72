/*
 * A Runnable that runs one of four static MainActivity post-actions on a stored activity, chosen
 * by a selector fixed at construction.
 */
package com.dravazo.neodove;

public final class MainActivityTask implements Runnable {

    public final int kind;
    public final MainActivity activity;

    /**
     * The activity comes first and the selector second, the reverse of the field order.
     */
    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.postPassNullDataMissed(activity);
                break;
            case 1:
                MainActivity.postPassNullData(activity);
                break;
            case 2:
                MainActivity.postPassNullDataOutgoing(activity);
                break;
            // Covers selector 3 and any unlisted value, so an unexpected selector still runs
            // postCallDurationLookup.
            default:
                MainActivity.postCallDurationLookup(activity);
                break;
        }
    }
}
