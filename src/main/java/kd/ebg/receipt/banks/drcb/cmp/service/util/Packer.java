/*
 * Builds the XML request header for bank messages and frames a message with a byte-length prefix.
 * createHead returns an "ap" root whose "head" child carries the transaction code, request number,
 * current date and time, and fixed flags, and callers add the body. buildCommonMsg puts "00"
 * before the XML, measures that text in bytes using the "charset" bank parameter, and prepends the
 * length formatted to ten characters. Both length helpers need the charset to be set in the
 * request context first.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.util;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringFormater;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

import org.jdom2.Element;

public class Packer {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(Packer.class);
    /**
     * 构造请求报文头
     */
    public static Element createHead(String tr_code, String req_no) {
        Element ap = JDomUtils.createRoot("ap");
        Element head = JDomUtils.addChild(ap, "head");

        JDomUtils.addChild(head, "tr_code", tr_code);//交易码
        JDomUtils.addChild(head, "cms_corp_no", "");//	银企代码，网银生成模块时由银行提供给签约企业
        JDomUtils.addChild(head, "user_no", "");//用户编号
        JDomUtils.addChild(head, "org_code", "");//组织机构代码
        JDomUtils.addChild(head, "serial_no", "");//报文顺序号
        JDomUtils.addChild(head, "req_no", req_no);//请求号
        // Date and time come from the JVM's local clock at the moment of the call, formatted as
        // yyyyMMdd and HHmmss.
        JDomUtils.addChild(head, "tr_acdt", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//交易日期
        JDomUtils.addChild(head, "tr_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));//交易时间
        JDomUtils.addChild(head, "channel", "5");//企业网银 固定值5
        JDomUtils.addChild(head, "sign", "0");//签约客户银企通信密钥ID， 签名时必输 否则为0
        JDomUtils.addChild(head, "file_flag", "0");//报文是否带附件  是为1 否为0
        JDomUtils.addChild(head, "reserved", "");
        return ap;
    }

    /**
     * 根据传进来的报文附加长度信息
     */
    public static String buildCommonMsg(String xmlStr) {
        String buffer;
        int msgBodyLen;
        String msgHead;
        int digital = 10;
        //预留两个长度(00)
        buffer = "00" + xmlStr;
        msgBodyLen = getLength(buffer);
        msgHead = formatLen(String.valueOf(msgBodyLen), digital);
        return msgHead + buffer;
    }

    /**
     * 计算字符串的字节数
     */
    public static int getLength(String str) {
        // Counts bytes in the bank charset, so a multibyte character counts as more than one. Any
        // failure, including a missing or unsupported charset, is logged and thrown.
        String encoding = RequestContextUtils.getBankParameterValue("charset");
        try {
            return str.getBytes(encoding).length;
        } catch (Exception e) {
            log.error("获取字符串长度出错：" + str + ", encoding:" + encoding, e);
            throw new ReceiptException("获取字符串长度出错，encoding:" + encoding, e);
        }
    }

    /**
     * 格式化字符串
     */
    public static String formatLen(String msgLen, int len) {
        // On failure it logs and throws, so no message goes out without its length prefix.
        try {
            String encoding = RequestContextUtils.getBankParameterValue("charset");
            return StringFormater.formatLen(msgLen, len, true, '0', encoding);
        } catch (Exception e) {
            log.error("格式化字符串出错。", e);
            throw new ReceiptException("格式化字符串出错。", e);
        }
    }

}
