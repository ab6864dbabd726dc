/*
 * Only the keys are compared, with String.compareTo, so the order follows UTF-16 code units and is
 * case-sensitive: "Z" sorts before "a", and equal keys compare as 0.
 */
package app.login;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the signature parameters of SsoClient by key.
 */
class ParamComparator implements Comparator<Map.Entry<String, String>> {
    final SsoClient client;

    ParamComparator(SsoClient client) {
        this.client = client;
    }

    @Override
    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
        return o1.getKey().compareTo(o2.getKey());
    }
}
