// Stand-in for the maker's member and licence server, which can't be had. It always refuses: every
// request gets 401 with a Basic login request (realm "Member Service"); it prints each path and the user tried.
// Run: java stubs/MemberServer.java PORT (serves on the loopback address only)
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

public class MemberServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String user = authorization == null ? "(none)"
					: new String(Base64.getDecoder().decode(authorization.substring(6))).split(":", 2)[0];
			System.out.println(exchange.getRequestURI() + " user=" + user);
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Member Service\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		server.start();
	}
}
