/*
 * Stand-in for Room's RoomTrackingLiveData, a library internal that no served package has under
 * the names the first commit calls; a called static only records itself with standin.Recorder.
 */
package androidx.room;

import standin.Recorder;

public final class RoomTrackingLiveData {
    public static void g(RoomTrackingLiveData liveData) {
        Recorder.record("RoomTrackingLiveData.g", liveData);
    }

    public static void h(RoomTrackingLiveData liveData) {
        Recorder.record("RoomTrackingLiveData.h", liveData);
    }
}
