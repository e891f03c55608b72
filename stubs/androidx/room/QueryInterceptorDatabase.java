/*
 * Stand-in for Room's QueryInterceptorDatabase, a library internal that no served package has
 * under the names the first commit calls; a called static only records itself with
 * standin.Recorder.
 */
package androidx.room;

import java.util.List;
import standin.Recorder;

public final class QueryInterceptorDatabase {
    public static void a(QueryInterceptorDatabase database, String sql, List args) {
        Recorder.record("QueryInterceptorDatabase.a", database, sql, args);
    }

    public static void c(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.c", database);
    }

    public static void d(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.d", database);
    }

    public static void e(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.e", database);
    }

    public static void f(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.f", database);
    }

    public static void g(QueryInterceptorDatabase database, String sql, Object[] args) {
        Recorder.record("QueryInterceptorDatabase.g", database, sql, args);
    }

    public static void h(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.h", database);
    }

    public static void j(QueryInterceptorDatabase database) {
        Recorder.record("QueryInterceptorDatabase.j", database);
    }
}
