/*
 * Drives ReceiptCreateImpl against BankServer with the sftp login. A detail dated two days back
 * must give a tran_type 1 print carrying the detail's fields, and a detail dated today a tran_type
 * 0 print. It also checks that a bank refusal reaches the caller as an exception with the code and
 * the missing field, and it parses two ready answers directly.
 */
package kd.ebg.receipt.banks.drcb.cmp.service.receipt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;

import kd.ebg.receipt.banks.drcb.cmp.BankFixture;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReceiptCreateImplTest {
    /**
     * Carries all five fields BankServer needs for tran_type 1. The print shows acno: 6222, so the
     * detail's accNo is sent under the element name acno.
     */
    private static final String DETAIL = "{\"serial_no\":\"S1\",\"host_serial_no\":\"H1\",\"tr_acdt\":\"20261214\",\"tr_time\":\"101500\","
            + "\"accNo\":\"6222\",\"opp_acno\":\"7333\",\"amt\":\"12.50\",\"crdr_flag\":\"C\",\"balance\":\"900.00\"}";
    private final ReceiptCreateImpl create = new ReceiptCreateImpl();

    @BeforeEach
    void login() {
        BankFixture.login("sftp");
    }

    private static BankReceiptRequest request(LocalDate transDate, String json) {
        return BankReceiptRequest.builder().accNo("6222").transDate(transDate).requestStr(json).build();
    }

    @Test
    void asksTheBankForThePrintFileOfOneReceipt() throws Exception {
        // The returned value is the bank's file name, resolved in the folder BankServer writes its
        // prints into.
        String fileName = (String) create.doBiz(request(LocalDate.now().minusDays(2), DETAIL)).getData();
        String print = Files.readString(BankFixture.RECEIPTS.resolve(fileName));
        assertTrue(print.contains("tran_type: 1") && print.contains("host_serial_no: H1") && print.contains("acno: 6222")
                && print.contains("balance: 900.00"), print);

        // Dated today, the request is tran_type 0, for which BankServer needs only serial_no, so a
        // detail with just S2 is accepted.
        String today = (String) create.doBiz(request(LocalDate.now(), "{\"serial_no\":\"S2\"}")).getData();
        assertTrue(Files.readString(BankFixture.RECEIPTS.resolve(today)).contains("tran_type: 0"));
    }

    @Test
    void bankErrorsAndFileNameFallback() {
        // Two days back makes this tran_type 1, and S3 lacks host_serial_no, so BankServer answers
        // E002. The exception text carries that code and the field's name.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> create.doBiz(request(LocalDate.now().minusDays(2), "{\"serial_no\":\"S3\"}")));
        assertTrue(refused.getMessage().contains("E002") && refused.getMessage().contains("host_serial_no"), refused.getMessage());

        String head = "<ap><head><ret_code>0</ret_code><ret_info>成功</ret_info></head>";
        // parse is called with a null first argument and the answer text. A success head without a
        // body still fails, with both 响应码 and 响应信息 in the message.
        RuntimeException noBody = assertThrows(RuntimeException.class, () -> create.parse(null, head + "</ap>"));
        assertTrue(noBody.getMessage().contains("响应码：0，响应信息：成功"), noBody.getMessage());
        // With a body present, the file name is read from ReportFileName.
        assertEquals("r.pdf", create.parse(null, head + "<body><ReportFileName>r.pdf</ReportFileName></body></ap>").getData());
    }
}
