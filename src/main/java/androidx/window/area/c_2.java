/*
 * A Runnable that hands a rear-display session to a session consumer through a static method on
 * that consumer type.
 */
package androidx.window.area;

public final class c_2 implements Runnable {

    public final WindowAreaControllerImpl.RearDisplaySessionConsumer consumer;
    public final WindowAreaSession session;

    /**
     * The session is accepted as a RearDisplaySessionImpl but stored only as a WindowAreaSession.
     */
    public c_2(WindowAreaControllerImpl.RearDisplaySessionConsumer consumer, RearDisplaySessionImpl session) {
        this.consumer = consumer;
        this.session = session;
    }

    @Override
    public final void run() {
        WindowAreaControllerImpl.RearDisplaySessionConsumer.a(this.consumer, this.session);
    }
}
