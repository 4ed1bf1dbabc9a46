/*
 * Stand-in for the app's PHP server under http://server.example/android/bloodbank/, which can't be had.
 * It answers the pages that the app posts to (login, search, register, update, changePass, delete_user)
 * from form data, keeps the donors in memory by user name, and answers {"Android": [rows]} as the app reads it.
 * The app reaches it through the JVM's proxy setting: http.proxyHost / http.proxyPort pointed at this machine.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorServer
{
	final Map<String,Map<String,String>> donors=new LinkedHashMap<String,Map<String,String>>();
	final HttpServer http;

	public DonorServer(int port) throws IOException
	{
		http=HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/android/bloodbank/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException
	{
		DonorServer server=new DonorServer(args.length>0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in on port "+server.port()+": run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="+server.port());
	}

	public int port()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException
	{
		String path=exchange.getRequestURI().getPath();
		Map<String,String> form=parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body;
		int code=200;
		try
		{
			JSONArray rows;
			synchronized(donors)
			{
				rows=answer(path.substring(path.lastIndexOf('/')+1), form);
			}
			if(rows==null)
			{
				code=404;
				rows=new JSONArray().put(row("No such page: "+path));
			}
			body=new JSONObject().put("Android", rows).toString().getBytes(StandardCharsets.UTF_8);
		}catch(JSONException e)
		{
			code=500;
			body=e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		try(OutputStream out=exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	static Map<String,String> parse(String data)
	{
		Map<String,String> form=new HashMap<String,String>();
		for(String pair : data.split("&"))
		{
			int eq=pair.indexOf('=');
			if(eq>0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq+1), StandardCharsets.UTF_8));
		}
		return form;
	}

	JSONArray answer(String page, Map<String,String> form) throws JSONException
	{
		String user=form.getOrDefault("user", "");
		Map<String,String> donor=donors.get(user);
		boolean passRight=donor!=null && donor.get("pass").equals(form.get("pass"));
		JSONArray rows=new JSONArray();
		switch(page)
		{
		case "login.php":
			if(!passRight)
				return rows.put(row("Wrong username or password"));
			JSONObject found=row("done");
			for(String key : new String[]{"user","name","mobile","bgroup","age","sex","city","lastDate","venue"})
				found.put(key, donor.getOrDefault(key, ""));
			return rows.put(found);
		case "search.php":
			for(Map<String,String> d : donors.values())
			{
				if(matches(form.get("bgroup"), d.get("bgroup")) && matches(form.get("city"), d.get("city")))
					rows.put(new JSONObject().put("name", d.get("name")).put("bgroup", d.get("bgroup"))
							.put("city", d.get("city")).put("mobile", d.get("mobile")).put("lastdate", d.get("lastDate")));
			}
			return rows;
		case "register.php":
			if(user.equals("") || donor!=null)
				return rows.put(row("User name "+user+" is taken"));
			donor=new HashMap<String,String>();
			for(String key : new String[]{"user","pass","name","mobile","bgroup"})
				donor.put(key, form.getOrDefault(key, ""));
			donor.put("lastDate", form.getOrDefault("bdate", ""));
			donors.put(user, donor);
			return rows.put(row("Registration successful"));
		case "update.php":
			if(donor==null)
				return rows.put(row("No such user"));
			for(String key : new String[]{"name","age","mobile","bgroup","city","sex"})
				donor.put(key, form.getOrDefault(key, ""));
			donor.put("lastDate", form.getOrDefault("lastdate", ""));
			return rows.put(row("Profile updated"));
		case "changePass.php":
			if(donor==null || !donor.get("pass").equals(form.get("prePass")))
				return rows.put(row("Previous password is wrong"));
			donor.put("pass", form.getOrDefault("newPass", ""));
			return rows.put(row("Password changed"));
		case "delete_user.php":
			if(!passRight)
				return rows.put(row("Wrong password"));
			donors.remove(user);
			return rows.put(row("Account deleted"));
		default:
			return null;
		}
	}

	static boolean matches(String wanted, String value)
	{
		return wanted==null || wanted.equals("") || wanted.equalsIgnoreCase(value);
	}

	static JSONObject row(String status) throws JSONException
	{
		return new JSONObject().put("status", status);
	}
}
