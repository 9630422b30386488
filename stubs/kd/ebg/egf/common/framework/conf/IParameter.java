// Stand-in for the host bank-gateway framework: the parameters of a request.
package kd.ebg.egf.common.framework.conf;

public interface IParameter {
    String getBankParameter(String key);
}
