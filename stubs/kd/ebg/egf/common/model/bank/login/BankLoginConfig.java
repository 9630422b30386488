// Stand-in for the host bank-gateway framework: one per-login setting that a bank version declares.
package kd.ebg.egf.common.model.bank.login;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankLoginConfig {
    private String key;
    private String name;
    private String description;
    private String defaultValue;
    private boolean encrypt;
    private boolean nullable;
}
