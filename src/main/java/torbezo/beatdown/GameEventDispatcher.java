/*
 * Passes each game event string to the one static listener, or drops it while none is set.
 */
package torbezo.beatdown;

public class GameEventDispatcher {
    public interface Listener{
        public void didEvent(String event);
    }

    public static Listener listener=null;

    public static void logEvent(String event) {
        if(listener!=null)
            listener.didEvent(event);
    }
}
