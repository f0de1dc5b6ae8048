package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside servers: the Hebei traffic police site (www.hbgajg.com and
 * m.hbgajg.com) and the app's server (m.appserver.example). One small HTTP server on
 * 127.0.0.1:80 answers all three by the Host header and closes each connection after its answer.
 * Sessions are kept by the PHPSESSID cookie; vehicles, violations and drivers come from
 * stubs/data.txt, the violation codes from the app's assets/wfdm.txt. The captcha code is random,
 * or the value of the system property stub.captcha.
 */
public class hbserver {
  static class session {
    String id, token, sf = "", hphm = "", hpzl = "", engine = "";
    Map<String, String> codes = new HashMap<>();
  }

  static boolean started;
  static ServerSocket listening;
  static final SecureRandom random = new SecureRandom();
  final Map<String, session> sessions = new HashMap<>();
  final Map<String, List<String>> chats = new HashMap<>();
  final List<String[]> data = new ArrayList<>();
  final Map<String, String> codes = new HashMap<>();

  /** Starts the server once; a server already listening on the port is taken as this one. */
  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    hbserver h = new hbserver();
    try {
      final ServerSocket ss = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
      listening = ss;
      Thread t = new Thread(() -> {
        while (true) {
          try {
            Socket s = ss.accept();
            Thread c = new Thread(() -> h.serve(s));
            c.setDaemon(true);
            c.start();
          } catch (Exception e) {
            return;
          }
        }
      });
      t.setDaemon(true);
      t.start();
    } catch (BindException e) {
      System.out.println("stub: port 80 is taken, using the server there");
    }
    started = true;
  }

  /** Closes the port, so that the site cannot be reached until the next start. */
  public static synchronized void stop() throws Exception {
    listening.close();
    started = false;
  }

  hbserver() throws Exception {
    for (String l : Files.readAllLines(Paths.get("stubs/data.txt"))) {
      if (!l.startsWith("#")) {
        data.add(l.split("\t"));
      }
    }
    for (String l : Files.readAllLines(Paths.get("assets/wfdm.txt"))) {
      codes.put(l.split("\t")[0], l);
    }
  }

  void serve(Socket s) {
    try (Socket sock = s) {
      InputStream in = sock.getInputStream();
      Map<String, String> head = new HashMap<>();
      String first = readLine(in);
      for (String l = readLine(in); l.length() > 0; l = readLine(in)) {
        int c = l.indexOf(':');
        head.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
      }
      byte[] body = in.readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0")));
      String target = first.split(" ")[1];
      String path = target.split("\\?")[0];
      String host = head.getOrDefault("host", "").split(":")[0];
      String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
      String charset = host.equals("www.hbgajg.com") ? "GBK" : "UTF-8";
      Map<String, String> p = params(query + "&" + new String(body, StandardCharsets.ISO_8859_1), charset);
      session se = sessions.get(cookie(head.getOrDefault("cookie", "")));
      answer(sock.getOutputStream(), host + path, p, se, head.getOrDefault("accept-encoding", "").contains("gzip"));
      // Waits for the client to close, so that a byte it sent past the body cannot reset the answer.
      sock.shutdownOutput();
      sock.setSoTimeout(5000);
      try {
        while (in.read() != -1) {
        }
      } catch (java.io.IOException e) {
        // the client closed or kept the connection: either way the answer is sent
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** gzip: the client accepts it, so the site's pages and checks go out compressed. */
  synchronized void answer(OutputStream o, String where, Map<String, String> p, session se, boolean gzip) throws Exception {
    switch (where) {
      case "m.hbgajg.com/": {
        se = newsession();
        // A base64 token; its first byte makes it start with "+", which a form must escape.
        byte[] t = new byte[8];
        random.nextBytes(t);
        t[0] = (byte) (0xf8 | t[0] & 3);
        se.token = java.util.Base64.getEncoder().encodeToString(t);
        send(o, "text/html", gbk("<html><head><title>河北交警</title></head><body>\n"
            + "<form method=\"post\" action=\"/jt?m=wap&c=index&a=wfcx_jdc_show&RETURN_M=wap\">\n"
            + "<input name=\"weifa_troning\" type=\"hidden\" value=\"" + se.token + "\"/>\n"
            + "</form></body></html>\n"), se, false);
        return;
      }
      case "m.hbgajg.com/jt": {
        se = null;
        for (session x : sessions.values()) {
          if (x.token.equals(p.get("weifa_troning"))) {
            se = x;
          }
        }
        if (se == null) {
          send(o, "text/html", gbk("<html><body><p>页面已过期，请重新打开。</p></body></html>\n"), null, false);
          return;
        }
        se.sf = p.get("CC_JDCWZ_OneArea") + p.get("CC_JDCWZ_OneZimu");
        se.hphm = p.get("CC_JDCWZ_Two");
        se.hpzl = p.get("CC_JDCWZ_Three");
        se.engine = p.get("CC_JDCWZ_Four");
        String ssl = issue(se);
        send(o, "text/html", gbk("<html><body><form method=\"post\" action=\"/service/show-12-42.html\">\n"
            + "<img id='checkcodeimg' alt='验证码'  src='http://m.hbgajg.com/checkcode?sslcode=" + ssl + "' class='yzm'/>\n"
            + "<input type=\"text\" name=\"inputcode\"/>\n"
            + "<input type=\"hidden\" id=\"sslcode\" name=\"sslcode\" value=\"" + ssl + "\" />\n"
            + "</form></body></html>\n"), se, false);
        return;
      }
      case "m.hbgajg.com/checkcode": {
        String code = se == null ? null : se.codes.get(p.get("sslcode"));
        send(o, "image/png", code == null ? new byte[0] : image(code), null, false);
        return;
      }
      case "www.hbgajg.com/index.php":
        se = se == null ? newsession() : se;
        send(o, "text/html", issue(se).getBytes(), se, false);
        return;
      case "www.hbgajg.com/service/index/testcheckcode": {
        boolean ok = se != null && p.get("inputcode") != null && p.get("inputcode").equals(se.codes.get(p.get("sslcode")));
        send(o, "text/html", (ok ? "1" : "0").getBytes(), null, gzip);
        return;
      }
      case "www.hbgajg.com/service/show-12-42.html":
        if (p.containsKey("dosubmit")) {
          send(o, "text/html", result(p, se).getBytes(StandardCharsets.UTF_8), null, gzip);
        } else {
          send(o, "text/html", gbk(json(p.get("_hphm"))), null, gzip);
        }
        return;
      case "www.hbgajg.com/service/show-13-43.html":
        send(o, "text/html", gbk(driver(p.get("CC_JSR_Two"), p.get("CC_JSR_One"))), null, false);
        return;
      case "m.appserver.example/android/qwfdm.asp":
        send(o, "text/plain", codes.getOrDefault(p.get("dm"), "").getBytes(StandardCharsets.UTF_8), null, false);
        return;
      case "m.appserver.example/android/chat.asp": {
        List<String> c = chats.computeIfAbsent(p.get("hphm"), k -> new ArrayList<>());
        c.add("[" + p.get("hphm") + "] " + p.get("msg"));
        c.add("[客服] 已收到您的第" + (c.size() + 1) / 2 + "条留言，我们会尽快回复。");
        send(o, "text/plain", String.join("\n", c).getBytes(StandardCharsets.UTF_8), null, false);
        return;
      }
      default:
        o.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
    }
  }

  /** The new query's page, in UTF-8: the count is of all the vehicle's records, the list shows the unhandled. */
  String result(Map<String, String> p, session se) {
    StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>违法查询结果</title></head><body>\n");
    String[] v = null;
    List<String[]> wfs = new ArrayList<>();
    if (se != null) {
      for (String[] r : data) {
        if (r[0].equals("V") && (r[2] + r[1].substring(2) + r[3]).equals(se.sf + se.hphm + se.hpzl)) {
          v = r;
        }
      }
      for (String[] r : data) {
        if (v != null && r[0].equals("W") && r[1].equals(v[1]) && r[2].equals(v[3])) {
          wfs.add(r);
        }
      }
    }
    if (se == null) {
      b.append("<p class=\"tip\">查询超时，请稍候....</p>\n");
    } else if (p.get("inputcode") == null || !p.get("inputcode").equals(se.codes.get(p.get("sslcode")))) {
      b.append("<div class=\"result\"></div>\n");
    } else if (v == null) {
      b.append("<p>您输入的识别代号<span class=\"cRed\"></span>有误</p>\n");
    } else if (!v[4].equals(se.engine)) {
      b.append("<p>识别代号：" + se.engine + " 错误</p>\n");
    } else if (wfs.isEmpty()) {
      b.append("<p><span class=\"tip\">没有查询到任何违法信息</span></p>\n");
    } else {
      b.append("<ul class=\"car\">\n  <dt><b>车辆类型：</b>小型汽车</dt>\n  <dt><b>检验有效期至：</b> ").append(v[7])
          .append(" </dt>\n  <dt class=\"c\"><b>车身颜色：</b>").append(v[6])
          .append("</dt>\n  <dt><b>机动车状态：</b>").append(v[5]).append(" <span class=\"s\">(").append(v[2])
          .append(")</span></dt>\n</ul>\n<p>共 <span><b>").append(wfs.size()).append("</b> 条</span> 违法记录</p>\n");
      wfs.removeIf(w -> !w[6].equals("未处理"));
      // Two a page: pages 0 and 1 are the first, 2 the second, and so on.
      int page = Math.max(Integer.parseInt(p.getOrDefault("page", "0")) - 1, 0);
      for (int i = page * 2; i < Math.min(page * 2 + 2, wfs.size()); i++) {
        String[] w = wfs.get(i);
        String[] dm = codes.getOrDefault(w[5], w[5] + "\t\t\t").split("\t", -1);
        b.append("<table class=\"wf\" cellpadding=\"0\">\n<tr><th>序号</th><th>号牌号码</th><th>记分</th><th>罚款金额</th>"
            + "<th>违法时间</th><th>处理状态</th><th>违法地点</th><th>违法行为</th></tr>\n<tr class=\"r\">");
        for (String c : new String[] {"" + (i + 1), v[1], dm[3], dm[2], w[3], w[6], w[4], dm[1]}) {
          b.append("<td align=\"center\"> ").append(c).append(" </td>");
        }
        b.append("</tr>\n</table>\n");
      }
    }
    return b.append("</body></html>\n").toString();
  }

  /** The older answer for a plate such as 京A12345-02: STATUS 1 unknown, 2 none, else WZCX. */
  String json(String hphm) {
    List<String> wz = new ArrayList<>();
    boolean known = false;
    for (String[] r : data) {
      known |= r[0].equals("V") && (r[1] + "-" + r[3]).equals(hphm);
      if (r[0].equals("W") && (r[1] + "-" + r[2]).equals(hphm)) {
        wz.add("{\"datestr\":\"" + r[3] + "\",\"area\":\"" + r[4] + "\",\"content\":\"" + r[5] + "\"}");
      }
    }
    if (!known) {
      return "{\"STATUS\":\"1\",\"ERRMSG\":\"车辆不存在，请核对号牌号码。\"}\n";
    }
    if (wz.isEmpty()) {
      return "{\"STATUS\":\"2\",\"ERRMSG\":\"没有未处理的违章记录\"}\n";
    }
    return "{\"STATUS\":\"0\",\"WZCX\":[" + String.join(",", wz) + "]}\n";
  }

  String driver(String jszh, String dabh) {
    for (String[] r : data) {
      if (r[0].equals("D") && r[1].equals(jszh) && r[2].equals(dabh)) {
        StringBuilder b = new StringBuilder("<html><head><title>驾驶人信息</title></head><body>\n"
            + "<h4>驾驶人基本信息查询结果</h4>\n<table class=\"jsr\" border=\"1\">\n<tr><th>姓名</th><th>初次领证日期</th>"
            + "<th>准驾车型</th><th>体检日期</th><th>状态</th><th>换证日期</th><th>累积记分</th><th>有效期止</th></tr>\n<tr>");
        for (int i = 3; i < 11; i++) {
          b.append("\n  <td class=\"c\"><font color=\"#333\"> ").append(r[i]).append(" </font></td>");
        }
        return b.append("\n</tr>\n</table>\n</body>\n</html>\n").toString();
      }
    }
    return "<html><body>\n<p class=\"err\">无相关记录</p>\n</body>\n</html>\n";
  }

  session newsession() {
    session se = new session();
    se.id = hex(16);
    se.token = "";
    sessions.put(se.id, se);
    return se;
  }

  /** A new sslcode with its captcha code in the session. */
  String issue(session se) {
    String ssl = hex(8);
    String code = System.getProperty("stub.captcha", String.format("%04d", random.nextInt(10000)));
    se.codes.put(ssl, code);
    return ssl;
  }

  /** The code's digits, drawn from a 3x5 font at four pixels a dot. */
  static byte[] image(String code) throws Exception {
    String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    BufferedImage img = new BufferedImage(code.length() * 16 + 4, 28, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < img.getWidth(); x++) {
      for (int y = 0; y < img.getHeight(); y++) {
        String f = x >= 4 && (x - 4) / 16 < code.length() && Character.isDigit(code.charAt((x - 4) / 16)) ? font[code.charAt((x - 4) / 16) - '0'] : "";
        int dx = ((x - 4) % 16) / 4, dy = (y - 4) / 4;
        img.setRGB(x, y, y >= 4 && dy < 5 && dx < 3 && f.length() > 0 && f.charAt(dy * 3 + dx) == '1' ? 0x202020 : 0xf0f0f0);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  static void send(OutputStream o, String type, byte[] body, session setCookie, boolean gzip) throws Exception {
    if (gzip) {
      ByteArrayOutputStream z = new ByteArrayOutputStream();
      try (GZIPOutputStream g = new GZIPOutputStream(z)) {
        g.write(body);
      }
      body = z.toByteArray();
    }
    String h = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n"
        + (gzip ? "Content-Encoding: gzip\r\n" : "")
        + (setCookie != null ? "Set-Cookie: PHPSESSID=" + setCookie.id + "; path=/\r\n" : "") + "\r\n";
    o.write(h.getBytes(StandardCharsets.ISO_8859_1));
    o.write(body);
    o.flush();
  }

  static Map<String, String> params(String q, String charset) throws Exception {
    Map<String, String> m = new HashMap<>();
    for (String kv : q.trim().split("&")) {
      int e = kv.indexOf('=');
      if (e > 0) {
        m.put(URLDecoder.decode(kv.substring(0, e), charset), URLDecoder.decode(kv.substring(e + 1), charset));
      }
    }
    return m;
  }

  static String cookie(String header) {
    for (String c : header.split(";")) {
      if (c.trim().startsWith("PHPSESSID=")) {
        return c.trim().substring(10);
      }
    }
    return "";
  }

  static String readLine(InputStream in) throws Exception {
    StringBuilder b = new StringBuilder();
    for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
      if (c != '\r') {
        b.append((char) c);
      }
    }
    return b.toString();
  }

  static byte[] gbk(String s) {
    return s.getBytes(java.nio.charset.Charset.forName("GBK"));
  }

  static String hex(int n) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      b.append(Integer.toHexString(random.nextInt(16)));
    }
    return b.toString();
  }
}
