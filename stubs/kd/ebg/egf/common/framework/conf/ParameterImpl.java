// Stand-in for the host bank-gateway framework: keeps the bank parameters (login settings) in a map.
package kd.ebg.egf.common.framework.conf;

import java.util.HashMap;
import java.util.Map;

public class ParameterImpl implements IParameter {
    private final Map<String, String> bankParameters = new HashMap<>();

    @Override
    public String getBankParameter(String key) {
        return bankParameters.get(key);
    }

    public void setBankParameter(String key, String value) {
        bankParameters.put(key, value);
    }
}
