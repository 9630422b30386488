// Stand-in for the host bank-gateway framework: request sequences.
package kd.ebg.egf.common.utils;

import java.util.UUID;

public class Sequence {
    public static String gen16Sequence() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
