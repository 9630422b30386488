// Stand-in for the host bank-gateway framework: the code and message of a bank's answer.
package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

@Data
public class BankResponse {
    private String responseCode;
    private String responseMessage;
}
