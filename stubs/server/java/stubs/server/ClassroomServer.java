/*
 * Stand-in for the classroom ("interactive") server that the app's tablets talk to during a lesson.
 * It replaces the school's real classroom server, which cannot be had. Plain JDK Java, listening on
 * 127.0.0.1 (or the address -Dstubs.listen names); run it with main() or start it in-process with start().
 *
 * What it does, following the protocol the app's code speaks (service/SocketCommandExecutor,
 * DatagramCmdExecutor, CommandSender and the raw-socket senders):
 *  - TCP 54335, teacher orders (one frame per connection: u16 length, u16 0x5C5C, u8 order,
 *    9 bytes user id, u8 sync flag, body). Orders 17/80/107/110 open the lesson of a class and are
 *    answered with message 18 (0 = ok, 1 = another teacher holds the class); before that, the
 *    orders go to the teacher's class as the school has it. Order 81 ends the lesson. Order 20 and the
 *    other class orders become command datagrams to every student (UDP 54322: u16 0x5C5C,
 *    9 bytes class id, u8 command, u8 sync flag, u8 1, i32 sequence, payload), in the payload form
 *    the student side reads. Rebroadcast and postil orders go to the devices as TCP messages.
 *    Order 125 sets the state that the server heartbeats carry; 85/13 switch sync on and off
 *    (other orders of an open lesson carry the teacher's sync flag, off out of a lesson; while it is off,
 *    page turns 7 and 109 are not passed on); a resource (20/96) is passed on only when pushed (quality 1);
 *    35, 36, 38 and 41 are answered, from the papers submitted since the exercise started (mode 8),
 *    with the exercise statistics (33), the students who chose an option of a question (37), one
 *    student's answers (39) and the score list (40); in a treasure
 *    hunt 58 and 59 with one student's box results (58) and a question's option counts among the students who answered that box (59).
 *  - TCP 54337, student orders: heartbeat 4 (the student is recorded as online and the teacher gets
 *    the status list, message 19, and the online count, 88) and postil 116 (passed on as 117).
 *  - UDP 54334, students' answers and results: 50, 77, 9, 61, 104, 116 are passed on to the teacher
 *    as 50, 79, 24, 24, 104, 116; the student who answered (50) gets its place (51), the one who
 *    chose a group (77) the result (78), the one who submitted a paper (9, 61) the outcome (10).
 *    Game results: a treasure box (60) gives the student its place (43) and the teacher the
 *    ranking (62) and every box's opened and failed counts (63; order 44 asks who they are, 44); a challenge level passed (90) or lost (124) gives the student its place (122)
 *    and the teacher every player's progress (92), and every student each level's fastest player (95).
 *  - Every 10 s a server heartbeat (command 3: lesson id, state, and for a running poll its
 *    settings: 6 answer round flag [question], 8 vote counts, 9 questionnaire) to every student, and the
 *    status list (19: each student's status and whether it is rebroadcast) to the teacher; a student
 *    not heard from for 45 s is reported offline. The students are named as the school's class list does.
 *  - TCP 54338, the screen stream (u32 length, u16 0x5C5C, 9 bytes sender id, JPEG): the latest
 *    frame of each sender is kept and passed on to the viewers of that sender (a viewer is a
 *    connection whose first frame carries no image; its id names the sender it watches, or is empty
 *    for all).
 *  - TCP 13213, the debug order of NetOrder: the position is logged.
 * Devices are reached at the address they connect from; their ports (TCP 54336 for both roles,
 * UDP 54322 for students) can be changed for tests through the static fields below.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ClassroomServer {

    public static final int MAGIC = 0x5C5C;
    public static final int TEACHER_PORT = 54335;
    public static final int STUDENT_PORT = 54337;
    public static final int SUBMIT_PORT = 54334;
    public static final int SCREEN_PORT = 54338;
    public static final int ORDER_PORT = 13213;

    /** port the devices listen on for TCP messages */
    public static int deviceTcpPort = 54336;
    /** port the students listen on for command datagrams */
    public static int studentUdpPort = 54322;
    /** seconds between server heartbeats, and before a silent student counts as offline */
    public static int heartbeatSeconds = 10;
    public static int offlineSeconds = 45;

    private static ClassroomServer running;

    private final InetAddress host;
    private final List<ServerSocket> serverSockets = new ArrayList<>();
    private DatagramSocket submitSocket;
    private DatagramSocket commandSocket;
    private ScheduledExecutorService timer;
    private volatile boolean stopped;

    // lesson state
    private String teacherId;
    private InetAddress teacherAddress;
    private String classId = "";
    private String lessonId = "";
    private boolean sync;
    private boolean locked;
    private int teacherStatus = 4;
    private String activityId = "";
    /** what the heartbeats of a running poll carry: the answer round's question (null: none), vote, questionnaire */
    private byte[] answerQuestion;
    private byte[] voteSetting = { 0, 0, 0 };
    private byte[] pollSetting = { 0, 0 };
    private int sequence;
    private int updateNum;
    /** places given out in the running answer-device round (reset by order 48) */
    private int answerPlace;

    /** students by id (the name their heartbeat carries), in the order first heard */
    private final Map<String, Student> students = new LinkedHashMap<>();
    /** exercise answers by student id */
    private final Map<String, byte[]> answers = new LinkedHashMap<>();
    /** treasure hunt: total score by user id, who opened each box (in order) and who failed it, the box count */
    private final Map<String, Integer> gameScores = new LinkedHashMap<>();
    private final Map<Integer, List<String>> boxOpeners = new LinkedHashMap<>();
    private final Map<Integer, List<String>> boxFailers = new LinkedHashMap<>();
    private int boxCount;
    /** level challenge by user id: level passed, time spent, out of lives */
    private final Map<String, int[]> challengers = new java.util.TreeMap<>();
    /** level challenge by level: the class-list place of its fastest player and that player's time on it */
    private final Map<Integer, int[]> fastest = new java.util.TreeMap<>();
    /** the students whose screens are rebroadcast */
    private final java.util.Set<String> rebroadcast = new java.util.HashSet<>();
    /** latest screen frame by sender id */
    private final Map<String, byte[]> frames = new ConcurrentHashMap<>();
    private final List<Viewer> viewers = new CopyOnWriteArrayList<>();
    /** what happened, one line each, for logs and tests */
    private final List<String> events = new CopyOnWriteArrayList<>();

    static final class Student {
        final String id;
        InetAddress address;
        int kind = 2;
        long lastSeen;

        Student(String id) {
            this.id = id;
        }
    }

    static final class Viewer {
        final String watched;
        final OutputStream out;

        Viewer(String watched, OutputStream out) {
            this.watched = watched;
            this.out = out;
        }
    }

    private ClassroomServer(InetAddress host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("classroom server stand-in listening on " + SchoolServer.LISTEN + " ports " + TEACHER_PORT + ", "
                + STUDENT_PORT + ", " + SUBMIT_PORT + "/udp, " + SCREEN_PORT + ", " + ORDER_PORT);
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 or -Dstubs.listen's address (once; later calls return the running one). */
    public static synchronized ClassroomServer start() throws IOException {
        if (running == null) {
            ClassroomServer server = new ClassroomServer(InetAddress.getByName(SchoolServer.LISTEN));
            server.open();
            running = server;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public List<String> events() {
        return events;
    }

    public synchronized boolean isOnline(String studentId) {
        Student student = students.get(studentId);
        return student != null && student.kind != 2;
    }

    public byte[] latestFrame(String senderId) {
        return frames.get(senderId);
    }

    private void open() throws IOException {
        listen(TEACHER_PORT, this::teacherConnection);
        listen(STUDENT_PORT, this::studentConnection);
        listen(SCREEN_PORT, this::screenConnection);
        listen(ORDER_PORT, this::orderConnection);
        submitSocket = new DatagramSocket(new InetSocketAddress(host, SUBMIT_PORT));
        commandSocket = new DatagramSocket(new InetSocketAddress(host, 0));
        Thread submitThread = new Thread(this::receiveSubmissions, "classroom-udp");
        submitThread.setDaemon(true);
        submitThread.start();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "classroom-heartbeat");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::heartbeat, heartbeatSeconds, heartbeatSeconds, TimeUnit.SECONDS);
    }

    private void close() {
        stopped = true;
        timer.shutdownNow();
        for (ServerSocket socket : serverSockets) {
            try {
                socket.close();
            } catch (IOException e) {
                log("close " + e);
            }
        }
        submitSocket.close();
        commandSocket.close();
    }

    interface ConnectionHandler {
        void handle(Socket socket) throws IOException;
    }

    private void listen(int port, ConnectionHandler handler) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(host, port));
        serverSockets.add(serverSocket);
        Thread thread = new Thread(() -> {
            while (!stopped) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> {
                        try {
                            handler.handle(socket);
                        } catch (IOException e) {
                            log("port " + port + ": " + e);
                        } finally {
                            try {
                                if (!socket.isClosed() && port != SCREEN_PORT) {
                                    socket.close();
                                }
                            } catch (IOException e) {
                                log("close " + e);
                            }
                        }
                    }, "classroom-" + port + "-conn");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    if (!stopped) {
                        log("accept on " + port + ": " + e);
                    }
                }
            }
        }, "classroom-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void log(String line) {
        events.add(line);
        System.out.println("[classroom] " + line);
    }

    // ---------------------------------------------------------------- frames

    /** Reads one device frame: returns type and body (the bytes after the type). */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        if (length < 5) {
            throw new IOException("short frame " + length);
        }
        int magic = in.readUnsignedShort();
        if (magic != MAGIC) {
            throw new IOException("bad magic " + Integer.toHexString(magic));
        }
        byte[] rest = new byte[length - 4];
        in.readFully(rest);
        return rest;
    }

    /** A server-to-device frame: u16 length, u16 0x5C5C, u8 type, payload. */
    static byte[] deviceFrame(int type, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = 5 + payload.length;
        out.write(length >> 8);
        out.write(length);
        out.write(MAGIC >> 8);
        out.write(MAGIC);
        out.write(type);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    private void sendTcp(InetAddress address, int type, byte[] payload) {
        if (address == null) {
            return;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, deviceTcpPort), 3000);
            socket.getOutputStream().write(deviceFrame(type, payload));
            socket.getOutputStream().flush();
        } catch (IOException e) {
            log("send message " + type + " to " + address.getHostAddress() + " failed: " + e);
        }
    }

    private void toTeacher(int type, byte[] payload) {
        InetAddress address;
        synchronized (this) {
            address = teacherAddress;
        }
        log("to teacher: message " + type);
        sendTcp(address, type, payload);
    }

    private void toStudentsTcp(int type, byte[] payload, InetAddress except) {
        for (InetAddress address : studentAddresses()) {
            if (!address.equals(except)) {
                sendTcp(address, type, payload);
            }
        }
    }

    private synchronized List<InetAddress> studentAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        for (Student student : students.values()) {
            if (student.address != null && !addresses.contains(student.address)) {
                addresses.add(student.address);
            }
        }
        return addresses;
    }

    /** A command datagram to every student; withSequence false for heartbeats. */
    private void toStudents(int command, byte[] payload, boolean withSequence) {
        byte[] data = commandDatagram(command, payload, withSequence);
        if (command != 3) {
            log("to students: command " + command + " (" + payload.length + " bytes)");
        }
        for (InetAddress address : studentAddresses()) {
            sendDatagram(address, command, data);
        }
    }

    /** A command datagram without sequence number to one student: the replies to its submissions. */
    private void toStudent(InetAddress address, int command, byte[] payload) {
        byte[] data = commandDatagram(command, payload, false);
        log("to student " + address.getHostAddress() + ": command " + command);
        sendDatagram(address, command, data);
    }

    /** u16 0x5C5C, 9 bytes class id, u8 command, u8 sync flag, u8 1 and i32 sequence (or u8 0), payload. */
    private byte[] commandDatagram(int command, byte[] payload, boolean withSequence) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] classBytes;
        boolean syncFlag;
        int seq = 0;
        synchronized (this) {
            classBytes = fixed(classId, 9);
            syncFlag = sync;
            if (withSequence) {
                seq = ++sequence;
            }
        }
        out.write(MAGIC >> 8);
        out.write(MAGIC);
        out.write(classBytes, 0, 9);
        out.write(command);
        out.write(syncFlag ? 1 : 0);
        out.write(withSequence ? 1 : 0);
        if (withSequence) {
            out.write(seq >> 24);
            out.write(seq >> 16);
            out.write(seq >> 8);
            out.write(seq);
        }
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    private void sendDatagram(InetAddress address, int command, byte[] data) {
        try {
            commandSocket.send(new DatagramPacket(data, data.length, address, studentUdpPort));
        } catch (IOException e) {
            log("send command " + command + " failed: " + e);
        }
    }

    static byte[] fixed(String text, int length) {
        byte[] out = new byte[length];
        if (text != null) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, out, 0, Math.min(length, bytes.length));
        }
        return out;
    }

    static String text(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static byte[] lengthPrefixed(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return concat(new byte[] { (byte) bytes.length }, bytes);
    }

    // ---------------------------------------------------------------- teacher

    private void teacherConnection(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] rest = readFrame(in);
        int order = rest[0] & 0xFF;
        String userId = text(Arrays.copyOfRange(rest, 1, 10));
        boolean syncFlag = rest[10] == 1;
        byte[] body = Arrays.copyOfRange(rest, 11, rest.length);
        teacherOrder(socket.getInetAddress(), userId, order, syncFlag, body);
    }

    private void teacherOrder(InetAddress address, String userId, int order, boolean syncFlag, byte[] body)
            throws IOException {
        log("teacher " + userId + " order " + order);
        if (order != 13 && order != 85) {
            // every teacher frame says whether sync is on; 85 and 13 switch it themselves, and no
            // student is synced while no lesson is open
            synchronized (this) {
                sync = syncFlag && teacherId != null;
            }
        }
        synchronized (this) {
            if (classId.isEmpty()) {
                // before a lesson is opened, the orders go to the teacher's own class (a push from
                // the lesson overview), and the class's answers to that teacher
                classId = SchoolServer.classOf(userId);
                teacherAddress = address;
            }
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        switch (order) {
        case 17:
        case 80:
        case 107:
        case 110: {
            in.readFully(new byte[in.readUnsignedByte()]);
            byte[] lesson = new byte[9];
            in.readFully(lesson);
            byte[] clazz = new byte[9];
            in.readFully(clazz);
            int result;
            synchronized (this) {
                if (teacherId != null && !teacherId.equals(userId) && classId.equals(text(clazz))) {
                    result = 1;
                } else {
                    result = 0;
                    teacherId = userId;
                    teacherAddress = address;
                    classId = text(clazz);
                    lessonId = text(lesson);
                }
            }
            if (result == 1) {
                sendTcp(address, 18, new byte[] { 1 });
                return;
            }
            toTeacher(18, new byte[] { 0 });
            reportStudents();
            return;
        }
        case 72:
            synchronized (this) {
                if (userId.equals(teacherId)) {
                    teacherAddress = address;
                }
            }
            return;
        case 20:
            modeOrder(in.readUnsignedByte(), in, body);
            return;
        case 85:
            synchronized (this) {
                sync = true;
            }
            heartbeat();
            return;
        case 13:
            synchronized (this) {
                sync = false;
            }
            toStudents(13, new byte[] { 0 }, true);
            return;
        case 14:
        case 49:
            synchronized (this) {
                answerQuestion = null;
            }
            toStudents(order, order == 14 ? concat(new byte[] { 1 }, fixed("000000000", 9)) : body, true);
            return;
        case 48:
            // the question id the teacher picked (9 bytes)
            byte[] question = body.length >= 9 ? Arrays.copyOf(body, 9) : fixed("000000000", 9);
            synchronized (this) {
                answerPlace = 0;
                answerQuestion = question;
            }
            toStudents(48, question, true);
            return;
        case 103:
        case 115:
            // vote (candidates, ballots) or questionnaire (options, points) settings, two u16
            synchronized (this) {
                if (order == 103) {
                    voteSetting = new byte[] { body[1], body[3], 0 };
                } else {
                    pollSetting = new byte[] { body[1], body[3] };
                }
            }
            toStudents(order, order == 103 ? concat(body, new byte[] { 0 }) : body, true);
            return;
        case 125:
            synchronized (this) {
                teacherStatus = body[0];
            }
            return;
        case 22:
            synchronized (this) {
                answers.clear();
            }
            toStudents(22, body, true);
            return;
        case 35:
            toTeacher(33, exerciseStatistics());
            return;
        case 44:
            // the box (question index) whose students the teacher looks at
            toTeacher(44, boxStudents(body[0] & 0xFF));
            return;
        case 58:
            // one student's treasure result (u8 length, id): message 58, the id, then per box
            // (question) 1 opened, 0 failed, -1 not tried
            toTeacher(58, concat(Arrays.copyOf(body, 1 + body[0]), boxResults(new String(body, 1, body[0], StandardCharsets.UTF_8))));
            return;
        case 59: {
            // the option counts of one question (u8 index) from the students' results: message 59,
            // u8 count of the students who answered that box (who opened or failed it: every paper flags
            // every question answered), then answered, counts of options A..F and of correct answers
            int box = body[0] & 0xFF;
            byte[] rates;
            synchronized (this) {
                int answered = boxOpeners.getOrDefault(box, List.of()).size() + boxFailers.getOrDefault(box, List.of()).size();
                rates = concat(new byte[] { (byte) answered }, questionStatistics(box));
            }
            toTeacher(59, rates);
            return;
        }
        case 36: {
            // u16 question, u8 option (0 A .. 5 F, 6 right): the students whose result has that
            // flag (0x40 >> option) on that question, message 37: u16 count, then the ids
            int q = in.readUnsignedShort();
            int flag = 0x40 >> in.readUnsignedByte();
            List<String> chosen = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<String, byte[]> entry : answers.entrySet()) {
                    byte[] data = entry.getValue();
                    if (q + 2 < data.length - 1 && (data[q + 2] & flag) != 0) {
                        chosen.add(entry.getKey());
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(chosen.size() >> 8);
            out.write(chosen.size());
            for (String id : chosen) {
                byte[] bytes = lengthPrefixed(id);
                out.write(bytes, 0, bytes.length);
            }
            toTeacher(37, out.toByteArray());
            return;
        }
        case 41: {
            // the score list: u16 count, then per student by falling score (the last byte of its
            // result): id, u16 score
            List<Map.Entry<String, byte[]>> list;
            synchronized (this) {
                list = new ArrayList<>(answers.entrySet());
            }
            list.sort((a, b) -> (b.getValue()[b.getValue().length - 1] & 0xFF) - (a.getValue()[a.getValue().length - 1] & 0xFF));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(list.size() >> 8);
            out.write(list.size());
            for (Map.Entry<String, byte[]> entry : list) {
                byte[] id = lengthPrefixed(entry.getKey());
                out.write(id, 0, id.length);
                out.write(0);
                out.write(entry.getValue()[entry.getValue().length - 1] & 0xFF);
            }
            toStudents(41, body, true);
            toTeacher(40, out.toByteArray());
            return;
        }
        case 38: {
            String studentId = new String(body, 1, body[0], StandardCharsets.UTF_8);
            byte[] data;
            synchronized (this) {
                data = answers.get(studentId);
            }
            // the student's choices, one byte per question (the result without its count and score)
            data = data == null || data.length < 3 ? new byte[0] : Arrays.copyOfRange(data, 2, data.length - 1);
            toTeacher(39, concat(new byte[] { (byte) (data.length >> 8), (byte) data.length }, data));
            return;
        }
        case 105:
            toStudentsTcp(105, new byte[0], null);
            toTeacher(105, new byte[0]);
            return;
        case 116:
            // a postil sent from the teacher's tablet goes to the students
            toStudentsTcp(117, body, null);
            return;
        case 81:
            // the lesson ends, and with it the rebroadcast and sync (the students are released)
            synchronized (this) {
                rebroadcast.clear();
                teacherId = null;
                sync = false;
            }
            toStudents(order, body, true);
            return;
        default:
            // every other class order reaches the students as the command of the same number
            toStudents(order, body, true);
        }
    }

    /** Order 20: the mode byte is the student command. */
    private void modeOrder(int mode, DataInputStream in, byte[] body) throws IOException {
        byte[] rest = Arrays.copyOfRange(body, 1, body.length);
        switch (mode) {
        case 5:
            synchronized (this) {
                locked = true;
            }
            toStudents(5, new byte[0], true);
            return;
        case 6:
            synchronized (this) {
                locked = false;
            }
            toStudents(6, new byte[0], true);
            return;
        case 11:
        case 12:
        case 113:
        case 118:
        case 119:
        case 120:
            // rebroadcast and comment rebroadcast: the devices get the list as a message; the
            // status list tells the teacher who is rebroadcast (11 and 113 start, 12 stops)
            if (mode == 11 || mode == 12 || mode == 113) {
                List<String> listed = ids(rest);
                synchronized (this) {
                    if (mode == 12) {
                        rebroadcast.removeAll(listed);
                    } else {
                        rebroadcast.addAll(listed);
                    }
                }
            }
            toStudentsTcp(mode, rest, null);
            toTeacher(mode, rest);
            return;
        case 16:
        case 52:
            toStudentsTcp(mode, rest, null);
            return;
        case 114: {
            toStudentsTcp(mode, rest, null);
            // the featured user is the last one of the list
            List<String> listed = ids(rest);
            toTeacher(114, lengthPrefixed(listed.isEmpty() ? "" : listed.get(listed.size() - 1)));
            return;
        }
        case 115:
            toStudentsTcp(mode, rest, null);
            toTeacher(115, new byte[0]);
            return;
        case 82:
            // token 9 (the activity), logged in, quality, rank, cache: the students get it without the
            // quality; the heartbeats of state 5 name the activity
            synchronized (this) {
                activityId = text(Arrays.copyOfRange(rest, 0, 9));
            }
            toStudents(82, concat(Arrays.copyOfRange(rest, 0, 10), Arrays.copyOfRange(rest, 11, rest.length)), true);
            return;
        case 93:
            // challenge 9, lesson 9, rule, level, time: without the rule
            synchronized (this) {
                challengers.clear();
                fastest.clear();
            }
            toStudents(93, concat(Arrays.copyOfRange(rest, 0, 18), Arrays.copyOfRange(rest, 19, rest.length)), true);
            return;
        case 96:
            // resource 9, font size, quality: only what the teacher pushes (quality 1; opening a
            // resource sends 0) reaches the students, without the quality
            if (rest[10] == 1) {
                toStudents(96, Arrays.copyOfRange(rest, 0, 10), true);
            }
            return;
        case 101:
            // url 9, font size, quality, device 9: without the quality
            toStudents(101, concat(Arrays.copyOfRange(rest, 0, 10), Arrays.copyOfRange(rest, 11, rest.length)), true);
            return;
        case 126: {
            // theme 9, u16 length, language, volume: theme, lesson id, length, language
            String lesson;
            synchronized (this) {
                lesson = lessonId;
                gameScores.clear();
                boxOpeners.clear();
                boxFailers.clear();
                answers.clear();
                boxCount = rest[rest.length - 1] & 0xFF;
            }
            toStudents(126, concat(Arrays.copyOfRange(rest, 0, 9), fixed(lesson, 9),
                    Arrays.copyOfRange(rest, 9, rest.length - 1)), true);
            return;
        }
        case 7:
        case 109:
            // page turns and animation steps reach the students only while sync is on
            if (sync) {
                toStudents(mode, rest, true);
            }
            return;
        case 8:
            // an exercise starts afresh: the papers submitted before (a challenge's too) are not its answers
            synchronized (this) {
                answers.clear();
            }
            toStudents(mode, rest, true);
            return;
        default:
            // 64/65 (roll call), 66, 67, 83, 97, 98, 102 keep their body
            toStudents(mode, rest, true);
        }
    }

    /** A list of user ids: u8 count, then each id (u8 length, bytes). */
    private static List<String> ids(byte[] list) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(list));
        List<String> out = new ArrayList<>();
        for (int count = in.readUnsignedByte(); count > 0; count--) {
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            out.add(text(id));
        }
        return out;
    }

    /** The list of the open class (user id to name, in seat order), as the school keeps it. */
    private synchronized Map<String, String> classList() {
        return SchoolServer.classList(classId);
    }

    /** Message 63: the box count, then per box: how many opened it, how many failed it. */
    private synchronized byte[] boxProgress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(boxCount);
        for (int box = 0; box < boxCount; box++) {
            out.write(boxOpeners.getOrDefault(box, List.of()).size());
            out.write(boxFailers.getOrDefault(box, List.of()).size());
        }
        return out.toByteArray();
    }

    /** Message 44 for a box: who opened it, then who failed it (u8 count, then the ids, each). */
    private synchronized byte[] boxStudents(int box) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (List<String> ids : List.of(boxOpeners.getOrDefault(box, List.of()), boxFailers.getOrDefault(box, List.of()))) {
            out.write(ids.size());
            for (String id : ids) {
                byte[] bytes = lengthPrefixed(id);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }

    /** Message 62: u16 count, then per student by falling total score: id, u16 score. */
    private synchronized byte[] ranking() {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(gameScores.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(list.size() >> 8);
        out.write(list.size());
        for (Map.Entry<String, Integer> entry : list) {
            byte[] id = lengthPrefixed(entry.getKey());
            out.write(id, 0, id.length);
            out.write(entry.getValue() >> 8);
            out.write(entry.getValue());
        }
        return out.toByteArray();
    }

    /** Command 95: u8 level count, then per level from 1: the level, its fastest player's class-list place, u16 time in 100 ms. */
    private synchronized byte[] levelRanking() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(fastest.size());
        fastest.forEach((level, best) -> {
            out.write(level);
            out.write(best[0]);
            out.write(best[1] / 100 >> 8);
            out.write(best[1] / 100);
        });
        return out.toByteArray();
    }

    /** Message 92: u16 count, then per student of the class list: level, u32 time, out (1) or not. */
    private synchronized byte[] challengeProgress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, String> names = classList();
        out.write(names.size() >> 8);
        out.write(names.size());
        for (String id : names.keySet()) {
            int[] player = challengers.getOrDefault(id, new int[3]);
            out.write(player[0]);
            out.write(player[1] >> 24);
            out.write(player[1] >> 16);
            out.write(player[1] >> 8);
            out.write(player[1]);
            out.write(player[2]);
        }
        return out.toByteArray();
    }

    /** Message 33: submit count, then per question: answered, counts of options A..F (1..6) and of correct answers (7). */
    private synchronized byte[] exerciseStatistics() {
        int questions = 0;
        for (byte[] data : answers.values()) {
            questions = Math.max(questions, data.length - 3);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(answers.size() >> 8);
        out.write(answers.size());
        out.write(questions >> 8);
        out.write(questions);
        for (int q = 0; q < questions; q++) {
            byte[] stats = questionStatistics(q);
            out.write(stats, 0, stats.length);
        }
        return out.toByteArray();
    }

    /** One question of message 33 or 59: answered, then (if any) counts of options A..F (1..6) and of correct answers (7). */
    private synchronized byte[] questionStatistics(int q) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] counts = new int[8];
        int answered = 0;
        for (byte[] data : answers.values()) {
            // the student's result: u16 question count, a flag byte a question (0x80 answered,
            // 0x40 option A down to 0x02 option F, 0x01 correct), the total score
            int flags = q + 2 < data.length - 1 ? data[q + 2] & 0xFF : 0;
            if ((flags & 0x80) != 0) {
                answered++;
                for (int o = 1; o < 8; o++) {
                    if ((flags & (0x80 >> o)) != 0) {
                        counts[o]++;
                    }
                }
            }
        }
        out.write(answered);
        if (answered != 0) {
            for (int o = 1; o < 8; o++) {
                out.write(counts[o]);
            }
        }
        return out.toByteArray();
    }

    /** Message 58 after the id: the box count, then per box 1 opened, 0 failed, -1 not tried. */
    private synchronized byte[] boxResults(String id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(boxCount);
        for (int box = 0; box < boxCount; box++) {
            out.write(boxOpeners.getOrDefault(box, List.of()).contains(id) ? 1
                    : boxFailers.getOrDefault(box, List.of()).contains(id) ? 0 : -1);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- students

    private void studentConnection(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] rest = readFrame(in);
        int order = rest[0] & 0xFF;
        if (order == 4) {
            DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(rest, 1, rest.length - 1));
            body.readInt();
            byte[] name = new byte[body.readUnsignedByte()];
            body.readFully(name);
            int status = body.readUnsignedByte();
            studentHeartbeat(text(name), socket.getInetAddress(), status);
        } else if (order == 116) {
            // postil: 9 bytes user id, sync flag, then the points
            byte[] points = Arrays.copyOfRange(rest, 11, rest.length);
            log("postil from " + text(Arrays.copyOfRange(rest, 1, 10)));
            toStudentsTcp(117, points, socket.getInetAddress());
            toTeacher(117, points);
        } else {
            log("student order " + order + " ignored");
        }
    }

    private void studentHeartbeat(String id, InetAddress address, int status) {
        boolean changed;
        synchronized (this) {
            Student student = students.get(id);
            if (student == null) {
                student = new Student(id);
                students.put(id, student);
            }
            student.address = address;
            student.lastSeen = System.currentTimeMillis();
            changed = student.kind != 0;
            student.kind = 0;
        }
        log("heartbeat of " + id + " status " + status);
        if (changed) {
            reportStudents();
        }
    }

    /** Messages 19 (status of every student) and 88 (online count) to the teacher. */
    private void reportStudents() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int online = 0;
        synchronized (this) {
            if (teacherAddress == null) {
                return;
            }
            int num = ++updateNum;
            out.write(num >> 24);
            out.write(num >> 16);
            out.write(num >> 8);
            out.write(num);
            out.write(students.size());
            for (Student student : students.values()) {
                byte[] id = lengthPrefixed(student.id);
                out.write(id, 0, id.length);
                out.write(id, 0, id.length);
                out.write(student.kind);
                out.write(rebroadcast.contains(student.id) ? 1 : 0);
                if (student.kind != 2) {
                    online++;
                }
            }
        }
        toTeacher(19, out.toByteArray());
        toTeacher(88, new byte[] { (byte) online });
    }

    private void heartbeat() {
        try {
            long now = System.currentTimeMillis();
            synchronized (this) {
                for (Student student : students.values()) {
                    if (student.kind != 2 && now - student.lastSeen > offlineSeconds * 1000L) {
                        student.kind = 2;
                        log("student " + student.id + " offline");
                    }
                }
            }
            // the status list goes to the teacher with every beat, so a seating chart loaded again
            // since the last change (the lesson start reloads it after reply 18) gets it too
            reportStudents();
            byte[] lesson;
            int state;
            String activity;
            byte[] poll;
            synchronized (this) {
                lesson = fixed(lessonId, 9);
                state = locked ? 1 : teacherStatus;
                activity = activityId;
                // a student who joins a running poll is taken there with its settings
                poll = state == 6 ? (answerQuestion == null ? new byte[] { 0 } : concat(new byte[] { 1 }, answerQuestion))
                        : state == 8 ? voteSetting : state == 9 ? pollSetting : new byte[0];
            }
            byte[] payload = concat(lesson, new byte[] { (byte) state }, poll);
            if (state == 5) {
                payload = concat(payload, fixed(activity, 9));
            }
            toStudents(3, payload, false);
        } catch (RuntimeException e) {
            log("heartbeat " + e);
        }
    }

    private void receiveSubmissions() {
        byte[] buffer = new byte[2048];
        while (!stopped) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                submitSocket.receive(packet);
                submission(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getAddress());
            } catch (IOException e) {
                if (!stopped) {
                    log("udp " + e);
                }
            }
        }
    }

    /** Student UDP: u16 0x5C5C, u8 command, u8 0, fields. */
    private void submission(byte[] data, InetAddress address) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        if (in.readUnsignedShort() != MAGIC) {
            return;
        }
        int command = in.readUnsignedByte();
        in.readUnsignedByte();
        log("student submission " + command);
        switch (command) {
        case 50: {
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            int place;
            synchronized (this) {
                place = ++answerPlace;
            }
            // the teacher's list shows "place,name,time,id", the name from the class list; the
            // student gets its place (51)
            String student = text(id);
            byte[] line = (place + "," + classList().getOrDefault(student, student) + "," + java.time.LocalTime.now().withNano(0) + "," + student)
                    .getBytes(StandardCharsets.UTF_8);
            toTeacher(50, concat(new byte[] { 1, (byte) line.length }, line));
            toStudent(address, 51, new byte[] { (byte) place });
            return;
        }
        case 77: {
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            int group = in.readUnsignedByte();
            toTeacher(79, concat(new byte[] { (byte) id.length }, id, new byte[] { (byte) group }));
            // joined (1); this stand-in sets no group size, so no group is ever full (0)
            toStudent(address, 78, new byte[] { 1 });
            return;
        }
        case 9:
        case 61: {
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            in.readFully(new byte[9]);
            in.readLong();
            in.readFully(new byte[2]);
            byte[] result = new byte[in.readUnsignedByte() - 2];
            in.readFully(result);
            byte[] saved;
            synchronized (this) {
                saved = answers.get(text(id));
                if (saved == null) {
                    answers.put(text(id), result);
                }
            }
            // the student gets the outcome (10): 0 stored, or 1 and the answers stored before
            toStudent(address, 10, saved == null ? new byte[] { 0 }
                    : concat(new byte[] { 1, (byte) (saved.length >> 8), (byte) saved.length }, saved));
            toTeacher(24, concat(new byte[] { 1, (byte) id.length }, id));
            return;
        }
        case 60: {
            // treasure box: question index, user id, opened, u16 total score; the student gets its
            // place among those who opened that box (43), the teacher the ranking by score (62)
            int index = in.readUnsignedByte();
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            boolean opened = in.readUnsignedByte() == 1;
            int total = in.readUnsignedShort();
            int place;
            synchronized (this) {
                // the ranking names the student as the class list does (its heartbeat name), found
                // by the address the result came from
                for (Student student : students.values()) {
                    if (address.equals(student.address)) {
                        id = student.id.getBytes(StandardCharsets.UTF_8);
                    }
                }
                gameScores.put(text(id), total);
                List<String> openers = boxOpeners.computeIfAbsent(index, k -> new ArrayList<>());
                if (opened && !openers.contains(text(id))) {
                    openers.add(text(id));
                }
                List<String> failers = boxFailers.computeIfAbsent(index, k -> new ArrayList<>());
                if (!opened && !failers.contains(text(id))) {
                    failers.add(text(id));
                }
                place = openers.indexOf(text(id)) + 1;
            }
            toStudent(address, 43, new byte[] { (byte) index, (byte) place });
            toTeacher(62, ranking());
            toTeacher(63, boxProgress());
            return;
        }
        case 90:
        case 124: {
            // challenge: user id, then (90) the level passed and the u32 time it took; 124: no lives
            // left. The student gets its place on that level (122), the teacher every player's
            // level, time and whether it is out (92), in the order of the class list, and every
            // student the fastest player of each level passed (95)
            byte[] id = new byte[in.readUnsignedByte()];
            in.readFully(id);
            int place = 0;
            int level = 0;
            synchronized (this) {
                int[] player = challengers.computeIfAbsent(text(id), k -> new int[3]);
                if (command == 124) {
                    player[2] = 1;
                } else {
                    level = in.readUnsignedByte();
                    int cost = in.readInt();
                    if (level > player[0]) {
                        player[0] = level;
                        player[1] += cost;
                        int[] best = fastest.get(level);
                        if (best == null || cost < best[1]) {
                            fastest.put(level, new int[] { new ArrayList<>(classList().keySet()).indexOf(text(id)), cost });
                        }
                    }
                    for (int[] other : challengers.values()) {
                        if (other[0] >= level) {
                            place++;
                        }
                    }
                }
            }
            if (command == 90) {
                toStudent(address, 122, new byte[] { (byte) level, (byte) place });
                toStudents(95, levelRanking(), true);
            }
            toTeacher(92, challengeProgress());
            return;
        }
        case 104:
        case 116: {
            byte[] rest = Arrays.copyOfRange(data, 4, data.length);
            toTeacher(command, rest);
            return;
        }
        default:
            log("submission " + command + " not passed on");
        }
    }

    // ---------------------------------------------------------------- screen stream, debug order

    private void screenConnection(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        try {
            while (!stopped) {
                int length = in.readInt();
                if (in.readUnsignedShort() != MAGIC || length < 15) {
                    throw new IOException("bad screen frame");
                }
                byte[] idBytes = new byte[9];
                in.readFully(idBytes);
                byte[] jpeg = new byte[length - 15];
                in.readFully(jpeg);
                String id = text(idBytes);
                if (jpeg.length == 0) {
                    viewers.add(new Viewer(id, socket.getOutputStream()));
                    log("screen viewer for " + (id.isEmpty() ? "all" : id));
                    continue;
                }
                frames.put(id, jpeg);
                byte[] frame = concat(new byte[] { (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8),
                        (byte) length, (byte) (MAGIC >> 8), (byte) MAGIC }, idBytes, jpeg);
                for (Viewer viewer : viewers) {
                    if (viewer.watched.isEmpty() || viewer.watched.equals(id)) {
                        try {
                            viewer.out.write(frame);
                            viewer.out.flush();
                        } catch (IOException e) {
                            viewers.remove(viewer);
                        }
                    }
                }
            }
        } catch (EOFException e) {
            socket.close();
        }
    }

    private void orderConnection(Socket socket) throws IOException {
        int position = new DataInputStream(socket.getInputStream()).readInt();
        log("order position " + position + " from " + socket.getInetAddress().getHostAddress());
    }
}
