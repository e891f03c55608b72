/*
 * A Runnable that calls one of two static RoomTrackingLiveData methods on a stored instance.
 */
package androidx.room;

public final class h_2 implements Runnable {

    public final int kind;
    public final RoomTrackingLiveData owner;

    public h_2(RoomTrackingLiveData owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RoomTrackingLiveData.h(owner);
                break;
            // Every selector other than 0 runs g.
            default:
                RoomTrackingLiveData.g(owner);
                break;
        }
    }
}
