/*
 * The outer class has no fields; Item is the type that each list element maps to.
 */
package rsd.auth.entity;

/**
 * One element of the list that GET /web/smart_home/user/iots returns: an IoT skill and its
 * authorisation state, which stays null while the user has not authorised it.
 */
public class IotsResponse {

    public static class Item {
        public int id;
        /**
         * Object lets Gson keep any JSON shape here, such as a map or a string.
         */
        public Object auth_state;

        @Override
        public String toString() {
            return "Item{" +
                    "id=" + id +
                    ", auth_state=" + auth_state +
                    '}';
        }
    }
}
