/*
 * Checks the bank version's registration after both inits against fixed values: protocol,
 * time-out, charset, names, the service classes and their order, and the three extra login
 * settings with their names and defaults. It also checks that the key-name and receipt-base lists
 * are empty, so any change to these values must change this test as well.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;

import org.junit.jupiter.api.Test;

class DRCBCMPMetaDataImplTest {
    @Test
    void registersTheBankVersionAsTheHostDoes() {
        DRCBCMPMetaDataImpl meta = new DRCBCMPMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals(List.of("HTTP", 3, "GB18030"), List.of(meta.getExchangeProtocol(), meta.getTimeOut(), meta.getCharSet()));
        assertEquals(List.of("DRCB_CMP", "DRCB", "东莞农商行", "东莞农商行推广版", "东莞农商行"), List.of(meta.getBankVersionID(),
                meta.getBankShortName(), meta.getBankName(), meta.getBankVersionName(), meta.getDescription()));
        assertTrue(meta.getKeyNames().isEmpty());
        // Order matters: ReceiptExample's run goes through the services in this order and stops at
        // a matching one whose isBreak is true.
        assertEquals(List.of(FileReceiptImpl.class, ReceiptFetchListImpl.class, ReceiptDownloadImpl.class), meta.getBizImplClasses());

        List<BankLoginConfig> settings = meta.getBankLoginExtraConfig();
        assertEquals(List.of("CORP_NO", "testServerDate", "frontProxy_Port"), settings.stream().map(BankLoginConfig::getKey).toList());
        assertEquals(List.of("客户号", "银行测试系统日期", "金蝶代理程序端口号"), settings.stream().map(BankLoginConfig::getName).toList());
        // Only the second setting, testServerDate, is checked for a description naming its date
        // format.
        assertTrue(settings.get(1).getDescription().contains("yyyyMMdd"));
        // Only frontProxy_Port has a default, 2901. CORP_NO and testServerDate default to empty
        // strings.
        assertEquals(List.of("", "", "2901"), settings.stream().map(BankLoginConfig::getDefaultValue).toList());

        assertTrue(meta.getBankLoginReceiptBaseConfig().isEmpty());
        assertInstanceOf(BankBusinessConfig.class, meta.getPropertyConfig());
    }
}
