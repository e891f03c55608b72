/*
 * A Runnable that runs one of six static QueryInterceptorDatabase methods on a stored database,
 * chosen by a selector fixed at construction.
 */
package androidx.room;

public final class c_2 implements Runnable {

    public final int kind;
    public final QueryInterceptorDatabase database;

    /**
     * The parameter order is database then selector, the reverse of the field order.
     */
    public c_2(QueryInterceptorDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                QueryInterceptorDatabase.c(database);
                break;
            case 1:
                QueryInterceptorDatabase.e(database);
                break;
            case 2:
                QueryInterceptorDatabase.d(database);
                break;
            case 3:
                QueryInterceptorDatabase.f(database);
                break;
            case 4:
                QueryInterceptorDatabase.h(database);
                break;
            // Covers selector 5 and any unlisted value, so an out-of-range selector still runs j
            // instead of doing nothing.
            default:
                QueryInterceptorDatabase.j(database);
                break;
        }
    }
}
