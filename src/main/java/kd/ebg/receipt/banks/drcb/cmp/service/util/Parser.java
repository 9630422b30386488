/*
 * Reads bank answers. parseRecvMsg undoes Packer.buildCommonMsg: it drops the ten-character
 * length and the two reserved characters "00" and returns the XML. parserHead reads the answer's
 * head/ret_code and head/ret_info into a BankResponse.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.util;

import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom2.Element;

public class Parser {
    /**
     * 去掉报文长度及预留位(00)
     */
    public static String parseRecvMsg(String recvMsg) {
        return recvMsg.substring(12);
    }

    /**
     * 解析响应报文头
     */
    public static BankResponse parserHead(Element root) {
        Element head = root.getChild("head");
        BankResponse response = new BankResponse();
        response.setResponseCode(head.getChildTextTrim("ret_code"));
        response.setResponseMessage(head.getChildTextTrim("ret_info"));
        return response;
    }
}
