/*
 * Stand-in for Firebase transport's Uploader, a library internal that no served package has under
 * the names the first commit calls; a called static only records itself with standin.Recorder.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Map;
import standin.Recorder;

public final class Uploader {
    public static Object e(Uploader uploader, Iterable events) {
        return Recorder.record("Uploader.e", uploader, events);
    }

    public static Object h(Uploader uploader, Map events) {
        return Recorder.record("Uploader.h", uploader, events);
    }
}
