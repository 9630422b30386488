// Stand-in for the host bank-gateway framework: the base of a bank version's metadata.
package kd.ebg.receipt.common.framework.bank.meta.template;

import java.util.List;

import lombok.Data;

@Data
public abstract class FBEMetaDataTemplate {
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public abstract void baseConfigInit();

    public abstract void metaDataInit();
}
