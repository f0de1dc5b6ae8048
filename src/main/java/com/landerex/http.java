/*
 * Looks up driver-licence status and vehicle violation records on a remote query site, then copies
 * what the returned HTML or JSON holds into the driver and vehicle objects it is given and into
 * wfinfo records. A vehicle lookup runs in order. First getweifa_troning collects session cookies
 * and a hidden form token. Then getcookie posts the plate details with that token to get fresh
 * cookies, the captcha image path and an sslcode. Last, getwfinfo or getwfinfoold submits the
 * user's captcha answer in yzm together with them. Requests are written by hand over plain sockets
 * or sent through a new DefaultHttpClient per call, and most failures set state 8 and a message in
 * info instead of throwing.
 */
package com.landerex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class http {

	private int xh = 0;
	/**
	 * Replaced by the argument of each vehicle query, so checkcode, readwfinfo, wfdo and
	 * getwfpageinfo, which take no vehicle, work on whichever one was passed last; getsslcode
	 * reports its errors here too.
	 */
	private vehicle vehicle = new vehicle();
	public String updateDataTime = "";
	/**
	 * Set at the start of getdriverinfo because driverinforead receives only the page text and
	 * fills this object.
	 */
	private driver currentDriver = new driver();
	List<wfinfo> wdwfs = new ArrayList<wfinfo>();
	/**
	 * Filled by readwfinfo and wfdo, only when wfinfo.setvalue returns true for the joined record;
	 * getbswfs hands out this same list.
	 */
	List<wfinfo> bswfs = new ArrayList<wfinfo>();
	List<NameValuePair> nvpsref = new ArrayList<NameValuePair>();

	/**
	 * Sends body as a UTF-8 form-encoded POST with 20-second connect and read timeouts and returns
	 * the reply lines joined without their line breaks, so "a\nb" comes back as "ab". Any
	 * exception returns an empty string, which callers cannot tell apart from an empty reply.
	 */
	public String post(String strUrl, String body) {
		StringBuilder sb = new StringBuilder();

		try {

			HttpPost httppost = new HttpPost(strUrl);
			httppost.setEntity(new StringEntity(body, ContentType.create("application/x-www-form-urlencoded", "UTF-8")));

			HttpClient httpclient = new DefaultHttpClient();

			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// No charset is named here, so the reply is decoded with the platform default, unlike
			// the other readers in this class, which name UTF-8 or GBK.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return sb.toString();
	}

	/**
	 * Fetches the check-code endpoint with a Referer header and returns the reply text as one
	 * string; on failure it returns whatever had been read, possibly empty, and marks the current
	 * vehicle with state 8.
	 */
	public String getsslcode() {

		// The millisecond timestamp in nocache makes each request URL distinct, so no cached
		// answer is reused.
		String strUrl = "http://www.hbgajg.com/index.php?m=service&c=index&a=getcheckcode&nocache="
				+ new Date().getTime();
		String Referer = "http://www.hbgajg.com/";

		StringBuilder sb = new StringBuilder();
		try {

			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);

			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(httpget);

			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			CookieStore mCookieStore = ((AbstractHttpClient) httpclient)
					.getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			String cookie = "";
			for (int i = 0; i < cookies.size(); i++) {
				cookie = cookies.get(i).getName() + "="
						+ cookies.get(i).getValue() + "; " + cookie;
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			// Same state and message that the other vehicle methods set on a generic failure.
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Posts jszh and dabh to the driver query page over a raw socket, reads the GBK reply up to
	 * the closing html tag and hands it to driverinforead. Errors and the no-record answer go to
	 * driver.state and driver.info instead of being thrown.
	 */
	public void getdriverinfo(driver driver) {

		currentDriver = driver;

		StringBuilder sb = new StringBuilder();
		StringBuilder result = new StringBuilder();
		// Values go into the body unencoded, exactly as stored on the driver; Content-Length is
		// taken from this string's length.
		String ref = "CC_JSR_Two=" + driver.jszh + "&CC_JSR_One=" + driver.dabh;
		try {

			Socket s = new Socket("www.hbgajg.com", 80);
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("POST /service/show-13-43.html HTTP/1.1\r\n");
			sb.append("Host: www.hbgajg.com\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: " + ref.length() + "\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");

			sb.append(ref);

			// The writer was created with autoflush, so println pushes the whole request out at
			// once.
			output.println(sb.toString());

			String encode = "GBK";

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			// The request asks for keep-alive, so the server may hold the socket open; the loop
			// ends on the closing html tag rather than waiting for end of stream.
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				result.append(line);
				if (line.indexOf("</html>") > -1) {
					reader.close();
					s.close();
					break;
				}
				// A page saying there is no matching record sets state 8 and a hint to check the
				// numbers, and returns before any parsing.
				if (line.indexOf("无相关记录") > -1) {
					reader.close();
					s.close();
					driver.state = 8;
					driver.info = "无相关记录！请检查您的档案编号/身份证号码！(只可查询河北省驾驶证信息)";
					return;
				}

			}
			// The text passed on includes the status line and headers, with all lines joined
			// without breaks.
			driverinforead(result.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请稍候再试。。。";
		}

	}

	/**
	 * Passes the page to str.getStr with the result heading and a closing table tag as markers,
	 * then through getdriverinfoSimple, and collects cells with getArrayStr using td tags. Fields
	 * are filled only when exactly eight cells come back; any other count leaves currentDriver as
	 * it was.
	 */
	public void driverinforead(String html) {

		String tmp = new str().getStr(html,
				"<h4>驾驶人基本信息查询结果</h4>", "</table>");
		tmp = new str().getdriverinfoSimple(tmp);
		List<String> tds = new str().getArrayStr(tmp, "<td>", "</td>");
		for (int i = 0; i < tds.size(); i++) {
			new system().p(i + ":" + tds.get(i));
		}
		//正常情况下，得到结果应该有8个元素
		if (tds.size() == 8) {
			// Cell 0 is skipped; cells 1 to 7 go in order to lzrq, zjcx, tjrq, zt, hzrq, ljjf and
			// syrq.
			currentDriver.lzrq = tds.get(1);
			currentDriver.zjcx = tds.get(2); 
			currentDriver.tjrq = tds.get(3);
			currentDriver.zt = tds.get(4);
			currentDriver.hzrq = tds.get(5);
			currentDriver.ljjf = tds.get(6);
			currentDriver.syrq = tds.get(7);
		}

	}

	/**
	 * Requests the root page of the site that getcookie later posts to, gathers its session
	 * cookies into veh.cookie and the hidden weifa_troning value, and returns that value. On a
	 * connection error the returned value is whatever veh.weifa_troning held before.
	 */
	public String getweifa_troning(vehicle veh) {

		vehicle = veh;
		// Starting from an empty string keeps cookies of an earlier session out; getcookie clears
		// it once more before its own request.
		vehicle.cookie = "";
		StringBuilder sb = new StringBuilder();
		try {

			Socket s = new Socket("m.hbgajg.com", 80);
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("GET / HTTP/1.1\r\n");
			sb.append("Host: m.hbgajg.com\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://m.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://m.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");

			output.println(sb.toString());

			String encode = "GBK";

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			while ((line = reader.readLine()) != null) {
				// A ";" is appended so indexOf always finds one, and substring(12) skips
				// "Set-Cookie: " with its space. "Set-Cookie: sid=ab; path=/" yields "sid=ab", and
				// a bare "Set-Cookie: k=v" yields "k=v"; each is added as "name=value; ".
				if (line.indexOf("Set-Cookie:") > -1) {
					line = line + ";";
					String c = line.substring(12, line
							.indexOf(";"));
					veh.cookie += c + "; ";
				}
				// Headers come before the HTML, so every Set-Cookie line has been read by the time
				// the line carrying the token field is reached.
				if (line.indexOf("weifa_troning") > -1) {
					veh.weifa_troning = new str().getStr(line,
							"<input name=\"weifa_troning\" type=\"hidden\" value=\"", "\"/>");
					// The token is later spliced raw into a form body in getcookie, so it is
					// URL-encoded here.
					veh.weifa_troning = URLEncoder.encode(veh.weifa_troning, "UTF-8");
					reader.close();
					s.close();
					break;
				}
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
		return veh.weifa_troning;
	}

	/**
	 * Posts the plate details with the weifa_troning token and reads the reply. It collects the
	 * cookies into veh.cookie, the captcha image path into veh.yzmurl and the hidden sslcode into
	 * veh.sslCode, and returns the cookie string, for example "a=1; b=2; ".
	 */
	public String getcookie(vehicle veh) {

		vehicle = veh;
		veh.cookie = "";
		StringBuilder sb = new StringBuilder();
		// Each bracketed placeholder is replaced by a vehicle field below; the values are inserted
		// without further encoding.
		String ref = "weifa_troning=[TRONING]&CC_JDCWZ_OneArea=[SF]&CC_JDCWZ_OneZimu=[A]&CC_JDCWZ_Two=[HPHM]&CC_JDCWZ_Three=[HPZL]&CC_JDCWZ_Four=[ENGINE]";
		ref = ref.replace("[TRONING]", veh.weifa_troning);
		ref = ref.replace("[HPHM]", veh.hphm);
		ref = ref.replace("[ENGINE]", veh.engine);
		// sf must have at least four characters: the first two fill OneArea and the next two fill
		// OneZimu. A shorter sf, or a null field in any replace call, throws before the try block
		// and reaches the caller.
		ref = ref.replace("[SF]", veh.sf.subSequence(0, 2));
		ref = ref.replace("[A]", veh.sf.subSequence(2, 4));
		ref = ref.replace("[HPZL]", veh.hpzl);
		try {

			Socket s = new Socket("m.hbgajg.com", 80);
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			sb.append("POST /jt?m=wap&c=index&a=wfcx_jdc_show&RETURN_M=wap HTTP/1.1\r\n");
			sb.append("Host: m.hbgajg.com\r\n");
			sb.append("Connection: keep-alive\r\n");
			sb.append("Content-Length: " + ref.length() + "\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://m.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://m.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");
			sb.append(ref);

			output.println(sb.toString());

			String encode = "GBK";

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			while ((line = reader.readLine()) != null) {
				// Same Set-Cookie parsing as in getweifa_troning.
				if (line.indexOf("Set-Cookie:") > -1) {
					line = line + ";";
					String c = line.substring(12, line
							.indexOf(";"));
					veh.cookie += c + "; ";
				}
				
				// Takes effect only if the captcha image line comes before the sslcode field,
				// because reading stops at that field.
				if (line.indexOf("'checkcodeimg'") > -1) {
					veh.yzmurl = new str().getStr(line,
							"<img id='checkcodeimg' alt='验证码'  src='", "' class=");
				}
				
				// The sslcode field ends the read; if it never appears, the loop runs until the
				// server closes the connection.
				if (line.indexOf("name=\"sslcode\"") > -1) {
					veh.sslCode = new str().getStr(line,
							"<input type=\"hidden\" id=\"sslcode\" name=\"sslcode\" value=\"", "\" />");
					reader.close();
					s.close();
					break;
				}
				
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}

		return veh.cookie;
	}

	/**
	 * Submits the violation form with the captcha answer, sslcode and cookies held on veh, decodes
	 * the gzip reply and parses it with readwfinfo, then calls itself for further pages. Records
	 * go to bswfs, and errors and server messages go to veh.state and veh.info.
	 */
	public void getwfinfo(vehicle veh) {

		vehicle = veh;
		// The captcha is checked only before the first page; its result shows only through state
		// and info, so the form below is sent either way.
		if(vehicle.page == 0){
			checkcode();
		}

		String strPost = "www.hbgajg.com/service/show-12-42.html";
		StringBuilder sb = new StringBuilder();
		try {

			// For sf "AB", hphm "12345" and hpzl "02" this gives "AB12345-02".
			String hp = veh.sf + veh.hphm + "-" + veh.hpzl;
			new system().p(hp);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("inputcode", veh.yzm));
			nvps.add(new BasicNameValuePair("dosubmit", "提交"));
			nvps.add(new BasicNameValuePair("ko", "jCOhCvKiFNKCP"));
			nvps.add(new BasicNameValuePair("sslcode", veh.sslCode));
			nvps.add(new BasicNameValuePair("_hphm", hp));
			nvps.add(new BasicNameValuePair("sbdm", ""));
			nvps.add(new BasicNameValuePair("pAutoID", "0"));
			nvps.add(new BasicNameValuePair("fdjh", "default_sg"));
			nvps.add(new BasicNameValuePair("page", vehicle.page + ""));

			HttpPost httppost = new HttpPost("http://" + strPost);
			httppost.setHeader("Referer", "http://www.hbgajg.com/service/show-12-42.html");
			// Asking for gzip matters because the reply is always read through GZIPInputStream; an
			// uncompressed reply makes that constructor throw, which ends in the generic
			// connection error.
			httppost.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			// Form values are percent-encoded in GBK, so a common Chinese character in hp becomes
			// two escaped bytes.
			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,"GBK");
			httppost.setHeader("Cookie", veh.cookie);
			httppost.setEntity(requesthttpentity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			//--解压缩
			BufferedInputStream gzin = new BufferedInputStream(new GZIPInputStream(inputstream));
			byte[] buffer = new byte[256];  
			// 先读取开头部分以判断页面编码，再回到开头读整页
			gzin.mark(256);
			// One read may fill fewer than 256 bytes; the rest of buffer stays zero, which only
			// shortens the text searched below.
			gzin.read(buffer);
			gzin.reset();
			// Only the result heading found in these first bytes switches the decoder to UTF-8;
			// any other page is decoded as GBK.
			String encode1 = new String(buffer, "UTF-8").toLowerCase();
			String encode = "GBK";
			if(encode1.indexOf(">违法查询结果<") > -1) {
				encode = "UTF-8";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzin, encode));
			String line;
			while ((line = reader.readLine()) != null) {
				
				new system().p(line);
				
				// The timeout and the two identification-code messages set state 8 and return
				// before any parsing. The second code check is built from vehicle.engine, so it
				// matches only a message naming that exact code.
				if(line.indexOf(">查询超时，请稍候....<") > -1){
					vehicle.state = 8;
					vehicle.info = "查询超时，请稍候再查询。";
					return;
				}
				
				if(line.indexOf("<p>您输入的识别代号<span class=\"cRed\"></span>有误") > -1){
					vehicle.state = 8;
					vehicle.info = "您输入的识别代号错误，请确认后重新查询。";
					return;
				}
				
				if(line.indexOf("<p>识别代号：" + vehicle.engine +  " 错误</p>") > -1){
					vehicle.state = 8;
					vehicle.info = "识别代号错误，请修改后再查询。";
					return;
				}
				
				// The no-violations message sets only info and returns, leaving state as it was
				// and bswfs unchanged.
				if(line.indexOf(">没有查询到任何违法信息</span>") > -1){
					vehicle.info = "没有查询到任何违法信息";
					return;
				}
				// sb为一页的记录
				sb.append(line);	
				
				
			}
			/*
			 * 这里读取的是HMTL的全部html内容，并总结序列化后，放入处理数组
			 */
			int before = bswfs.size();
			readwfinfo(sb.toString());
			// Paging: the first request goes out with page 0, the next asks for page 2, then 3,
			// and so on. Each call recurses until bswfs holds as many records as the page's total
			// count. A count of 0 (unparsable) or a page that adds no record stops it. Because
			// bswfs is never cleared, records left from an earlier vehicle count toward the total.
			if(getcounts(sb.toString()) > bswfs.size() && bswfs.size() > before){
				if(vehicle.page == 0 ){
					vehicle.page = 2;
				}else{
					vehicle.page++;
				}
				// Each level opens a new HttpClient with the same veh.cookie, so recursion depth
				// grows by one per extra page fetched.
				getwfinfo(veh);
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}

	}
	
    /**
     * Parses the text that getStr gives for the bold-count markers as an int. Text that does not
     * parse, null included, makes it return 0, which stops the paging in getwfinfo.
     */
    private int getcounts(String s){
    	int i = 0;
    	try{
    		String page = new str().getStr(s,"<span><b>","</b> 条</span>");
    		new system().p("记录数量:" + page);
    		i = Integer.parseInt(page);
    	}catch (NumberFormatException e) {
        }
    	return i;
    }
	/**
	 * Fills vehicle summary fields from the block after the vehicle-type label, and turns record
	 * tables with eight cells into wfinfo entries added to bswfs.
	 */
	private void readwfinfo(String html) {
		String tmp = new str().getStr(html, "<b>车辆类型：</b>", "</ul>");
		tmp = new str().getSimpleStr(tmp);
		
		List<String> tds = new str().getArrayStr(tmp, "</b>", "</dt>");
		for (int i = 0; i < tds.size(); i++) {
			new system().p(i + ":" + tds.get(i));
		}
		// With exactly three cells, cell 0 goes to yxqz, cell 1 to color and cell 2 to zt; any
		// other count leaves these fields untouched.
		if (tds.size() == 3) {
			String zt = tds.get(2);
			// Text from the first "<" on is cut off, so "X<span>" becomes "X".
			if(zt.indexOf("<") > -1){
				zt = zt.substring(0,zt.indexOf("<"));
			}
			vehicle.zt = zt;
			vehicle.color = tds.get(1);
			vehicle.yxqz = tds.get(0);
		}
			
			// Each piece starting at the serial-number header is treated as one record table and
			// simplified before its td cells are collected; pieces without exactly eight cells are
			// skipped.
			List<String> tables = new str().getArrayStr(html, "<th>序号</th>",
					"</table>");
			for (int i = 0; i < tables.size(); i++) {
				
				tds = new str().getArrayStr(new str().getSimpleStr(tables.get(i)), "<td>", "</td>");
				for (int j = 0; j < tds.size(); j++) {
					new system().p(j + ":" + tds.get(j));
				}
				
				if (tds.size() == 8) {
					wfinfo info = new wfinfo();
					// Joins 号牌号码 with cells 4, 6, 7, 3, 2 and 5 in that order, using "<#>" as
					// separator, followed by three blank fields; cells 0 and 1 are not used.
					if (info.setvalue(vehicle.号牌号码 + "<#>" 
						+ tds.get(4) + "<#>"
						+ tds.get(6) + "<#>"
						+ tds.get(7) + "<#>"
						+ tds.get(3) + "<#>"
						+ tds.get(2) + "<#>"
						+ tds.get(5) + "<#> <#> <#>")) {
						bswfs.add(info);	
					}
				}
			}

		}

/**
 * Posts the same form as getwfinfo for page 0 only, running checkcode first every time. It uses a
 * different ko value and explicit Host, Connection and Accept headers, and reads the reply as
 * plain GBK text. A timeout message or an exception sets state 8 and info on the vehicle.
 */
public void getwfinfo新的提交测试没有通过(vehicle veh) {

		vehicle = veh;
		checkcode();

		String strPost = "www.hbgajg.com/service/show-12-42.html";
		StringBuilder sb = new StringBuilder();
		try {

			String hp = veh.sf + veh.hphm + "-" + veh.hpzl;
			new system().p(hp);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("inputcode", veh.yzm));
			nvps.add(new BasicNameValuePair("ko", "bELfGyEmKQEF"));
			nvps.add(new BasicNameValuePair("dosubmit", "提交"));
			nvps.add(new BasicNameValuePair("sslcode", veh.sslCode));
			nvps.add(new BasicNameValuePair("_hphm", hp));
			nvps.add(new BasicNameValuePair("sbdm", ""));
			nvps.add(new BasicNameValuePair("pAutoID", "0"));
			nvps.add(new BasicNameValuePair("fdjh", "default_sg"));
			nvps.add(new BasicNameValuePair("page", "0"));

			HttpPost httppost = new HttpPost("http://" + strPost);
			httppost.setHeader("Host", "www.hbgajg.com");
			httppost.setHeader("Connection", "keep-alive");
			httppost.setHeader("Accept", "*/*");
			httppost.setHeader("Cookie", veh.cookie);

			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,"GBK");
			httppost.setEntity(requesthttpentity);

			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(httppost);

			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "GBK"));
			String line;
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				if(line.indexOf(">查询超时，请稍候....<") > -1){
					vehicle.state = 8;
					vehicle.info = "查询超时，请稍候再查询。";
					return;
				}
				sb.append(line);	
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}
	/**
	 * Asks the server whether vehicle.yzm matches vehicle.sslCode, sending vehicle.cookie. The
	 * gzip reply, with its lines joined, must be exactly "1" to return true; anything else, an
	 * empty reply included, sets state 8 with a wrong-captcha message. The vehicle field must have
	 * been set by a query method first.
	 */
	public boolean checkcode() {

		boolean flag = false;
		StringBuilder xml = new StringBuilder();

		try {
			new system().p("检查验证码");
			// Only the answer is URL-encoded; sslCode goes into the query string as stored. A null
			// yzm makes encode throw, which ends in the generic connection error.
			String yz = URLEncoder.encode(vehicle.yzm, "utf-8");

			String getstr = "http://www.hbgajg.com/service/index/testcheckcode?inputcode=" + yz + "&sslcode=" + vehicle.sslCode + "&nocache="
					+ System.currentTimeMillis();

			HttpGet httpget = new HttpGet(getstr);
			httpget.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			httpget.setHeader("Referer", "http://www.hbgajg.com/service/show-12-42.html");
			httpget.setHeader("Cookie", vehicle.cookie);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// As in getwfinfo, the reply must be gzip-compressed or this constructor throws.
			GZIPInputStream gzin = new GZIPInputStream(inputstream);
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzin, "GBK"));
			String line;
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				xml.append(line);
			}

			new system().p("检查验证码");
			if (xml.toString().equals("1")) {
				flag = true;
			} else {
				vehicle.state = 8;
				vehicle.info = "验证码输入错误，请返回重新查询。";
			}

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}

		return flag;
	}

	/**
	 * Builds the query form by hand from 号牌号码, hpzl, engine, sslCode and yzm, posts it over a raw
	 * socket with the stored cookie, skips the response headers and passes the body to wfdo, which
	 * parses it as JSON.
	 */
	public void getwfinfoold(vehicle veh) {

		vehicle = veh;
		// The outcome of checkcode does not stop the request below.
		checkcode();
		
		StringBuilder sb = new StringBuilder();
		String sf = "";
		try {
			// Only the first character of 号牌号码 is percent-encoded, in GBK, and a failure here
			// leaves sf empty. A null or empty 号牌号码 throws from substring, which this catch does
			// not cover, so it reaches the caller.
			sf = URLEncoder.encode(veh.号牌号码.substring(0, 1), "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The rest of the plate with every 挂 and 学 removed, so "X1234挂" becomes "1234".
		String hp = veh.号牌号码.substring(1).replace("挂", "").replace("学", "");
		// yzm, sslCode and engine are placed into the body without encoding.
		String ref = "inputcode=[YZM]&sslcode=[SSLCODE]&_hphm=[HPHM]&sbdm=[ENGINE]&pAutoID=0&fdjh=default_sg&page=0";
		ref = ref.replace("[HPHM]", sf + hp + "-" + veh.hpzl);
		ref = ref.replace("[ENGINE]", veh.engine);
		ref = ref.replace("[SSLCODE]", veh.sslCode);
		ref = ref.replace("[YZM]", veh.yzm);

		// The socket is closed on every path, the early returns included.
		try (Socket s = new Socket("www.hbgajg.com", 80)) {

			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("POST /service/show-12-42.html HTTP/1.1\r\n");
			sb.append("Host: www.hbgajg.com\r\n");
			// The answer is read to its end, so the server is asked to close the connection.
			sb.append("Connection: close\r\n");
			sb.append("Content-Length: " + ref.length() + "\r\n"
					+ "Cache-Control: max-age=0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.hbgajg.com\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/24.0.1312.56 Safari/537.17\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.hbgajg.com/service/show-12-42.html\r\n");
			// The answer is read as text, so no compression is asked for.
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n"
					+ "Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: " + veh.cookie + "\r\n\r\n");
			sb.append(ref);

			output.println(sb.toString());

			new system().p(sb.toString());
			sb.setLength(0);

			String encode = "GBK";

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			// The status line and headers end at the first empty line; only the body goes to wfdo.
			while ((line = reader.readLine()) != null && line.length() > 0) {
			}
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				if (line.indexOf("</html>") > -1) {
					break;
				}
				// A line still showing the submit label means the form page came back, which is
				// reported as a wrong captcha. The test is "> 0", so a marker at the very start of
				// a line is not matched.
				if (line.indexOf("提交") > 0) {
					vehicle.state = 8;
					vehicle.info = "验证码错误！请重新获取验证码！";
					return;
				}
				if (line.indexOf("查询信息") > 0) {
					vehicle.state = 8;
					vehicle.info = "您输入的车辆识别代号错误！请编辑或者重新增加车辆信息。\n如果确认识别代号正确。当服务器维护 中时也会出现这个错误，可与客服联系确认。或者明天再试下。";
					return;
				}
				sb.append(line);
			}

			// The body lines reach wfdo joined without breaks.
			wfdo(sb.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}

	}

	/**
	 * Fetches vehicle.pageurl, a path appended to the site root, with the stored cookie and
	 * Referer, and handles the reply like getwfinfoold: the same markers end it with state 8, and
	 * the rest goes to wfdo. It relies on vehicle having been set by an earlier query.
	 */
	public void getwfpageinfo() {

		StringBuilder sb = new StringBuilder();
		try {

			HttpGet httpget = new HttpGet("http://www.hbgajg.com"
					+ vehicle.pageurl);

			httpget.setHeader("Referer",
					"http://www.hbgajg.com/service/show-12-42.html");
			httpget.setHeader("Cookie", vehicle.cookie);

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "GBK"));
			String line;
			while ((line = reader.readLine()) != null) {
				new system().p(line);
				if (line.indexOf("</html>") > -1) {
					break;
				}
				if (line.indexOf("提交") > 0) {
					vehicle.state = 8;
					vehicle.info = "验证码错误！请重新获取验证码！";
					return;
				}
				if (line.indexOf("查询信息") > 0) {
					vehicle.state = 8;
					vehicle.info = "您输入的车辆识别代号错误！请编辑或者重新增加车辆信息。\n如果确认识别代号正确。当服务器维护 中时也会出现这个错误，可与客服联系确认。或者明天再试下。";
					return;
				}
				sb.append(line);
			}

			wfdo(sb.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	public List<wfinfo> getwdwfs() {

		return wdwfs;
	}

	/**
	 * Returns the live list, so later queries on this instance keep appending to what the caller
	 * holds.
	 */
	public List<wfinfo> getbswfs() {

		return bswfs;
	}

	public vehicle getvehicle() {

		return vehicle;
	}

	/**
	 * GETs the app server page with ref appended unchanged as the query string, using 10-second
	 * timeouts, and returns only the first line of the UTF-8 reply. An empty reply gives null from
	 * readLine; any exception gives an empty string.
	 */
	public String getdm(String ref) {

		StringBuilder sb = new StringBuilder();

		String strUrl = "http://m.appserver.example/android/qwfdm.asp?" + ref;
		new system().p(strUrl);

		try {
			HttpGet httpget = new HttpGet(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "UTF-8"));

			String userStr = reader.readLine();
			new system().p("查询返回信息:" + userStr);
			// 关闭的顺序先创建的后关闭
			reader.close();
			inputstream.close();
			return userStr;

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses the reply as JSON in two passes over the same text. A STATUS of "1" or "2" sets state
	 * 8 and info, taken from ERRMSG when present, and returns; "2" without ERRMSG gets a default
	 * no-records message. Any other STATUS, or a JSONException such as a missing STATUS, falls
	 * through to the WZCX pass.
	 */
	public void wfdo(String userStr) {

		/*
	    STATUS:2
	    ERRMSG:没有未处理的违章记录
		 */
		try {
			JSONObject jsonObj = new JSONObject(userStr);
			String status = jsonObj.getString("STATUS");
			if (status.equals("1")) {
				vehicle.state = 8;
				if (jsonObj.has("ERRMSG")) {
					vehicle.info = jsonObj.getString("ERRMSG");
				}
				return;
			} else if (status.equals("2")) {
				vehicle.state = 8;
				if (jsonObj.has("ERRMSG")) {
					vehicle.info = jsonObj.getString("ERRMSG");
				} else {
					vehicle.info = "没有未处理的违章记录";
				}
				return;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Each element of WZCX becomes one "<#>"-joined record of plate, datestr, area, three
		// violation fields and three blank fields. An exception on any element ends the loop and
		// keeps the records added before it.
		try {
			JSONObject jsonObj = new JSONObject(userStr);
			JSONArray jsonArray = jsonObj.getJSONArray("WZCX");
			for (int i = 0; i < jsonArray.length(); i++) {
				// opt returns the raw element, so a non-object element makes the cast throw.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				wfinfo info = new wfinfo();
				StringBuilder sb = new StringBuilder();
				sb.append(vehicle.号牌号码 + "<#>");
				sb.append(jsonObject.getString("datestr") + "<#>");
				sb.append(jsonObject.getString("area") + "<#>");
				// 检查违法代码
				String dm = jsonObject.getString("content");
				// A content shorter than six characters is treated as a code and completed from
				// database().getdm. "1234" gets xw appended, with fk and jf as their own fields,
				// while "123456" is kept whole with "-" in the two following fields.
				if (dm.length() < 6) {
					wfdm dm0 = new database().getdm(dm);
					sb.append(dm + dm0.xw + "<#>");
					sb.append(dm0.fk + "<#>");
					sb.append(dm0.jf + "<#>");
				} else {
					sb.append(jsonObject.getString("content") + "<#>");
					sb.append("-<#>");
					sb.append("-<#>");
				}
				sb.append(" <#>");
				sb.append(" <#>");
				sb.append(" <#>");
				if (info.setvalue(sb.toString())) {
					bswfs.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
