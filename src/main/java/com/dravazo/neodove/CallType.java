/*
 * The four call states a call can be in: incoming or outgoing, each either ongoing or ended.
 */
package com.dravazo.neodove;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CallType {
    INCOMING,
    OUTGOING,
    INCOMING_CALL_ENDED,
    OUTGOING_CALL_ENDED;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CallType> getEntries() {
        return ENTRIES;
    }
}
