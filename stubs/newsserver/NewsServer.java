/*
 * Stand-in for the news server and the account server that the app talks to and that can't be had
 * here. The app reaches it as its HTTP proxy on 127.0.0.1, so it answers by path whatever the host.
 * Articles, channels and settings come from news.json beside this file; users, comments and praise
 * counts are kept in memory while it runs. Pictures are all placeholder.png, the update is update.apk.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsServer {

    private static final String HOST = "http://open.newsapp.example";
    private static final String DETAIL = "http://open.api-host.example/Mobile2/index.php/article/detail";
    private static final String APK = "/download/update.apk";
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer server;
    private final Data data;
    private final Map<String, User> users = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int latestVersion;

    private static class Data {
        int pageSize;
        int latestVersion;
        String updateContent;
        List<Channel> channels;
        List<Article> articles;
    }

    private static class Channel {
        String cid;
        String cName;
    }

    private static class Article {
        int nid;
        String cid;
        String title;
        String source;
        String time;
        String source_url;
        String text;
        int imgType;
        boolean isHot;
        boolean carousel;
        int parised;
        transient List<Map<String, Object>> comments = new ArrayList<>();
    }

    private static class User {
        String uId;
        String password;
    }

    private NewsServer() throws IOException {
        data = gson.fromJson(new String(read(NewsServer.class.getResourceAsStream("news.json")),
                StandardCharsets.UTF_8), Data.class);
        latestVersion = data.latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
    }

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public static NewsServer start() throws IOException {
        NewsServer s = new NewsServer();
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    /** The version code that appupdate offers; a ver below it gets the update. */
    public synchronized void setLatestVersion(int version) {
        latestVersion = version;
    }

    /** Method and address of each request so far, as a server's access log keeps them. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        String type = JSON;
        int code = 200;
        byte[] body;
        try {
            Map<String, String> p = params(ex);
            Article page = path.startsWith("/page/") ? article(path.substring(6).replace(".html", "")) : null;
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = read(NewsServer.class.getResourceAsStream("placeholder.png"));
            } else if (path.equals(APK)) {
                type = "application/vnd.android.package-archive";
                body = read(NewsServer.class.getResourceAsStream("update.apk"));
            } else if (page != null) {
                type = "text/html; charset=utf-8";
                body = page(page).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, Object> answer;
                synchronized (this) {
                    answer = answer(path, p);
                }
                if (answer == null) {
                    code = 404;
                    answer = result(false, "没有这个地址：" + path);
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = gson.toJson(result(false, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "/Mobile2/index.php/Category/index": {
                List<Object> list = new ArrayList<>();
                for (Channel c : data.channels) {
                    list.add(map("cid", c.cid, "cName", c.cName, "icon", HOST + "/img/channel-" + c.cid + ".png"));
                }
                return map("success", true, "data", list);
            }
            case "/Mobile2/index.php/Index/trunk":
                return trunk(get(p, "cid"), get(p, "kw"), num(get(p, "pi"), 1));
            case "/Mobile2/index.php/article/detail":
                return detail(article(get(p, "id")));
            case "/index.php/Comment/index": {
                Article a = article(get(p, "nid"));
                if (a == null || a.comments.isEmpty()) {
                    return result(false, "暂无评论");
                }
                Map<String, Object> r = result(true, "");
                r.put("data", a.comments);
                return r;
            }
            case "/Mobile2/index.php/Comment/create": {
                Article a = article(get(p, "nid"));
                String content = get(p, "content");
                if (a == null) {
                    return result(false, "该新闻不存在");
                } else if (content.trim().isEmpty()) {
                    return result(false, "评论内容不能为空");
                }
                Map<String, Object> c = map("userName", "", "userIcon", HOST + "/img/avatar-guest.png",
                        "nickName", "游客", "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                        "content", content);
                a.comments.add(0, c);
                Map<String, Object> r = result(true, "评论成功");
                r.put("data", c);
                return r;
            }
            case "/index.php/Article/update/act/agree": {
                Article a = article(get(p, "nid"));
                if (a == null) {
                    return result(false, "该新闻不存在");
                }
                a.parised++;
                return result(true, "点赞成功");
            }
            case "/Mobile2/index.php/Index/appupdate": {
                boolean update = num(get(p, "ver"), 0) < latestVersion;
                Map<String, Object> r = result(true, update ? "发现新版本" : "已是最新版本");
                r.put("isupdate", update);
                if (update) {
                    r.put("data", map("updateContent", data.updateContent, "download", HOST + APK));
                }
                return r;
            }
            case "/index.php/Api/uRegister":
            case "/index.php/Api/uLogin": {
                String name = get(p, "username");
                String password = get(p, "password");
                User u = users.get(name);
                boolean register = path.endsWith("uRegister");
                if (name.isEmpty() || password.isEmpty()) {
                    return map("status", 0, "msg", "用户名和密码不能为空");
                } else if (register && u != null) {
                    return map("status", 0, "msg", "用户名已存在");
                } else if (!register && (u == null || !u.password.equals(password))) {
                    return map("status", 0, "msg", "用户名或密码错误");
                }
                if (register) {
                    u = new User();
                    u.uId = String.valueOf(users.size() + 1);
                    u.password = password;
                    users.put(name, u);
                }
                return map("status", 1, "msg", register ? "注册成功" : "登录成功", "uInfo",
                        map("uId", u.uId, "userName", name, "uAvatar", HOST + "/img/avatar-" + u.uId + ".png"));
            }
            default:
                return null;
        }
    }

    /** One page of a channel's articles; cid "" is the headline channel with all of them, an unknown cid fails. */
    private Map<String, Object> trunk(String cid, String kw, int pi) {
        if (!cid.isEmpty() && data.channels.stream().noneMatch(c -> c.cid.equals(cid))) {
            return result(false, "该频道不存在");
        }
        List<Article> all = new ArrayList<>();
        for (Article a : data.articles) {
            if ((cid.isEmpty() || cid.equals(a.cid)) && a.title.contains(kw)) {
                all.add(a);
            }
        }
        List<Object> items = new ArrayList<>();
        List<Object> recommend = new ArrayList<>();
        int from = (pi - 1) * data.pageSize;
        for (int i = Math.max(from, 0); i < Math.min(from + data.pageSize, all.size()); i++) {
            Article a = all.get(i);
            String pics = a.imgType == 3 ? img(a, 1) + ";" + img(a, 2) + ";" + img(a, 3) : "";
            items.add(map("nid", a.nid, "title", a.title, "source", a.source, "time", a.time,
                    "stamp", stamp(a), "content", summary(a), "imgType", a.imgType,
                    "imgUrl", a.imgType == 2 ? img(a, 1) : "", "pics", pics, "url", HOST + "/page/" + a.nid + ".html",
                    "source_url", a.source_url, "domain_url", a.source_url.replaceAll("^(\\w+://[^/]*).*", "$1"),
                    "comCound", a.comments.size(), "parised", a.parised, "isAd", 0, "isHot", a.isHot,
                    "related", related(a)));
        }
        for (Article a : all) {
            if (pi == 1 && a.carousel) {
                recommend.add(map("nid", String.valueOf(a.nid), "title", a.title,
                        "lbpic", HOST + "/img/lb-" + a.nid + ".png", "content", summary(a)));
            }
        }
        return map("success", true, "msg", "", "pi", String.valueOf(pi), "data", items, "recommend", recommend);
    }

    private Map<String, Object> detail(Article a) {
        if (a == null) {
            return result(false, "该新闻不存在");
        }
        Map<String, Object> r = result(true, "");
        r.put("data", map("title", a.title, "content", HOST + "/page/" + a.nid + ".html",
                "time", a.time, "source", a.source, "parised", String.valueOf(a.parised),
                "comCound", String.valueOf(a.comments.size()), "source_url", a.source_url, "related", related(a)));
        return r;
    }

    /** The three articles that follow this one in the data file, wrapping round at its end. */
    private List<Object> related(Article a) {
        List<Object> list = new ArrayList<>();
        int i = data.articles.indexOf(a);
        for (int k = 1; k <= 3; k++) {
            Article o = data.articles.get((i + k) % data.articles.size());
            list.add(map("title", o.title, "url", DETAIL + "?id=" + o.nid));
        }
        return list;
    }

    private String page(Article a) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(html(a.title)).append("</title></head><body>");
        for (String para : a.text.split("\n")) {
            sb.append("<p>").append(html(para)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private Article article(String nid) {
        for (Article a : data.articles) {
            if (String.valueOf(a.nid).equals(nid)) {
                return a;
            }
        }
        return null;
    }

    private static String img(Article a, int n) {
        return HOST + "/img/news-" + a.nid + "-" + n + ".png";
    }

    private static String summary(Article a) {
        String first = a.text.split("\n")[0];
        return first.length() > 30 ? first.substring(0, 30) + "…" : first;
    }

    private static long stamp(Article a) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(a.time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> result(boolean success, String msg) {
        return map("success", success, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(String s, int empty) {
        return s.trim().isEmpty() ? empty : Integer.parseInt(s.trim());
    }

    /** Parameters of the query and of a form body, URL-decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
