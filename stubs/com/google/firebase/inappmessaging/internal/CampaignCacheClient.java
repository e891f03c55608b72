/*
 * Stand-in for In-App Messaging's CampaignCacheClient, a library internal that no served package
 * has under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package com.google.firebase.inappmessaging.internal;

import standin.Recorder;

public final class CampaignCacheClient {
    public static Object a(CampaignCacheClient client) {
        return Recorder.record("CampaignCacheClient.a", client);
    }
}
