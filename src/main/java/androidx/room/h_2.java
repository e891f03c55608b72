/*
 * A Runnable that calls one of two static RoomTrackingLiveData methods on a stored instance.
 */
package androidx.room;

public final class h_2 implements Runnable {

    public final int a;
    public final RoomTrackingLiveData b;

    public h_2(RoomTrackingLiveData owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public final void run() {
        RoomTrackingLiveData owner = this.b;

        switch (this.a) {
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
