// Stand-in for the host bank-gateway framework: how a service connects to the front proxy.
package kd.ebg.egf.common.framework.communication;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class ConnectionFactory {
    private String uri;
    private String protocol;
    private final Map<String, String> httpHeaders = new HashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }
}
