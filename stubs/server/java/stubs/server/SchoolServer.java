/*
 * Stand-in for the school's HTTP server (the real one is not available). Plain JDK only.
 * It replaces http://<server_host>:<server_port>/RuiKlasse/ that RKlasseApiImpl, FileDownloader and
 * UploadThread talk to: every API of src/main/res/xml/api.xml at /RuiKlasse/api/<api id>.do
 * (GET: query parameters; POST: form field jsonData holding a JSON object; answers as the
 * resolvers in model/biz/resolver read them), the multipart upload /RuiKlasse/uploadFile/uploadFile.do
 * and downloads (with Range) under /RuiKlasse/files/. It works on a small school kept in memory
 * (seed below: a teacher, two students, a class, a course, a lesson with courseware, a web link, resources of
 * every kind (audio, video, picture, text, HTML packages, an e-textbook), an exercise and a homework
 * paper, a level challenge and a treasure hunt with their papers, a class activity, a replay, a micro-lesson,
 * two plugins with their package files, the app's update record and package, a mistake the first student made five
 * weeks before) and
 * changes it on writes: a login checks the password, a submitted paper is marked and stored,
 * comments and votes are kept, a reset lesson drops its papers and actions.
 * Run: java [-Dstubs.listen=ADDR] stubs.server.SchoolServer [port]  (default 8080, listens on 127.0.0.1 unless
 * stubs.listen names another address).
 * -Dstubs.appVersion=N publishes app version N (above the app's 1) in the update record, so the app offers it.
 * Users: teacher/teacher123 (quick login 101), student/student123 (201), student2/student123 (202);
 * parent-sign password parent123.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SchoolServer {

    private static final String SEED = """
    {"users":[
      {"id":"100000001","name":"teacher","password":"teacher123","realName":"王老师","role":2,"sex":1,"quick":"101"},
      {"id":"100000002","name":"student","password":"student123","realName":"李明","role":3,"sex":1,"quick":"201","parentPwd":"parent123"},
      {"id":"100000003","name":"student2","password":"student123","realName":"张华","role":3,"sex":2,"quick":"202","parentPwd":"parent123"}],
     "school":{"id":"300000001","name":"实验小学","schoolType":1},
     "rklasse":{"id":"200000001","name":"一年级一班","startYear":2026,"rows":2,"columns":2,
       "seats":[{"user":"100000002","row":0,"column":0},{"user":"100000003","row":0,"column":1}]},
     "course":{"id":"400000001","subject":1,"subjectName":"语文"},
     "lesson":{"lessonId":"500000001","courseId":"400000001","outlineId":"510000001","bnuoutlineId":"520000001",
       "lessonName":"第一课 春天","status":1,"teachTime":1765000000,"publishTime":1764900000,"finishTime":1765003600,
       "questions":[{"questionId":"730000001","questionName":"春天来了"}],
       "urls":[{"phase":2,"content":"files/spring.html","description":"春天的图片","packetId":"600000002"}],
       "resources":[{"id":"610000001","type":"mp3","name":"课文朗读","packetId":"600000001"},{"id":"610000002","type":"mp4","name":"春天的视频","packetId":"600000001"},
         {"id":"610000003","type":"png","name":"春天的图画","packetId":"600000001"},{"id":"610000004","type":"txt","name":"课文","packetId":"600000001"},
         {"id":"610000005","type":"bnu","name":"春天动画","packetId":"600000001"},{"id":"610000006","type":"doz","name":"春天游戏","packetId":"600000001"},
         {"id":"610000007","type":"rklasse","name":"电子课本","packetId":"600000001"}],
       "phases":[{"phaseIndex":0,"phaseDescription":"课前准备","phaseContents":[]},
        {"phaseIndex":1,"phaseDescription":"课前预习","phaseContents":[{"compIndex":1,"compType":1,"status":1,"compName":"课文朗读","compId":"600000001"}]},
        {"phaseIndex":2,"phaseDescription":"课堂教学","phaseContents":[{"compIndex":2,"compType":4,"status":1,"compName":"春天课件","compId":"900000001"},
          {"compIndex":6,"compType":5,"status":1,"compName":"春天的网页","compId":"600000002"},
          {"compIndex":9,"compType":1,"status":1,"compName":"课堂资源","compId":"600000001"},
          {"compIndex":3,"compType":2,"status":1,"compName":"随堂练习","compId":"700000001"},
          {"compIndex":4,"compType":3,"status":1,"compName":"说说春天","compId":"800000001"},
          {"compIndex":7,"compType":6,"status":1,"compName":"闯关挑战","compId":"700000003","punishSeconds":5,"liveNum":3},
          {"compIndex":8,"compType":7,"status":1,"compName":"寻宝","compId":"700000004","tresureHuntingSetInfo":"3,30;2,30;1,30"}]},
        {"phaseIndex":3,"phaseDescription":"课后作业","phaseContents":[{"compIndex":5,"compType":2,"status":1,"compName":"课后作业","compId":"700000002"}]}]},
     "templates":[{"id":"700000001","title":"随堂练习","homework":false},{"id":"700000002","title":"课后作业","homework":true,"stemFiles":{"730000001":"610000001.mp3"},
       "questions":["730000001","730000006","730000005"]},
      {"id":"700000003","title":"闯关挑战","homework":false,"questions":["730000001","730000002"]},
      {"id":"700000004","title":"寻宝","homework":false,"questions":["730000001","730000006","730000002"]}],
     "questions":[
      {"id":"730000001","type":0,"stemInfo":"春天来了，小草怎么了？","standardAnswer":"A","marks":10,
       "options":[{"serialNo":"A","content":"发芽了"},{"serialNo":"B","content":"枯黄了"}]},
      {"id":"730000002","type":0,"stemInfo":"哪些是春天的花？","standardAnswer":"A,B","marks":10,
       "options":[{"serialNo":"A","content":"桃花"},{"serialNo":"B","content":"迎春花"},{"serialNo":"C","content":"梅花"}]},
      {"id":"730000003","type":3,"stemInfo":"春天来了，燕子从<rUIfIlLiN>飞回来了。","standardAnswer":"南方","marks":10,"stemFile":"610000001.mp3"},
      {"id":"730000004","type":4,"stemInfo":"{\\"leftList\\":[{\\"type\\":1,\\"value\\":\\"桃花\\"}],\\"rightList\\":[{\\"type\\":1,\\"value\\":\\"红\\"}]}","standardAnswer":"1,1","marks":10},
      {"id":"730000005","type":1,"stemInfo":"画一画春天。","standardAnswer":"画出春天的景物，如发芽的小草、盛开的桃花。","marks":10},
      {"id":"730000006","type":0,"stemInfo":"哪些是春天的花？","standardAnswer":"A,B","marks":10,
       "options":[{"serialNo":"A","content":"桃花"},{"serialNo":"B","content":"迎春花"},{"serialNo":"C","content":"梅花"}]}],
     "mistakes":[{"user":"100000002","question":"730000002","weeksAgo":5}],
     "activity":{"activityId":"800000001","activityType":1,"title":"说说春天","content":"你看到的春天是什么样的？"},
     "replay":{"audioFileName":"620000001","replaySerialNum":1,"replaySummary":"第一课回放",
       "actions":[[1765000010,"5C5C32303030303030303107000039303030303030303100020770322E68746D6C353030303030303031"],[1765000130,"5C5C323030303030303031080000373030303030303031373330303030303031"],[1765000240,"5C5C323030303030303031160000"],[1765000250,"5C5C323030303030303031520000383030303030303031"],[1765000390,"5C5C323030303030303031530000"],[1765000400,"5C5C3230303030303030315D00003730303030303030333530303030303030310503"],[1765000490,"5C5C3230303030303030315E0000"],[1765000500,"5C5C32303030303030303107000039303030303030303100030770332E68746D6C353030303030303031"]]},
     "micro":[{"miniLessonId":"810000001","minilessonName":"微课：识字","courseWareId":"900000001"}],
     "plugins":[{"apkID":"910000001","apkName":"计算器","apkVersion":"1.0","apkIcon":"","packageName":"org.example.calc",
       "activityName":"org.example.calc.Main","apkDescription":"简单计算器","apkOwner":1,"apkOwnerName":"实验小学","isMine":true,
       "apkVersionCode":1,"apkUrl":"files/910000001.apk","apkSubjects":[{"subjectID":"1","subjectName":"语文"}],"apkGrades":[{"gradeID":"1","gradeName":"一年级"}]},
      {"apkID":"910000002","apkName":"量角器","apkVersion":"1.0","apkIcon":"","packageName":"org.example.protractor",
       "activityName":"org.example.protractor.Main","apkDescription":"测量角度","apkOwner":1,"apkOwnerName":"实验小学","isMine":false,
       "apkVersionCode":1,"apkUrl":"files/910000002.apk","apkSubjects":[{"subjectID":"2","subjectName":"数学"}],"apkGrades":[{"gradeID":"4","gradeName":"四年级"}]}],
     "update":{"verCode":1,"verName":"1.0","apkname":"RuiKlasse.apk","appname":"RuiKlasse","description":"已是最新版本"}}
    """;

    private final HttpServer http;
    private final Map<String, Object> db;
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> papers = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private final Map<String, Integer> actions = new HashMap<>();
    private final Map<String, Object> registered = new HashMap<>();
    private int nextId = 1;

    private SchoolServer(int port) throws IOException {
        db = cast(Json.parse(SEED));
        Map<String, Object> act = map(db.get("activity"));
        act.put("lessonId", "500000001");
        act.put("publisherId", "100000001");
        act.put("createTime", 1765000000L);
        activities.add(act);
        for (String s : new String[] {"100000002", "100000003"}) newPaper("700000002", s);
        files.put("files/spring.html", "<html><body>春天</body></html>".getBytes(StandardCharsets.UTF_8));
        // the plugins' package files: a zip whose manifest names the package and the version of the plugin's record
        for (Object plugin : list(db.get("plugins"))) {
            Map<String, Object> p = map(plugin);
            files.put((String) p.get("apkUrl"), apk(p.get("packageName"), p.get("apkVersionCode"), p.get("apkVersion")));
        }
        // the app's update record (-Dstubs.appVersion=N publishes version N) and its package at the path it names
        Map<String, Object> update = map(db.get("update"));
        String version = System.getProperty("stubs.appVersion");
        if (version != null) {
            update.putAll(obj("verCode", Long.parseLong(version), "verName", version + ".0", "description", "新版本 " + version + ".0"));
        }
        files.put((String) update.get("apkname"), apk("com.zenlabex.android.ruiklasse", update.get("verCode"), update.get("verName")));
        files.put("files/resource_610000001.mp3", "ID3 reading".getBytes(StandardCharsets.UTF_8));
        files.put("files/900000001.zip", zip(Map.of("xml.xml", "<course><first_menu name=\"春天\" type=\"1\" link=\"index.html\" num=\"1\">"
                + "<second_menu name=\"生字\" type=\"1\" link=\"p2.html\" num=\"2\"><third_menu name=\"写一写\" type=\"1\" link=\"p3.html\" num=\"3\"/>"
                + "</second_menu></first_menu></course>", "index.html", "<html>春天</html>", "p2.html", "<html>生字</html>", "p3.html", "<html>写一写</html>")));
        // the replay's recording, nine minutes long: its actions (up to 08:10 after the first) fall within it
        files.put("files/resource_620000001.mp3", silentMp3(540));
        // one lesson resource of each kind the resource screen opens: video, picture, text (UTF-8 with BOM),
        // HTML packages (a folder with index.htm) and the e-textbook (a zip of pages, one with audio)
        files.put("files/resource_610000002.mp4", "ftypmp42 spring".getBytes(StandardCharsets.UTF_8));
        files.put("files/resource_610000003.png", png());
        files.put("files/resource_610000004.txt", "\uFEFF春天来了。\n小草发芽了。".getBytes(StandardCharsets.UTF_8));
        files.put("files/resource_610000005.bnu/index.htm", "<html>春天动画</html>".getBytes(StandardCharsets.UTF_8));
        files.put("files/resource_610000006.doz/index.htm", "<html>春天游戏</html>".getBytes(StandardCharsets.UTF_8));
        files.put("files/resource_610000007.rklasse", zip(Map.of("xml.xml", "<course><first_menu name=\"第一页\" type=\"1\" link=\"p1.html\" num=\"1\">"
                + "<second_menu name=\"第二页\" type=\"1\" link=\"p2.html\" num=\"2\"/></first_menu></course>",
                "p1.html", "<html><audio src=\"read1.mp3\" controls></audio></html>", "p2.html", "<html>第二页</html>", "read1.mp3", "ID3 page")));
        http = HttpServer.create(new InetSocketAddress(LISTEN, port), 0);
        http.createContext("/RuiKlasse/", this::handle);
        http.start();
    }

    /** The address the stand-ins listen on: -Dstubs.listen=ADDR, 127.0.0.1 by default. */
    public static final String LISTEN = System.getProperty("stubs.listen", "127.0.0.1");

    /** Starts a server with a fresh copy of the school on LISTEN:port (0 = any free port). */
    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts a file under the path it is served at (files/...), as the school would replace it. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The files the school keeps by path (files/...): its own and those the app uploaded. */
    public synchronized Map<String, byte[]> files() {
        return new HashMap<>(files);
    }

    /** The list of a class of this school, as a classroom server holds it: user id to real name, in seat order. */
    public static Map<String, String> classList(String classId) {
        Map<String, Object> seed = map(Json.parse(SEED)), k = map(seed.get("rklasse"));
        Map<String, String> names = new LinkedHashMap<>();
        for (Object o : k.get("id").equals(classId) ? list(k.get("seats")) : List.of()) {
            String id = (String) map(o).get("user");
            names.put(id, (String) find(list(seed.get("users")), "id", id).get("realName"));
        }
        return names;
    }

    /** The class a user of this school belongs to (its one class, as the login tells every user), or "" for a stranger. */
    public static String classOf(String userId) {
        Map<String, Object> seed = map(Json.parse(SEED));
        return find(list(seed.get("users")), "id", userId) == null ? "" : (String) map(seed.get("rklasse")).get("id");
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server stand-in on http://" + LISTEN + ":" + server.port() + "/RuiKlasse/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/RuiKlasse/".length());
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("api/") && path.endsWith(".do")) {
                Map<String, Object> p = params(ex, body);
                Object out;
                synchronized (this) {
                    out = api(path.substring(4, path.length() - 3), p, ex);
                }
                send(ex, 200, "application/json;charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("uploadFile/uploadFile.do")) {
                send(ex, 200, "application/json;charset=UTF-8", upload(ex, body).getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                download(ex, files.get(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String name, Map<String, Object> p, HttpExchange ex) {
        Map<String, Object> me = sessions.get(cookie(ex));
        switch (name) {
            case "login":
            case "quicklogin": {
                Map<String, Object> u = find(list(db.get("users")), name.equals("login") ? "name" : "quick",
                        (String) p.get(name.equals("login") ? "username" : "quickLoginName"));
                if (u == null || (name.equals("login") && !u.get("password").equals(p.get("password")))) return obj("checked", "0");
                String sid = "S" + (nextId++);
                sessions.put(sid, u);
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
                Map<String, Object> k = map(db.get("rklasse")), s = map(db.get("school"));
                return obj("checked", "1", "belongRklasseName", k.get("name"), "belongSchoolName", s.get("name"), "isSupportExtRes", 0,
                        "versionNum", 1, "user", obj("id", u.get("id"), "name", u.get("name"), "realName", u.get("realName"),
                                "role", u.get("role"), "sex", u.get("sex")), "rklasse", obj("id", k.get("id"), "name", k.get("name")),
                        "school", obj("id", s.get("id"), "name", s.get("name")));
            }
            case "logout":
                sessions.remove(cookie(ex));
                return obj("result", true);
            case "get_update_info":
                return db.get("update");
            case "get_teacher_courses":
            case "get_student_courses": {
                Map<String, Object> c = new LinkedHashMap<>(map(db.get("course")));
                Map<String, Object> k = map(db.get("rklasse"));
                c.put("rklasse", obj("id", k.get("id"), "name", k.get("name"), "startYear", k.get("startYear")));
                return obj(name.equals("get_teacher_courses") ? "courseList1" : "courseList2", me == null ? List.of() : List.of(c));
            }
            case "get_lesson_by_course":
                return data("lessonInfoList", lesson().get("courseId").equals(p.get("courseId")) ? List.of(lessonInfo(false)) : List.of());
            case "get_update_lesson_by_days": // the lessons of the class named (the app sends the class id)
                return data("lessonInfoList", map(db.get("rklasse")).get("id").equals(p.get("loginName")) ? List.of(lessonInfo(true)) : List.of());
            case "get_lessonreplaylist_by_course":
            case "get_lessonreplaylist_by_customize":
            case "get_lessonreplaylist_by_serverpush": {
                Map<String, Object> l = lessonInfo(false);
                l.put("schoolName", map(db.get("school")).get("name"));
                l.put("teacherName", "王老师");
                l.put("startLessonTime", ((Number) lesson().get("teachTime")).longValue() * 1000); // milliseconds
                // the customised list is narrowed to a stage (schoolType), grade (the class's startYear) and subject
                boolean kept = any(p.get("schoolType"), map(db.get("school")).get("schoolType"))
                        && any(p.get("startYear"), map(db.get("rklasse")).get("startYear")) && any(p.get("subjectType"), map(db.get("course")).get("subject"));
                return data("lessonInfoList", kept ? List.of(l) : List.of());
            }
            case "get_quick_prepare_lesson_list":
                return data("preparedLessonIdList", List.of(obj("lessonId", lesson().get("lessonId"))));
            case "get_lesson_struct": {
                if (!lesson().get("lessonId").equals(p.get("lessonId"))) return obj();
                // a link is kept without its scheme (the app puts http:// before it): a file of this
                // server, at the address the app reached it by
                Map<String, Object> l = new LinkedHashMap<>(lesson());
                List<Object> urls = new ArrayList<>();
                for (Object u : list(l.get("urls"))) {
                    Map<String, Object> url = new LinkedHashMap<>(map(u));
                    url.put("content", ex.getRequestHeaders().getFirst("Host") + "/RuiKlasse/" + url.get("content"));
                    urls.add(url);
                }
                l.put("urls", urls);
                return obj("jsonData", l);
            }
            case "get_resourcelist_by_lesson":
            case "get_resourcelist_by_paperId": {
                List<Object> out = new ArrayList<>();
                Map<String, Object> pp = find(papers, "paperId", (String) p.get("paperId"));
                String lessonId = (String) (pp != null ? pp.get("lessonId") : p.get("lessonId"));
                for (Object o : lesson().get("lessonId").equals(lessonId) ? list(lesson().get("resources")) : List.of()) {
                    out.add(obj("resourceId", map(o).get("id"), "resourceName", map(o).get("name"), "extension", map(o).get("type")));
                }
                return data("resourceIdList", out);
            }
            case "get_download_resource_url": {
                Map<String, Object> entries = new TreeMap<>();
                for (Object id : list(p.get("resourceIdList"))) {
                    for (String f : files.keySet()) {
                        if (f.startsWith("files/resource_" + id + ".")) {
                            entries.put(f.substring(15), files.get(f));
                        }
                    }
                }
                String url = "files/resources_" + (nextId++) + ".zip";
                files.put(url, zip(entries));
                return data("downloadUrl", url);
            }
            case "get_courseware_url":
                return files.containsKey("files/" + p.get("coursewareId") + ".zip") ? data("coursewareUrl", "files/" + p.get("coursewareId") + ".zip") : obj();
            case "get_lesson_summary_info_for_teacher":
            case "get_lesson_summary_info_for_student":
                return summary(name.endsWith("teacher"), (String) p.get("studentId"));
            case "reset_lesson": {
                papers.removeIf(pp -> pp.get("lessonId").equals(p.get("lessonId")) && !isHomework((String) pp.get("paperTemplateId")));
                actions.remove(p.get("lessonId"));
                return data("lessonId", p.get("lessonId"), "resetResult", true);
            }
            case "record_student_action": {
                int n = actions.merge((String) p.get("lessonId"), 1, Integer::sum);
                // a recorded teacher order ("<unix s>##time##<hex>##data##") joins the lesson's replay action flow
                String[] rec = String.valueOf(p.get("data")).replace("##data##", "").split("##time##");
                if (rec.length == 2 && lesson().get("lessonId").equals(p.get("lessonId"))) {
                    list(map(db.get("replay")).get("actions")).add(new ArrayList<>(List.of(Long.parseLong(rec[0]), rec[1])));
                }
                return data("lessonId", p.get("lessonId"), "result", true, "lessonCount", n);
            }
            case "get_seatingchart_by_classId": {
                Map<String, Object> k = map(db.get("rklasse"));
                List<Object> st = new ArrayList<>();
                for (Object o : list(k.get("seats"))) {
                    Map<String, Object> u = find(list(db.get("users")), "id", (String) map(o).get("user"));
                    st.add(obj("name", u.get("id"), "realName", u.get("realName"), "row", "" + map(o).get("row"), "column", "" + map(o).get("column")));
                }
                return k.get("id").equals(p.get("rklasseId"))
                        ? data("students", "" + st.size(), "rows", "" + k.get("rows"), "columns", "" + k.get("columns"), "studentList", st) : obj();
            }
            case "get_exercise_content": {
                Map<String, Object> pp = find(papers, "paperTemplateId", (String) p.get("paperTemplateId"), "studentId", (String) p.get("studentId"));
                return obj("jsonData", paperDetail(pp != null ? pp : newPaper((String) p.get("paperTemplateId"), (String) p.get("studentId"))));
            }
            case "get_paper_detail": {
                Map<String, Object> pp = find(papers, "paperId", (String) p.get("paperId"));
                return pp == null ? obj() : obj("jsonData", paperDetail(pp));
            }
            case "get_question_list_by_templateid": {
                List<Object> qs = new ArrayList<>();
                for (Object o : questions((String) p.get("paperTemplateId"))) {
                    Map<String, Object> q = map(o);
                    qs.add(obj("questionId", q.get("id"), "type", q.get("type"), "stemInfo", q.get("stemInfo"), "standardAnswer",
                            q.get("standardAnswer"), "stemFileID", "", "options", options(q, "contentFileID")));
                }
                return data("paperTemplateId", p.get("paperTemplateId"), "questionList", qs);
            }
            case "get_question_by_questionid": {
                Map<String, Object> q = find(list(db.get("questions")), "id", (String) p.get("questionID"));
                return q == null ? obj() : data("questionID", q.get("id"), "stemInfo", q.get("stemInfo"), "type", q.get("type"),
                        "standardAnswer", q.get("standardAnswer"), "stemFileID", stemFile(q, null), "options", options(q, "contentFileID"));
            }
            case "get_homeworklist_by_userid_phases_statuses": {
                List<Object> out = new ArrayList<>();
                List<String> st = Arrays.asList(String.valueOf(p.get("statuses")).split(","));
                for (Map<String, Object> pp : papers) {
                    if (pp.get("studentId").equals(p.get("userId")) && isHomework((String) pp.get("paperTemplateId"))
                            && st.contains("" + pp.get("status"))) {
                        out.add(obj("paperId", pp.get("paperId"), "phase", 3, "status", pp.get("status")));
                    }
                }
                return data("paperIdList", out);
            }
            case "get_papersinfo_by_paperIds": {
                List<Object> out = new ArrayList<>();
                for (String id : String.valueOf(p.get("paperIds")).split(",")) {
                    Map<String, Object> pp = find(papers, "paperId", id.trim());
                    if (pp != null) {
                        out.add(obj("paperId", pp.get("paperId"), "paperTemplateId", pp.get("paperTemplateId"), "lessonId", pp.get("lessonId"),
                                "courseId", lesson().get("courseId"), "subjectName", map(db.get("course")).get("subjectName"), "startTime", 1765000000L, "finishTime", 1767000000L,
                                "status", pp.get("status"), "sign", pp.get("sign")));
                    }
                }
                return data("paperStatusList", out);
            }
            case "submit_paper": {
                Map<String, Object> pp = find(papers, "paperId", (String) p.get("paperId"));
                if (pp == null) return data("paperId", p.get("paperId"), "result", false);
                Map<String, Object> answers = map(pp.get("answers"));
                for (Object o : p.get("answerList") == null ? List.of() : list(p.get("answerList"))) {
                    answers.put((String) map(o).get("templateQuestionId"), map(o));
                }
                // homework is marked at once (as the teacher would mark it on the web): status 6, which the app
                // lists as finished (5, marked, it turns into 6 only once opened); an exercise is 2, submitted
                pp.put("status", isHomework((String) pp.get("paperTemplateId")) ? 6 : 2);
                pp.put("submitTime", System.currentTimeMillis() / 1000);
                return data("paperId", pp.get("paperId"), "result", true);
            }
            case "get_questionpictureid_list": {
                List<Object> out = new ArrayList<>();
                for (Object o : p.get("questionList") == null ? List.of() : list(p.get("questionList"))) {
                    List<Object> ids = new ArrayList<>();
                    for (int i = 0; i < ((Number) map(o).get("answerPicNum")).intValue(); i++) ids.add(obj("answerPicId", newId()));
                    out.add(obj("questionId", map(o).get("questionId"), "answerPicIdList", ids));
                }
                return data("questionList", out);
            }
            case "upload_homeworkresult_pic":
                files.put("files/" + p.get("fileID") + ".png", Base64.getMimeDecoder().decode((String) p.get("fileContent")));
                return data("fileID", p.get("fileID"), "result", true);
            case "get_subjective_answer":
            case "get_subjective_answer_by_templatequestionid":
            case "get_fillin_matchcolumn_question_answer": {
                Map<String, Object> pp = name.equals("get_subjective_answer_by_templatequestionid")
                        ? find(papers, "paperId", (String) p.get("paperId"))
                        : find(papers, "lessonId", (String) p.get("lessonID"), "paperTemplateId", (String) p.get("paperTemplateID"),
                                "studentId", (String) p.get("userName"));
                String qid = (String) (p.containsKey("questionID") ? p.get("questionID") : p.get("templateQuestionId"));
                Map<String, Object> a = pp == null ? null : map(map(pp.get("answers")).get(qid));
                if (a == null) return obj();
                if (name.startsWith("get_fillin")) {
                    return data("questionType", find(list(db.get("questions")), "id", qid).get("type"), "questionID", qid, "answerContent", a.get("answer"));
                }
                byte[] f = files.get("files/" + a.get("answerFile") + ".png");
                return data("answerFileID", a.get("answerFile"), "answerFileContent", f == null ? "" : Base64.getEncoder().encodeToString(f));
            }
            case "get_parentpwd_md5":
                return data("pwd", md5(((String) find(list(db.get("users")), "id", (String) p.get("userId")).get("parentPwd")).getBytes(StandardCharsets.UTF_8)));
            case "submit_sign_info": {
                Map<String, Object> pp = find(papers, "paperId", (String) p.get("paperId"));
                if (pp != null) pp.put("sign", 2);
                return data("result", pp == null ? 1 : 0, "errMessage", pp == null ? "paper not found" : "");
            }
            case "get_wrongquestion_course_list":
                return data("subjectList", List.of(obj("subjectID", map(db.get("course")).get("id"), "subjectName", map(db.get("course")).get("subjectName"))));
            case "get_wrongquestion_list": {
                List<Object> out = new ArrayList<>();
                // timeFlag: last done within 1, 4, 12 or 24 weeks, 5 (or another) any time
                int flag = Integer.parseInt("" + p.get("timeFlag"));
                long now = System.currentTimeMillis() / 1000, since = flag >= 1 && flag <= 4 ? now - new int[] {1, 4, 12, 24}[flag - 1] * 604800L : 0;
                for (Map<String, Object> pp : papers) {
                    if (pp.get("studentId").equals(p.get("userID")) && ((Number) pp.get("status")).intValue() >= 2) {
                        for (Object o : questions((String) pp.get("paperTemplateId"))) {
                            Map<String, Object> q = map(o);
                            // a subjective answer counts once given (the stand-in marks it 0, as a teacher would a wrong one)
                            Map<String, Object> a = map(map(pp.get("answers")).get(q.get("id")));
                            if (score(q, a) == 0 && (((Number) q.get("type")).intValue() != 1 || a != null) && ((Number) pp.get("submitTime")).longValue() >= since) {
                                out.add(obj("questionID", q.get("id"), "questionType", q.get("type"), "latestTime", pp.get("submitTime")));
                            }
                        }
                    }
                }
                // then the mistakes of earlier lessons
                for (Object o : list(db.get("mistakes"))) {
                    Map<String, Object> m = map(o);
                    long at = now - ((Number) m.get("weeksAgo")).longValue() * 604800L;
                    if (m.get("user").equals(p.get("userID")) && at >= since) {
                        out.add(obj("questionID", m.get("question"), "questionType", find(list(db.get("questions")), "id", (String) m.get("question")).get("type"), "latestTime", at));
                    }
                }
                return data("wrongQuestionList", out);
            }
            case "submit_satisfaction_for_lesson":
                if (!lesson().get("lessonId").equals(p.get("lessonId"))) return data("result", false);
            case "upload_crashlog":
            case "upload_lesson_audio_by_lesson_id":
                files.put("files/" + name + "_" + (nextId++) + ".txt", Json.write(p).getBytes(StandardCharsets.UTF_8));
                return data("result", true);
            case "get_uploadfile_attachment_id": {
                String id = newId();
                registered.put(id, p);
                return data("registerId", id);
            }
            case "get_record_microlesson_list":
                return data("miniLessonList", db.get("micro"));
            case "submit_microlesson_record": {
                Map<String, Object> m = find(list(db.get("micro")), "miniLessonId", (String) p.get("miniLessonId"));
                if (m != null) m.put("attachmentId", p.get("attachmentId"));
                return data("result", m != null);
            }
            case "get_lessonreplay_by_lessonid": {
                Map<String, Object> r = map(db.get("replay"));
                StringBuilder flow = new StringBuilder();
                for (Object a : list(r.get("actions"))) {
                    flow.append(list(a).get(0)).append("##time##").append(list(a).get(1)).append("##data##");
                }
                return data("lessonAudioActionList", lesson().get("lessonId").equals(p.get("lessonId")) ? List.of(obj("lessonId", p.get("lessonId"),
                        "lessonName", lesson().get("lessonName"), "audioFileName", r.get("audioFileName"), "replaySerialNum", r.get("replaySerialNum"),
                        "replaySummary", r.get("replaySummary"), "actionFlow", flow.toString())) : List.of());
            }
            case "get_plugininfolist_by_userID":
                return data("pluginsList", db.get("plugins"));
            case "get_activity": {
                Map<String, Object> a = find(activities, "activityId", (String) p.get("activityId"));
                if (a == null) return obj();
                Map<String, Object> out = new LinkedHashMap<>(a);
                out.putAll(obj("publisherName", "王老师", "endTime", 0L, "expired", false, "readOnly", false, "publicFlg", true,
                        "groupsCount", 0, "targetClasses", List.of(map(db.get("rklasse")).get("id"))));
                return obj("jsonData", out);
            }
            case "create_activity_in_teaching": {
                String id = newId();
                activities.add(obj("activityId", id, "lessonId", p.get("lessonId"), "publisherId", p.get("publisherId"),
                        "activityType", p.get("activityType"), "title", p.get("title"), "content", "", "createTime", System.currentTimeMillis()));
                return data("activityId", id);
            }
            case "add_comment": {
                Map<String, Object> u = find(list(db.get("users")), "id", (String) p.get("publisherId"));
                String id = newId();
                comments.add(obj("commentId", id, "activityId", p.get("activityId"), "parentCommentId", p.get("parentCommentId"),
                        "index", comments.size() + 1, "publisherId", p.get("publisherId"), "publisherName", u == null ? "" : u.get("realName"),
                        "publisherClassName", map(db.get("rklasse")).get("name"), "canVote", true, "flowerNum", 0, "eggNum", 0,
                        "createTime", System.currentTimeMillis(), "hasTeacherComment", false, "content", p.get("content"),
                        "commentType", p.get("commentType"), "groupsNum", p.get("groupsNum"), "struct", p.get("struct")));
                return data("commentId", id);
            }
            case "get_comments":
            case "get_child_comments": {
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> c : comments) {
                    // a group's posts only, when the board asks for one (groupsNum 0: all groups)
                    if (c.get("activityId").equals(p.get("activityId")) && Objects.equals(c.get("parentCommentId"), p.get("commentId"))
                            && any(p.get("groupsNum"), c.get("groupsNum"))
                            && (p.get("publisherName") == null || p.get("publisherName").equals(c.get("publisherName"))
                            // the seat drawer names a student by its user id
                            || p.get("publisherName").equals(c.get("publisherId")))) {
                        all.add(comment(c));
                    }
                }
                int size = Integer.parseInt("" + p.get("pageSize")), page = Integer.parseInt("" + p.get("pageIndex"));
                int from = Math.min(all.size(), Math.max(0, page * size)); // the app counts pages from 0
                return data("pageSize", size, "currentPage", page, "totalRecord", all.size(),
                        "data", all.subList(from, Math.min(all.size(), from + size)));
            }
            case "get_comment": {
                Map<String, Object> c = find(comments, "commentId", (String) p.get("commentId"));
                return c == null ? obj() : obj("jsonData", comment(c));
            }
            case "get_comment_thumbnail": {
                Map<String, Object> c = find(comments, "commentId", (String) p.get("commentId"));
                return c == null ? obj() : data("commentId", c.get("commentId"), "content", c.get("content"));
            }
            case "vote": {
                Map<String, Object> c = find(comments, "commentId", (String) p.get("commentId"));
                if (c == null) return obj();
                String k = "1".equals("" + p.get("vote")) ? "flowerNum" : "eggNum";
                c.put(k, ((Number) c.get(k)).intValue() + 1);
                return data("flowerNum", c.get("flowerNum"), "eggNum", c.get("eggNum"));
            }
            case "delete_comment":
                return data("result", comments.removeIf(c -> c.get("commentId").equals(p.get("commentId"))
                        || Objects.equals(c.get("parentCommentId"), p.get("commentId"))));
            case "add_teacher_comment":
            case "delete_teacher_comment":
            case "get_teacher_comment": {
                Map<String, Object> c = find(comments, "commentId", (String) p.get("commentId"));
                if (c == null) return name.startsWith("get") ? obj() : data("result", false);
                if (name.startsWith("add")) {
                    Map<String, Object> t = find(list(db.get("users")), "id", (String) p.get("teacherId"));
                    c.put("teacherComment", obj("teacherCommentId", newId(), "teacherId", p.get("teacherId"),
                            "teacherName", t == null ? "" : t.get("realName"), "content", p.get("content")));
                    return data("commentId", c.get("commentId"));
                }
                if (name.startsWith("delete")) return data("result", c.remove("teacherComment") != null);
                return c.get("teacherComment") == null ? obj() : obj("jsonData", c.get("teacherComment"));
            }
            case "get_comments_statistics": {
                Map<String, Integer> count = new TreeMap<>();
                for (Map<String, Object> c : comments) {
                    if (c.get("activityId").equals(p.get("activityId")) && c.get("struct") != null) {
                        count.merge((String) c.get("struct"), 1, Integer::sum);
                    }
                }
                List<Object> out = new ArrayList<>();
                count.forEach((k, v) -> out.add(obj("attachmentId", k, "message", k, "useTimes", v)));
                return data("dataList", out);
            }
            case "get_submited_stuendtid_by_act_id": {
                Set<Object> names = new TreeSet<>();
                for (Map<String, Object> c : comments) {
                    if (c.get("activityId").equals(p.get("activityID")) && c.get("parentCommentId") == null) {
                        names.add(c.get("publisherName"));
                    }
                }
                List<Object> out = new ArrayList<>();
                names.forEach(n -> out.add(obj("name", n)));
                return data("studentnamelist", out);
            }
            default:
                throw new IllegalArgumentException("unknown api " + name);
        }
    }

    // ---- the school's rules ----

    private Map<String, Object> lesson() {
        return map(db.get("lesson"));
    }

    private boolean isHomework(String templateId) {
        Map<String, Object> t = find(list(db.get("templates")), "id", templateId);
        return t != null && Boolean.TRUE.equals(t.get("homework"));
    }

    private Map<String, Object> lessonInfo(boolean subjectAsString) {
        Map<String, Object> c = map(db.get("course")), k = map(db.get("rklasse"));
        return obj("lessonId", lesson().get("lessonId"), "lessonName", lesson().get("lessonName"), "lessonStatus", lesson().get("status"),
                "lessonRklasseId", k.get("id"), "lessonRklasseName", k.get("name"),
                "lessonSubject", subjectAsString ? "" + c.get("subject") : c.get("subject"), "lessonSubjectName", c.get("subjectName"));
    }

    /** The questions of a paper template: those the template names (the homework's), else all of them. */
    private List<Object> questions(String templateId) {
        Map<String, Object> t = find(list(db.get("templates")), "id", templateId);
        if (t == null || t.get("questions") == null) return list(db.get("questions"));
        List<Object> out = new ArrayList<>();
        for (Object id : list(t.get("questions"))) out.add(find(list(db.get("questions")), "id", (String) id));
        return out;
    }

    /** A question's audio file: its own, else the one a paper template (null: any) gives it, else none. */
    private Object stemFile(Map<String, Object> q, String templateId) {
        if (q.containsKey("stemFile")) return q.get("stemFile");
        for (Object t : list(db.get("templates"))) {
            Map<String, Object> files = map(map(t).get("stemFiles"));
            if (files != null && files.containsKey(q.get("id")) && (templateId == null || templateId.equals(map(t).get("id")))) {
                return files.get(q.get("id"));
            }
        }
        return "";
    }

    private Map<String, Object> newPaper(String templateId, String studentId) {
        Map<String, Object> u = find(list(db.get("users")), "id", studentId);
        Map<String, Object> pp = obj("paperId", newId(), "paperTemplateId", templateId, "lessonId", lesson().get("lessonId"),
                "studentId", studentId, "studentName", u == null ? "" : u.get("name"), "status", 1, "sign", 0,
                "createTime", System.currentTimeMillis() / 1000, "submitTime", 0L, "answers", new LinkedHashMap<>());
        papers.add(pp);
        return pp;
    }

    /** Marks of a question for an answer: objective questions are marked against the standard answer. */
    private static int score(Map<String, Object> q, Map<String, Object> a) {
        if (a == null || ((Number) q.get("type")).intValue() == 1) return 0;
        String given = String.valueOf(a.get("answer")).replace("<rUIfIlLiN>", "").trim();
        return given.equals(q.get("standardAnswer")) ? ((Number) q.get("marks")).intValue() : 0;
    }

    private Map<String, Object> paperDetail(Map<String, Object> pp) {
        List<Object> qs = new ArrayList<>();
        int objective = 0;
        Map<String, Object> answers = map(pp.get("answers"));
        for (Object o : questions((String) pp.get("paperTemplateId"))) {
            Map<String, Object> q = map(o), a = map(answers.get(q.get("id")));
            int s = score(q, a);
            objective += s;
            qs.add(obj("templateQuestionId", q.get("id"), "type", q.get("type"), "stemInfo", q.get("stemInfo"),
                    "standardAnswer", q.get("standardAnswer"), "stemFileID", stemFile(q, (String) pp.get("paperTemplateId")), "answer", a == null ? "" : a.get("answer"),
                    "answerFileID", a == null || a.get("answerFile") == null ? "" : a.get("answerFile"),
                    // the screens mark objective questions themselves with "score" as the question's points;
                    // a subjective one carries the teacher's mark (none here)
                    "score", ((Number) q.get("type")).intValue() == 1 ? 0 : q.get("marks"),
                    "marks", q.get("marks"), "comment", "", "optionList", options(q, "contentFileID")));
        }
        Map<String, Object> t = find(list(db.get("templates")), "id", (String) pp.get("paperTemplateId"));
        boolean done = ((Number) pp.get("status")).intValue() >= 2;
        return obj("paperTemplateId", pp.get("paperTemplateId"), "paperId", pp.get("paperId"), "title", t == null ? "" : t.get("title"),
                "studentName", pp.get("studentName"), "createTime", pp.get("createTime"), "submitTime", pp.get("submitTime"),
                "status", pp.get("status"), "totalScore", done ? objective : 0, "objectiveScore", done ? objective : 0, "subjectiveScore", 0,
                "teacherName", "王老师", "editable", !done, "description", "", "markTime", pp.get("submitTime"), "teacherComment", "",
                "sign", pp.get("sign"), "questionList", qs, "knowledgeStatusList", List.of());
    }

    private Map<String, Object> summary(boolean teacher, String studentId) {
        Map<String, Object> l = lesson();
        Map<String, Object> d = obj("lessonId", l.get("lessonId"), "courseId", l.get("courseId"), "outlineId", l.get("outlineId"),
                "lessonName", l.get("lessonName"), "teacherName", "王老师", "className", map(db.get("rklasse")).get("name"),
                "teachTime", l.get("teachTime"), "publishTime", l.get("publishTime"), "finishTime", l.get("finishTime"));
        List<Object> exercise = new ArrayList<>(), homework = new ArrayList<>();
        int total = 0, n = 0, top = 0, low = Integer.MAX_VALUE;
        for (Map<String, Object> pp : papers) {
            if ((teacher || pp.get("studentId").equals(studentId)) && ((Number) pp.get("status")).intValue() >= 2) {
                int s = ((Number) paperDetail(pp).get("totalScore")).intValue();
                total += s;
                n++;
                top = Math.max(top, s);
                low = Math.min(low, s);
                (isHomework((String) pp.get("paperTemplateId")) ? homework : exercise).add(obj("name", pp.get("studentName"), "score", s));
            }
        }
        int count = actions.getOrDefault(l.get("lessonId"), 0);
        d.put("overallScore", "" + (n == 0 ? 0 : total / n));
        if (teacher) {
            d.putAll(obj("previewStuNum", 0, "totalPreviewTime", 0, "longestTime", 0, "longestStuList", List.of(),
                    "actionLogList", List.of(), "praiseTimes", count, "remindTimes", 0, "exerciseAvgScoreList", exercise,
                    "homeworkScoreList", homework, "avgOverallScore", n == 0 ? 0 : total / n, "topOverallEval", top,
                    "lowestOverallEval", n == 0 ? 0 : low));
        } else {
            d.putAll(obj("previewTime", 0, "answerTimes", n, "praiseTimes", count, "remindTimes", 0,
                    "exerciseScoreList", exercise, "homeworkScoreList", homework));
        }
        return obj("jsonData", d);
    }

    private Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.put("hasTeacherComment", c.get("teacherComment") != null);
        out.put("childCommentNum", comments.stream().filter(r -> c.get("commentId").equals(r.get("parentCommentId"))).count());
        out.remove("teacherComment");
        return out;
    }

    private static List<Object> options(Map<String, Object> q, String fileKey) {
        List<Object> out = new ArrayList<>();
        for (Object o : q.get("options") == null ? List.of() : list(q.get("options"))) {
            out.add(obj("serialNo", map(o).get("serialNo"), "content", map(o).get("content"), fileKey, ""));
        }
        return out;
    }

    // ---- transfer ----

    private String upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(head + 4);
            parts.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        String fileName = parts.getOrDefault("filename", "").trim();
        byte[] content = parts.getOrDefault("filebody", "").getBytes(StandardCharsets.ISO_8859_1);
        String id = fileName.contains(".") ? fileName.substring(0, fileName.indexOf('.')) : fileName;
        boolean ok = registered.containsKey(id) && md5(content).equalsIgnoreCase(parts.getOrDefault("fileMd5", "").trim());
        if (ok) files.put("files/" + fileName, content);
        return Json.write(obj("result", ok, "code", ok ? 0 : 1));
    }

    private static void download(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        String type = "application/octet-stream";
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        String[] r = range.substring(6).split("-");
        int from = Integer.parseInt(r[0].trim());
        int to = r.length > 1 && !r[1].isBlank() ? Math.min(Integer.parseInt(r[1].trim()), data.length - 1) : data.length - 1;
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> params(HttpExchange ex, byte[] body) {
        Map<String, Object> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String form = new String(body, StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + form).split("&")) {
            int eq = s.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(s.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(s.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Object json = p.remove("jsonData");
        if (json != null) p.putAll(map(Json.parse((String) json)));
        return p;
    }

    private static String cookie(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        int at = c == null ? -1 : c.indexOf("JSESSIONID=");
        return at < 0 ? null : c.substring(at + 11).split(";")[0].trim();
    }

    /** A package file: a zip whose manifest names the package and its version. */
    private static byte[] apk(Object name, Object code, Object version) {
        return zip(Map.of("AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + name + "\" android:versionCode=\"" + code + "\" android:versionName=\"" + version + "\"/>"));
    }

    private static byte[] zip(Map<String, ?> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, ?> e : new TreeMap<>(entries).entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue() instanceof byte[] ? (byte[]) e.getValue() : ((String) e.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Silence as MP3 frames (MPEG-2 layer III, 16 kHz mono, 8 kbit/s: a frame of 36 bytes lasts 36 ms). */
    private static byte[] silentMp3(int seconds) {
        byte[] mp3 = new byte[seconds * 1000];
        for (int i = 0; i < mp3.length; i += 36) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xF3;
            mp3[i + 2] = 0x18;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** A small green picture (40x30 PNG) for the picture resource. */
    private static byte[] png() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, 0x4CAF50);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    /** Whether a value passes a list filter the app sends: none, 0 (all) or the same value. */
    private static boolean any(Object filter, Object value) {
        return filter == null || "0".equals("" + filter) || ("" + filter).equals("" + value);
    }

    private String newId() {
        return String.valueOf(950000000 + nextId++);
    }

    private static Map<String, Object> data(Object... kv) {
        return obj("jsonData", obj(kv));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static Map<String, Object> map(Object o) {
        return cast(o);
    }

    private static List<Object> list(Object o) {
        return cast(o);
    }

    /** First element whose listed keys have the given values (compared as text). */
    private static Map<String, Object> find(List<?> items, String... kv) {
        outer:
        for (Object o : items) {
            for (int i = 0; i < kv.length; i += 2) if (!String.valueOf(map(o).get(kv[i])).equals(kv[i + 1])) continue outer;
            return map(o);
        }
        return null;
    }

    /** Minimal JSON reader/writer for the request bodies and the seed. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                for (i++; next() != (c == '{' ? '}' : ']'); ) {
                    if (c == '{') {
                        String k = (String) value();
                        next();
                        i++; // ':'
                        m.put(k, value());
                    } else {
                        l.add(value());
                    }
                    if (next() == ',') i++;
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 'r' ? '\r' : ch == 't' ? '\t' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w)
                    : w.contains(".") ? (Object) Double.valueOf(w) : (Object) Long.valueOf(w);
        }

        static String write(Object o) {
            if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
            StringJoiner j = new StringJoiner(",", o instanceof Map ? "{" : "[", o instanceof Map ? "}" : "]");
            if (o instanceof Map) {
                ((Map<?, ?>) o).forEach((k, v) -> j.add(write(String.valueOf(k)) + ":" + write(v)));
                return j.toString();
            }
            if (o instanceof Collection) {
                ((Collection<?>) o).forEach(v -> j.add(write(v)));
                return j.toString();
            }
            StringBuilder sb = new StringBuilder("\"");
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            return sb.append('"').toString();
        }
    }
}
