// Stand-in for the host bank-gateway framework: reads the request context of the current thread.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.IParameter;

public class RequestContextUtils {
    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }

    public static IParameter getParameter() {
        return EBContext.getContext().getParameter();
    }

    public static String getBankParameterValue(String key) {
        return getParameter().getBankParameter(key);
    }
}
