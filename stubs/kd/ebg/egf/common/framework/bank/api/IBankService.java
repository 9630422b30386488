// Stand-in for the host bank-gateway framework: marks a service class of a bank version.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
}
