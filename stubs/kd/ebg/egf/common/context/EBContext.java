// Stand-in for the host bank-gateway framework: the request context of the current thread.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.IParameter;
import lombok.Data;

@Data
public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String charsetName;
    private IParameter parameter;

    public static EBContext getContext() {
        return CONTEXT.get();
    }
}
