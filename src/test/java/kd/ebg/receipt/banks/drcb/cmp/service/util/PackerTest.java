/*
 * Checks the framing of a bank message in GB18030, the charset set in the context's parameters.
 * Packer.buildCommonMsg puts ten zero-padded digits with the XML's byte length, then the reserved
 * 00, before the XML. Parser.parseRecvMsg takes both off again, and Parser.parserHead reads
 * ret_code and ret_info from the head.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.junit.jupiter.api.Test;

class PackerTest {
    @Test
    void framesByByteLengthInTheBankCharsetAndParserUndoesIt() {
        ParameterImpl parameter = new ParameterImpl();
        // The length is counted in bytes of the charset named by this parameter, so it is set
        // before the message is built.
        parameter.setBankParameter("charset", "GB18030");
        EBContext.getContext().setParameter(parameter);
        String xml = "<ap><head><ret_code>E1</ret_code><ret_info>账号不存在</ret_info></head></ap>";

        String message = Packer.buildCommonMsg(xml);

        // 5 Chinese characters take 2 bytes each in GB18030: 73 characters are 78 bytes.
        assertEquals("0000000078" + "00" + xml, message);
        // Twelve characters come off: the ten length digits and the two reserved ones.
        assertEquals(xml, Parser.parseRecvMsg(message));
        BankResponse response = Parser.parserHead(JDomUtils.string2Root(Parser.parseRecvMsg(message), "GB18030"));
        assertEquals("E1", response.getResponseCode());
        assertEquals("账号不存在", response.getResponseMessage());
    }
}
