// Stand-in for the host bank-gateway framework: the base of a bank version's property config.
package kd.ebg.receipt.common.framework.properties;

public class BankPropertyConfig {
}
