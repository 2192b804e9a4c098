// A stand-in for the Udesk customer-service SDK (cn.udesk): signatures the app calls; there is no chat service, so no notice is ever raised; bind records the target method by name.
package cn.udesk.messagemanager;

import java.lang.reflect.Method;

public class UdeskMessageManager {
    private static final UdeskMessageManager INSTANCE = new UdeskMessageManager();

    /** The new-message event; a bound method gets each notice. */
    public final Event event_OnNewMsgNotice = new Event();

    public static UdeskMessageManager getInstance() {
        return INSTANCE;
    }

    public static final class Event {
        private Object target;
        private Method method;

        /** Binds {@code target.methodName(notice)}; false when no such one-argument method exists. */
        public boolean bind(Object target, String methodName) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == 1) {
                    this.target = target;
                    this.method = m;
                    return true;
                }
            }
            return false;
        }

        public void unBind(Object target) {
            if (this.target == target) {
                this.target = null;
                this.method = null;
            }
        }
    }
}
