// Stand-in for the host bank-gateway framework: builds login settings; the flags are (encrypt, nullable).
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getBankLoginConfig(String key, String name) {
        return getBankLoginConfig(key, name, "", "", false, false);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean encrypt, boolean nullable) {
        return getBankLoginConfig(key, name, "", defaultValue, encrypt, nullable);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String description, String defaultValue, boolean encrypt, boolean nullable) {
        return new BankLoginConfig(key, name, description, defaultValue, encrypt, nullable);
    }
}
