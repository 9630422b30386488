/*
 * Builds and reads the request that asks the bank to generate a single-receipt print file. pack
 * turns a BankReceiptRequest, whose requestStr must be a JSON object, into an XML message with a
 * standard head and a body. recv unwraps the raw reply through Parser.parseRecvMsg. parse checks
 * the response code and returns the generated file name. Which body fields are sent depends on
 * whether the transaction date is today. configFactory sets the access path, the content-type
 * header and the protocol used for the exchange.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.time.LocalDate;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Packer;
import kd.ebg.receipt.banks.drcb.cmp.service.util.Parser;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;

import org.jdom2.Element;

public class ReceiptCreateImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ReceiptCreateImpl.class);

    @Override
    public String pack(BankReceiptRequest request) {
        LocalDate transDate = request.getTransDate();
        JSONObject jsonObject = JSONObject.parseObject(request.getRequestStr());
        // The head carries getBizCode as the transaction code and a new 16-character sequence
        // generated per call, so two packs never share a head sequence.
        Element root = Packer.createHead(getBizCode(),
                Sequence.gen16Sequence());
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "serial_no", jsonObject.getString("serial_no"));//请求流水

        // The comparison uses the server's local date. A transDate two days back gives tran_type 1
        // plus the full transaction identity. A transDate equal to LocalDate.now() gives tran_type
        // 0 and only serial_no besides.
        if (!transDate.equals(LocalDate.now())) { // 日切前
            JDomUtils.addChild(body, "tran_type", "1");// 交易查询类型
            JDomUtils.addChild(body, "host_serial_no", jsonObject.getString("host_serial_no"));// 交易流水
            JDomUtils.addChild(body, "tr_acdt", jsonObject.getString("tr_acdt"));// 交易日期
            JDomUtils.addChild(body, "tr_time", jsonObject.getString("tr_time"));// 交易时间
            // The only field whose JSON key (accNo) differs from its XML tag (acno); the other
            // fields read the JSON key of the same name.
            JDomUtils.addChild(body, "acno", jsonObject.getString("accNo"));// 本方账号
            JDomUtils.addChild(body, "opp_acno", jsonObject.getString("opp_acno"));// 对方账号
            JDomUtils.addChild(body, "amt", jsonObject.getString("amt"));// 交易金额
            JDomUtils.addChild(body, "crdr_flag", jsonObject.getString("crdr_flag"));// 借贷标记
            JDomUtils.addChild(body, "balance", jsonObject.getString("balance"));// 余额
        } else { // 日切后
            JDomUtils.addChild(body, "tran_type", "0");// 交易查询类型
        }
        // The XML is written without a declaration in the request context charset, then wrapped by
        // Packer.buildCommonMsg into the final wire message.
        String xmlMessage = JDomUtils.root2StringWithoutXMLDeclaration
                (root, RequestContextUtils.getCharset());
        return Packer.buildCommonMsg(xmlMessage);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parserHead(root);

        // Only response code "0" counts as success. A null code also fails, since
        // equalsIgnoreCase(null) returns false, and the error text carries the code and the
        // message.
        if (!"0".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("单笔回单打印文件生成失败，响应码：%1$s，响应信息：%2$s。", "ReceiptCreateImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                            response.getResponseCode(), response.getResponseMessage()));
        }
        Element body = root.getChild("body");

        // A success code alone is not enough: a missing or childless body throws the same error as
        // a failed code.
        if (null == body || null == body.getChildren() || body.getChildren().size() == 0) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("单笔回单打印文件生成失败，响应码：%1$s，响应信息：%2$s。", "ReceiptCreateImpl_1", "ebg-receipt-banks-drcb-cmp", new Object[0]),
                            response.getResponseCode(), response.getResponseMessage()));
        }
        // Reads file_name first and falls back to ReportFileName when it is null or empty. If both
        // are absent, success is returned with that empty value.
        String file_name = body.getChildTextTrim("file_name");
        if (EBGStringUtils.isEmpty(file_name)) {
            file_name = body.getChildTextTrim("ReportFileName");
        }
        return BankReceiptResponseEB.success(file_name);
    }

    // 解析回单数据
    @Override
    public String recv(InputStream inputStream) {
        // The base class reads the raw stream, then Parser strips the bank's message wrapper
        // before parse sees it.
        return Parser.parseRecvMsg(super.recv(inputStream));
    }

    @Override
    public String getDeveloper() {
        return "kingdee";
    }

    @Override
    public String getBizCode() {
        return "548249";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The path, header and protocol here apply to every connection made for this request type.
        factory.setUri("/corporbank/httpAccess");
        factory.setHttpHeader("Content-Type", "text/xml; charset=UTF-8");
        factory.setProtocol("TCP");
    }

}
