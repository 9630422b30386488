// Stand-in for the host bank-gateway framework: the receipt side's logger; the plug-in logs nothing through it.
package kd.ebg.receipt.common.framework.frame;

public class EBGLogger {
    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> type) {
        return this;
    }
}
