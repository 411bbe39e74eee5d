/*
 * Stand-in for the transaction-server region that the SOAP gateway (003_ws, TXConnector) calls.
 * It replaces the region's listener for inter-system calls: it answers the capability exchange,
 * checks the caller's user and password when users are given, runs the requested program and
 * sends back the program's new COMMAREA, speaking the protocol that the gateway's TXConnector and
 * its connector.data classes write and read.
 *
 * A program is an executable file of that name in the programs folder. It reads the COMMAREA on
 * its standard input and writes the new COMMAREA to its standard output. No such file answers
 * PGMIDERR; a non-zero exit status answers an abend whose code is "A" and the status in 3 digits.
 *
 * Usage: java region.RegionStandIn <port> <programs folder> [user=password ...]
 * It listens on InetAddress.getLocalHost(), the address the gateway dials.
 */
package region;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RegionStandIn {

    static final Charset EBCDIC = Charset.forName("Cp500");
    static final int NORMAL = 0x00, PGMIDERR = 0x01, NOTAUTH = 0xD6;

    private final File programs;
    private final Map<String, String> users;

    /**
     * @param users user name to password; empty means the region asks for no security
     */
    public RegionStandIn(File programs, Map<String, String> users) {
        this.programs = programs;
        this.users = users;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java region.RegionStandIn <port> <programs folder> [user=password ...]");
            System.exit(2);
        }
        Map<String, String> users = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq <= 0) {
                System.err.println("not user=password: " + args[i]);
                System.exit(2);
            }
            users.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLocalHost());
        System.out.println("Region stand-in on " + server.getLocalSocketAddress() + ", programs in "
                + new File(args[1]).getAbsolutePath() + (users.isEmpty() ? ", no security" : ", verify security"));
        new RegionStandIn(new File(args[1]), users).serve(server);
    }

    /**
     * Accepts connections until the server socket is closed, one thread a connection.
     */
    public void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> converse(socket));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("accept failed: " + e);
                }
            }
        }
    }

    /**
     * Capability exchange, then calls, until the close message (no payload) or the end of the
     * stream.
     */
    private void converse(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] message;
            while ((message = readMessage(in)) != null && message.length >= 6) {
                ByteBuffer payload = ByteBuffer.wrap(message);
                byte[] reply = payload.getShort(4) == 1 ? is2() : call(payload);
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            System.err.println("connection failed: " + e);
        }
    }

    /**
     * The payload of the next message, or null at the end of the stream.
     */
    private static byte[] readMessage(InputStream in) throws IOException {
        StringBuilder header = new StringBuilder();
        int c;
        while (!header.toString().endsWith("\r\n\r\n")) {
            if ((c = in.read()) < 0) {
                return null;
            }
            header.append((char) c);
        }
        int length = 0;
        for (String line : header.toString().split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] payload = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(payload, read, length - read);
            if (n < 0) {
                return null;
            }
            read += n;
        }
        return payload;
    }

    /**
     * Capability exchange reply: OK, asking for verify security (user and password) when users
     * are set.
     */
    private byte[] is2() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(56);
        d.writeShort(2);
        d.writeByte(1); // major
        d.writeByte(1); // minor
        d.writeByte(1); // response OK
        d.writeByte(0); // reason
        d.writeInt(1); // max sessions
        d.writeByte(1); // protocols
        d.writeByte(0); // functions
        d.write(new byte[6]);
        byte[] blankName = new byte[8];
        Arrays.fill(blankName, (byte) 0x40);
        for (int i = 0; i < 4; i++) {
            d.write(blankName); // client and server network and applid names
        }
        d.writeByte(1); // recovery
        d.writeByte(users.isEmpty() ? 0 : 0x80);
        return bytes.toByteArray();
    }

    /**
     * An optional security structure (type 8) followed by the program call (type 0x43).
     */
    private byte[] call(ByteBuffer payload) throws IOException {
        int pos = 0;
        String user = null, password = null;
        if (payload.getShort(4) == 8) {
            pos = payload.getInt(0);
            Map<Integer, byte[]> security = variables(payload, 6, pos);
            if (security.containsKey(1)) {
                user = new String(security.get(1), EBCDIC).trim();
            }
            byte[] data = security.get(2);
            if (data != null) {
                // unmask: p[0] = m[0] ^ 0xFF, p[i] = m[i] ^ p[i-1]
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ (i == 0 ? 0xFF : data[i - 1]));
                }
                password = new String(data, EBCDIC);
            }
        }
        Map<Integer, byte[]> request = variables(payload, pos + 6 + (payload.get(pos + 6) & 0xFF), pos + payload.getInt(pos));
        String program = request.containsKey(2) ? new String(request.get(2), EBCDIC).trim() : null;
        byte[] commArea = request.getOrDefault(6, new byte[0]);
        if (!users.isEmpty() && (user == null || !users.containsKey(user) || !users.get(user).equals(password))) {
            System.out.println(program + ": user " + user + " not authorized");
            return is43Reply(NOTAUTH, 0, null);
        }
        File file = program == null ? null : new File(programs, program);
        if (file == null || !file.isFile() || !file.canExecute()) {
            System.out.println(program + ": no such program");
            return is43Reply(PGMIDERR, 0, null);
        }
        return run(program, file, commArea);
    }

    /**
     * The variables from v to end: each a short length that counts its 3 header bytes, a byte
     * type, then the data.
     */
    private static Map<Integer, byte[]> variables(ByteBuffer payload, int v, int end) {
        Map<Integer, byte[]> variables = new HashMap<>();
        for (int length; v + 3 <= end && (length = payload.getShort(v) & 0xFFFF) >= 3; v += length) {
            variables.put((int) payload.get(v + 2), Arrays.copyOfRange(payload.array(), v + 3, v + length));
        }
        return variables;
    }

    private byte[] run(String program, File file, byte[] commArea) throws IOException {
        Process process = new ProcessBuilder(file.getAbsolutePath()).directory(programs)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Thread writer = new Thread(() -> {
            try (OutputStream stdin = process.getOutputStream()) {
                stdin.write(commArea);
            } catch (IOException e) {
                // the program stopped reading its input
            }
        });
        writer.start();
        byte[] output = process.getInputStream().readAllBytes();
        int status;
        try {
            writer.join();
            status = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            throw new IOException("interrupted while running " + program, e);
        }
        if (status != 0) {
            String abendCode = String.format("A%03d", status % 1000);
            System.out.println(program + ": abend " + abendCode);
            return is43Reply(NORMAL, 0x0C, abendCode.getBytes(EBCDIC));
        }
        System.out.println(program + ": ran, " + commArea.length + " bytes in, " + output.length + " bytes out");
        return is43Reply(NORMAL, 0x06, output);
    }

    /**
     * Program call reply: a DPL header with one error code byte, then an optional variable (0x06
     * COMMAREA or 0x0C abend code).
     */
    private static byte[] is43Reply(int errorCode, int variableType, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(14 + (data == null ? 0 : data.length + 3));
        d.writeShort(0x43);
        d.writeByte(8); // header length, counting itself
        d.writeByte(0); // status
        d.writeByte(0x0E); // DPL
        d.writeByte(0x02);
        d.writeShort(0);
        d.writeByte(1); // one error code byte
        d.writeByte(errorCode);
        if (data != null) {
            d.writeShort(data.length + 3);
            d.writeByte(variableType);
            d.write(data);
        }
        return bytes.toByteArray();
    }
}
