/*
 * Stand-in helper for the library internals that the first commit's androidx/* dispatchers call by
 * R8-renamed names: each called stand-in static logs its name and operands here.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Recorder {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static Object record(String name, Object... operands) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(operands));
        calls.add(call);
        return null;
    }
}
