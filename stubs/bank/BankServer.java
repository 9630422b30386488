// Stand-in for the bank and its front proxy: a small working replacement on loopback, for the example and the tests.
package bank;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Message port (frontProxy_Port): a message is 10 ASCII digits giving the byte length, then that
 * many GB18030 bytes, "00" and the XML. For tr_code 548249 it writes a print file of the receipt
 * into the receipt folder and answers ret_code "0" with file_name. The receipt folder is served over
 * SFTP (ftpPort, password login ftpUser/ftpPassword) and HTTP (receiptFile_Port, GET /name). A port
 * of 0 takes a free one.
 */
public class BankServer {
    private static final Charset GB18030 = Charset.forName("GB18030");
    private static final List<String> TRAN_TYPE_1_FIELDS = List.of("serial_no", "host_serial_no", "tr_acdt", "acno", "amt");

    private final Path receiptDir;
    private final ServerSocket messages;
    private final SshServer sftp = SshServer.setUpDefaultServer();
    private final HttpServer http;

    public BankServer(Properties settings, Path receiptDir) throws IOException {
        this.receiptDir = Files.createDirectories(receiptDir);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        messages = new ServerSocket(Integer.parseInt(settings.getProperty("frontProxy_Port")), 50, loopback);
        Thread thread = new Thread(this::serveMessages, "bank-messages");
        thread.setDaemon(true);
        thread.start();

        sftp.setHost(loopback.getHostAddress());
        sftp.setPort(Integer.parseInt(settings.getProperty("ftpPort")));
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        sftp.setPasswordAuthenticator((user, password, session) -> user.equals(settings.getProperty("ftpUser"))
                && password.equals(settings.getProperty("ftpPassword")));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(this.receiptDir.toAbsolutePath()));
        sftp.start();

        http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(settings.getProperty("receiptFile_Port"))), 0);
        http.createContext("/", this::serveFile);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(args[0], StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        Path dir = Path.of(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/drcb-bank-receipts");
        BankServer server = new BankServer(settings, dir);
        System.out.println("bank: messages on port " + server.messagePort() + ", SFTP on port " + server.sftpPort()
                + ", HTTP files on port " + server.filePort() + ", receipt folder " + dir.toAbsolutePath());
        Thread.currentThread().join();
    }

    public int messagePort() {
        return messages.getLocalPort();
    }

    public int sftpPort() {
        return sftp.getPort();
    }

    public int filePort() {
        return http.getAddress().getPort();
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = receiptDir.resolve(exchange.getRequestURI().getPath().substring(1));
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        }
        exchange.close();
    }

    private void serveMessages() {
        while (true) {
            try (Socket socket = messages.accept()) {
                InputStream in = socket.getInputStream();
                int length = Integer.parseInt(new String(in.readNBytes(10), StandardCharsets.US_ASCII).trim());
                String request = new String(in.readNBytes(length), GB18030).substring(2);
                byte[] answer = ("00" + answer(request)).getBytes(GB18030);
                OutputStream out = socket.getOutputStream();
                out.write(String.format("%010d", answer.length).getBytes(StandardCharsets.US_ASCII));
                out.write(answer);
            } catch (Exception e) {
                System.err.println("bank: " + e);
            }
        }
    }

    private String answer(String xml) throws Exception {
        Element ap = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        String trCode = ap.getChild("head").getChildTextTrim("tr_code");
        Element body = ap.getChild("body");
        if (!"548249".equals(trCode)) {
            return reply(trCode, "E001", "不支持的交易码：" + trCode, null);
        }
        if (body == null) {
            return reply(trCode, "E002", "缺少报文体", null);
        }
        List<String> needed = "1".equals(body.getChildTextTrim("tran_type")) ? TRAN_TYPE_1_FIELDS : List.of("serial_no");
        for (String field : needed) {
            String value = body.getChildTextTrim(field);
            if (value == null || value.isEmpty()) {
                return reply(trCode, "E002", "缺少字段：" + field, null);
            }
        }
        String fileName = body.getChildTextTrim("serial_no") + "_" + UUID.randomUUID().toString().substring(0, 8) + ".txt";
        StringBuilder print = new StringBuilder("电子回单\n");
        for (Element field : body.getChildren()) {
            print.append(field.getName()).append(": ").append(field.getTextTrim()).append('\n');
        }
        Files.writeString(receiptDir.resolve(fileName), print, StandardCharsets.UTF_8);
        return reply(trCode, "0", "交易成功", fileName);
    }

    private static String reply(String trCode, String retCode, String retInfo, String fileName) {
        Element ap = new Element("ap");
        Element head = new Element("head");
        ap.addContent(head);
        head.addContent(new Element("tr_code").setText(trCode));
        head.addContent(new Element("ret_code").setText(retCode));
        head.addContent(new Element("ret_info").setText(retInfo));
        if (fileName != null) {
            ap.addContent(new Element("body").addContent(new Element("file_name").setText(fileName)));
        }
        return new XMLOutputter().outputString(ap);
    }
}
