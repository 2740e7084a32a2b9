/*
 * Stand-in for the app's online service, whose servers can't be had here. It is not part of the
 * app: a small program of its own that does the service's work from each request, and that the
 * app's JVM uses as its HTTP(S) proxy (http.proxyHost/Port, https.proxyHost/Port), so the app's
 * addresses stay as written:
 *
 *   https://invoice-app.example/web-services/get_einstellungen.php?code=XXX-XXX-XXX-XXX
 *       the settings stored under that code in DIR/einstellungen/CODE.properties, each key as
 *       <key>value</key>; an unknown code gets an answer without preisart.
 *   https://files.invoice-service.example/create_pdf_0.php?rn=..&rd=..&..&g=i|u&pf=..&zi=..&zv=..
 *       makes the invoice's PDF in DIR/pdf/YEAR/FOLDER (a new folder for g=i, the folder pf =
 *       YEAR_FOLDER for g=u) and answers rn#ok#YEAR#FOLDER#address, or rn#limit#n, rn#error_g#why,
 *       rn#r_not_found#pf. The lite version (zv=lite) gets LITE_LIMIT PDFs per installation (zi).
 *   http://files.invoice-service.example/pdf/YEAR/FOLDER/NAME.pdf
 *       serves a PDF made before.
 *   https://files.billing-host.example/create_pdf_0_mail_versand.php?rc=&rn=&ml=&rd=
 *       writes the mail with the PDF's link (rc) to ml as a file to DIR/outbox.
 *
 * For https the client sends CONNECT; the stand-in answers with TLS under a certificate for these
 * three hosts that it makes with keytool (DIR/stub.p12); clients trust DIR/truststore.p12
 * (password changeit). Each request is logged as scheme://host/path?query.
 *
 * Start: java stubs/OnlineService.java PORT DIR
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class OnlineService {

	/** PDFs an installation of the lite version may have made. */
	static final int LITE_LIMIT = 10;
	static final String PASSWORT = "changeit";
	static final String PDF_HOST = "files.invoice-service.example";

	private final File dir;
	private final SSLContext tls;
	private final Map<String, Integer> pdfZaehler = new ConcurrentHashMap<>();

	OnlineService(File dir) throws Exception {
		this.dir = dir;
		tls = tls();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		OnlineService dienst = new OnlineService(new File(args[1]));
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("OnlineService bereit auf Port " + port);
			while (true) {
				Socket s = server.accept();
				new Thread(() -> dienst.verbindung(s)).start();
			}
		}
	}

	/** One client connection: a proxy request, or CONNECT and then one request inside TLS. */
	void verbindung(Socket s) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			String[] zeile = zeile(in).split(" ");
			kopfzeilenUeberspringen(in);
			if (zeile[0].equals("CONNECT")) {
				String host = zeile[1].split(":")[0];
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, 443, true);
				ssl.setUseClientMode(false);
				String[] innen = zeile(ssl.getInputStream()).split(" ");
				kopfzeilenUeberspringen(ssl.getInputStream());
				antworten(ssl.getOutputStream(), true, host, innen[1]);
				ssl.close();
			} else {
				Matcher m = Pattern.compile("http://([^/:]+)(?::\\d+)?(/.*)").matcher(zeile[1]);
				if (m.matches())
					antworten(socket.getOutputStream(), false, m.group(1), m.group(2));
				else
					senden(socket.getOutputStream(), 400, "text/plain", "kein Proxy-Aufruf".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void antworten(OutputStream out, boolean tls, String host, String ziel) throws Exception {
		int frage = ziel.indexOf('?');
		String pfad = frage < 0 ? ziel : ziel.substring(0, frage);
		String query = frage < 0 ? "" : ziel.substring(frage + 1);
		System.out.println((tls ? "https://" : "http://") + host + ziel);
		try {
			antworten(out, host, pfad, query);
		} catch (Exception e) {
			e.printStackTrace();
			senden(out, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void antworten(OutputStream out, String host, String pfad, String query) throws Exception {
		if (host.equals("invoice-app.example") && pfad.equals("/web-services/get_einstellungen.php")) {
			text(out, einstellungen(parameter(query, false).getOrDefault("code", "")));
		} else if (host.equals(PDF_HOST) && pfad.equals("/create_pdf_0.php")) {
			text(out, pdfErstellen(parameter(query, true)));
		} else if (host.equals(PDF_HOST) && pfad.matches("/pdf/\\d+/\\d+/[\\w-]+\\.pdf")
				&& new File(dir, pfad).isFile()) {
			senden(out, 200, "application/pdf", Files.readAllBytes(new File(dir, pfad).toPath()));
		} else if (host.equals("files.billing-host.example") && pfad.equals("/create_pdf_0_mail_versand.php")) {
			text(out, mailSenden(parameter(query, false)));
		} else {
			senden(out, 404, "text/plain", ("nicht gefunden: " + host + pfad).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The settings stored under the code, as <key>value</key> lines. */
	String einstellungen(String code) throws IOException {
		File datei = new File(dir, "einstellungen/" + code + ".properties");
		if (!code.matches("[\\w-]+") || !datei.isFile())
			return "<fehler>Code " + code + " nicht gefunden</fehler>";
		Properties p = new Properties();
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(datei), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		StringBuilder res = new StringBuilder();
		for (String key : new TreeSet<>(p.stringPropertyNames()))
			res.append('<').append(key).append('>').append(p.getProperty(key)).append("</").append(key).append(">\n");
		return res.toString();
	}

	/** Makes the invoice's PDF and answers where it is, or why not. */
	String pdfErstellen(Map<String, String> p) throws IOException {
		String rn = p.getOrDefault("rn", "");
		if (p.getOrDefault("zv", "").equals("lite")) {
			int n = pdfZaehler.merge(p.getOrDefault("zi", ""), 1, Integer::sum);
			if (n > LITE_LIMIT)
				return rn + "#limit#" + (n - 1);
		}
		Matcher datum = Pattern.compile("\\d{1,2}\\.\\d{1,2}\\.(\\d{4})").matcher(p.getOrDefault("rd", ""));
		if (rn.isEmpty() || !datum.matches())
			return rn + "#error_g#Rechnungsnummer oder Datum fehlt";
		String jahr;
		String ordner;
		if ("u".equals(p.get("g"))) {
			String pf = p.getOrDefault("pf", "");
			if (!pf.matches("\\d+_\\d+") || !new File(dir, "pdf/" + pf.replace('_', '/')).isDirectory())
				return rn + "#r_not_found#" + pf;
			jahr = pf.split("_")[0];
			ordner = pf.split("_")[1];
		} else if ("i".equals(p.get("g"))) {
			jahr = datum.group(1);
			ordner = neuerOrdner(new File(dir, "pdf/" + jahr));
		} else {
			return rn + "#error_g#g fehlt";
		}
		String name = "pdf/" + jahr + "/" + ordner + "/rechnung_" + rn.replaceAll("[^\\w-]", "_") + ".pdf";
		Files.write(new File(dir, name).toPath(), pdf(p));
		return rn + "#ok#" + jahr + "#" + ordner + "#http://" + PDF_HOST + "/" + name;
	}

	private static synchronized String neuerOrdner(File jahr) {
		int nr = 1;
		while (new File(jahr, "" + nr).exists())
			nr++;
		new File(jahr, "" + nr).mkdirs();
		return "" + nr;
	}

	/** Writes the mail with the PDF's link to the outbox. */
	String mailSenden(Map<String, String> p) throws IOException {
		String an = p.getOrDefault("ml", "");
		if (!an.contains("@"))
			return "error#ml";
		String rn = p.getOrDefault("rn", "");
		String mail = "To: " + an + "\nSubject: Rechnung " + rn + " vom " + p.getOrDefault("rd", "")
				+ "\n\nIhre Rechnung " + rn + " als PDF:\n" + p.getOrDefault("rc", "") + "\n";
		File outbox = new File(dir, "outbox");
		outbox.mkdirs();
		File datei = new File(outbox, System.nanoTime() + "_" + rn.replaceAll("\\W", "_") + ".eml");
		Files.write(datei.toPath(), mail.getBytes(StandardCharsets.UTF_8));
		return "ok#" + datei.getName();
	}

	/** A one-page PDF with the invoice's lines in Helvetica. */
	static byte[] pdf(Map<String, String> p) {
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 10; i++)
			if (!p.getOrDefault("m" + i, "").isEmpty())
				text.append(p.get("m" + i)).append('\n');
		text.append("\nRechnung ").append(p.get("rn")).append(" vom ").append(p.get("rd"))
				.append(", Leistung ab ").append(p.getOrDefault("rl", "")).append("\nKunde ").append(p.getOrDefault("k1", "")).append('\n');
		for (int i = 2; i <= 7; i++)
			if (!p.getOrDefault("k" + i, "").isEmpty())
				text.append(p.get("k" + i)).append('\n');
		text.append('\n').append(p.getOrDefault("t1", "")).append("\n\n");
		int anzahl = p.getOrDefault("r", "0").matches("\\d+") ? Integer.parseInt(p.getOrDefault("r", "0")) : 0;
		for (int i = 0; i < anzahl; i++)
			text.append(p.get("r" + i + "b")).append(": ").append(p.get("r" + i + "f")).append(" x ")
					.append(p.get("r" + i + "p")).append(" = ").append(p.get("r" + i + "s")).append(" EUR\n");
		text.append("\nNetto ").append(p.get("b1")).append(" EUR, USt ").append(p.get("b2")).append(" %: ")
				.append(p.get("b3")).append(" EUR, Brutto ").append(p.get("b4")).append(" EUR\n\n")
				.append(p.getOrDefault("t2", "")).append("\n\n");
		for (int i = 1; i <= 4; i++)
			text.append(p.getOrDefault("f" + i, "")).append('\n');

		StringBuilder inhalt = new StringBuilder("BT /F1 10 Tf 12 TL 50 800 Td\n");
		for (String z : text.toString().split("\n", -1))
			inhalt.append('(').append(z.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		byte[] strom = inhalt.append("ET").toString().getBytes(Charset.forName("windows-1252"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] objekte = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				null, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>" };
		int[] stellen = new int[objekte.length];
		schreiben(out, "%PDF-1.4\n");
		for (int i = 0; i < objekte.length; i++) {
			stellen[i] = out.size();
			if (objekte[i] != null) {
				schreiben(out, (i + 1) + " 0 obj\n" + objekte[i] + "\nendobj\n");
			} else {
				schreiben(out, (i + 1) + " 0 obj\n<< /Length " + strom.length + " >>\nstream\n");
				out.write(strom, 0, strom.length);
				schreiben(out, "\nendstream\nendobj\n");
			}
		}
		int xref = out.size();
		schreiben(out, "xref\n0 " + (objekte.length + 1) + "\n0000000000 65535 f \n");
		for (int stelle : stellen)
			schreiben(out, String.format("%010d 00000 n \n", stelle));
		schreiben(out, "trailer\n<< /Size " + (objekte.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void schreiben(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The query's URL-encoded parameters; in the PDF call's text (zeilen) a line break is <br/>. */
	static Map<String, String> parameter(String query, boolean zeilen) {
		Map<String, String> res = new LinkedHashMap<>();
		for (String teil : query.split("&")) {
			int gleich = teil.indexOf('=');
			if (gleich < 0)
				continue;
			String wert = teil.substring(gleich + 1);
			wert = URLDecoder.decode(wert, StandardCharsets.UTF_8);
			if (zeilen)
				wert = wert.replace("<br/>", "\n");
			res.put(teil.substring(0, gleich), wert);
		}
		return res;
	}

	/** A request line, read as UTF-8 from the raw bytes. */
	private static String zeile(InputStream in) throws IOException {
		ByteArrayOutputStream zeile = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
			if (b != '\r')
				zeile.write(b);
		return zeile.toString(StandardCharsets.UTF_8);
	}

	private static void kopfzeilenUeberspringen(InputStream in) throws IOException {
		while (!zeile(in).isEmpty()) {
		}
	}

	private static void text(OutputStream out, String text) throws IOException {
		senden(out, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void senden(OutputStream out, int status, String typ, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Fehler") + "\r\nContent-Type: " + typ
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	/** TLS with a certificate for the service's hosts, made with keytool on the first start. */
	private SSLContext tls() throws Exception {
		File schluessel = new File(dir, "stub.p12");
		File vertrauen = new File(dir, "truststore.p12");
		if (!schluessel.isFile() || !vertrauen.isFile()) {
			dir.mkdirs();
			schluessel.delete();
			vertrauen.delete();
			File zertifikat = new File(dir, "stub.crt");
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=invoice-app.example",
					"-ext", "SAN=dns:invoice-app.example,dns:" + PDF_HOST + ",dns:files.billing-host.example",
					"-keystore", schluessel.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORT);
			keytool("-exportcert", "-alias", "stub", "-keystore", schluessel.getPath(), "-storepass", PASSWORT,
					"-rfc", "-file", zertifikat.getPath());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", zertifikat.getPath(),
					"-keystore", vertrauen.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORT);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(schluessel)) {
			ks.load(in, PASSWORT.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORT.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void keytool(String... args) throws Exception {
		String[] befehl = new String[args.length + 1];
		befehl[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, befehl, 1, args.length);
		Process p = new ProcessBuilder(befehl).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("keytool " + args[0] + " fehlgeschlagen");
	}
}
