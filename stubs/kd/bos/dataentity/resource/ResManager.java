// Stand-in for the host bank-gateway framework: resources resolve to their default (Chinese) text.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String defaultText, String key, String project, Object[] args) {
        return defaultText;
    }
}
