/*
 * Registers the DRCB_CMP receipt bank version. It sets the transport defaults and the display
 * names, and lists the three service classes for this version: file receipt query, receipt list
 * fetch and receipt download. It also declares the extra per-login settings a user fills in. The
 * two overridden init methods set values on the FBEMetaDataTemplate base. The class keeps no state
 * of its own beyond the two public key constants.
 */
package kd.ebg.receipt.banks.drcb.cmp;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.download.ReceiptDownloadImpl;
import kd.ebg.receipt.banks.drcb.cmp.service.receipt.fetch.ReceiptFetchListImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class DRCBCMPMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {


    /**
     * Key of the customer-number login setting declared in getBankLoginExtraConfig; public so
     * other code can look up the value under the same key.
     */
    public final static String CORP_NO = "CORP_NO";
    /**
     * Key of the optional test-server date setting, whose help text asks for yyyyMMdd and an empty
     * value in production.
     */
    public final static String testServerDate = "testServerDate";

    @Override
    public void baseConfigInit() {
        setExchangeProtocol("HTTP");
        setTimeOut(3);
        // Charset for bank messages; ReceiptCreateImpl serializes and parses XML with the request
        // context charset rather than a literal.
        setCharSet("GB18030");
    }

    @Override
    public void metaDataInit() {
        // Bank name and description use the same resource key, so both always show the same
        // localized text.
        setBankName(ResManager.loadKDString("东莞农商行", "DRCBCMPMetaDataImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        setBankVersionID("DRCB_CMP");
        setBankShortName("DRCB");
        setBankVersionName(ResManager.loadKDString("东莞农商行推广版", "DRCBCMPMetaDataImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        setDescription(ResManager.loadKDString("东莞农商行", "DRCBCMPMetaDataImpl_0", "ebg-receipt-banks-drcb-cmp", new Object[0]));
        /*银行版本的key字段名称*/
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // These classes are the services this bank version offers; a service class not listed here
        // is not part of it.
        return Arrays.asList(FileReceiptImpl.class,ReceiptFetchListImpl.class,ReceiptDownloadImpl.class);
    }

    @Override
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // Three settings in order: customer number with no default, test-server date with a help
        // text and an empty default, and the front proxy port with a default of "2901"; the
        // meaning of the trailing boolean flags is defined by BankLoginConfigUtil.
        return Lists.newArrayList(
                BankLoginConfigUtil.getBankLoginConfig(
                        CORP_NO,
                        ResManager.loadKDString("客户号", "DRCBCMPMetaDataImpl_2", "ebg-receipt-banks-drcb-cmp", new Object[0])),
                BankLoginConfigUtil.getBankLoginConfig
                        (testServerDate,
                                ResManager.loadKDString("银行测试系统日期", "DRCBCMPMetaDataImpl_3", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                                ResManager.loadKDString("银行测试服务器日期非当前系统日期时设置，格式为yyyyMMdd，正式环境留空。", "DRCBCMPMetaDataImpl_4", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                                "",
                                false,
                                true),
                BankLoginConfigUtil.getBankLoginConfig
                        ("frontProxy_Port",
                                ResManager.loadKDString("金蝶代理程序端口号", "DRCBCMPMetaDataImpl_5", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                                "2901",
                                false
                                , false));
    }

    @Override
    public List<BankLoginConfig> getBankLoginReceiptBaseConfig() {
        // Returns an empty list rather than null, so callers can iterate it without a check.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new BankBusinessConfig is built on every call; nothing is cached.
        return new BankBusinessConfig();
    }
}
