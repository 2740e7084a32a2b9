/*
 * Robolectric tests of the features that talk to the online service process Dienst starts once per
 * JVM. Each test gets a fresh device id. The tests cover settings import by code, creating and
 * showing the invoice PDF on page index 5, the page shown over the quota, and passing the invoice
 * link to a mail app, the clipboard and the own address. Checks read toasts, the WebView shadow,
 * stored invoice fields, the service's request log and the outbox folder under Dienst.DIR.
 */
package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.zendatro.data.MEinstellungenDto;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	private ActivityMain main;
	private String geraet;

	/**
	 * Runs once per class; Dienst.start returns at once when its system property says the process
	 * is already up, so every test class shares one process.
	 */
	@BeforeClass
	public static void dienst() throws Exception {
		Dienst.start();
	}

	@Before
	public void start() {
		// nanoTime gives each test its own device id; the limit test sends it as the zi parameter,
		// and the PDF test looks for it in the console output.
		geraet = "geraet-" + System.nanoTime();
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId(geraet);
		main = Ui.start().get();
		Ui.click(main, "Einstellungen");
	}

	private void importieren(String a, String b, String c, String d) {
		Ui.type(main, R.id.editText_eimp_1, a);
		Ui.type(main, R.id.editText_eimp_2, b);
		Ui.type(main, R.id.editText_eimp_3, c);
		Ui.type(main, R.id.editText_eimp_4, d);
		Ui.click(main, "Importieren");
	}

	@Test
	public void settingsAreImportedByCode() throws Exception {
		// Files named after the four-part code provide the settings: the JKL file imports, while
		// XYZ has no file and is reported as not found.
		File einstellungen = new File(Dienst.DIR, "einstellungen");
		einstellungen.mkdirs();
		StringBuilder p = new StringBuilder("preisart=N\ntxt1=Vorweg\ntxt2=Danach\n");
		for (int i = 1; i <= 10; i++)
			p.append("z").append(i).append("=Zeile ").append(i).append('\n');
		for (int i = 1; i <= 4; i++)
			p.append("col").append(i).append("=Spalte\\n").append(i).append('\n');
		Files.writeString(new File(einstellungen, "ABC-DEF-GHI-JKL.properties").toPath(), p);
		// The file holds an invalid unicode escape, so it is found but cannot be imported.
		Files.writeString(new File(einstellungen, "ABC-DEF-GHI-BAD.properties").toPath(), "z1=\\uZZZZ\n");

		Ui.click(main, "Einstellungen importieren");
		// With only two characters in the last part the app refuses the code with a toast, and no
		// request with that code shows in the log.
		importieren("ABC", "DEF", "GHI", "JK");
		assertEquals("Bitte geben Sie einen gültigen Code ein.", ShadowToast.getTextOfLatestToast());
		assertTrue(!Dienst.log().contains("code=ABC-DEF-GHI-JK\n"));
		importieren("ABC", "DEF", "GHI", "XYZ");
		assertEquals("Die Einstellungen konnten nicht gefunden werden.", ShadowToast.getTextOfLatestToast());
		importieren("ABC", "DEF", "GHI", "BAD");
		assertEquals("Die Einstellungen konnten nicht importiert werden.", ShadowToast.getTextOfLatestToast());
		// A failed import leaves the first header line empty.
		assertEquals("", Ui.controller(main).getData().getListeMitEinstellungen().getEinstellungen().getRHzeile0());

		importieren("ABC", "DEF", "GHI", "JKL");
		assertEquals("Die Einstellungen sind importiert.", ShadowToast.getTextOfLatestToast());
		MEinstellungenDto e = Ui.restart(main).getListeMitEinstellungen().getEinstellungen();
		// Keys z1 to z10 land in RHzeile0 to RHzeile9, and preisart=N becomes NettoBrutto "0".
		assertEquals("Zeile 1", e.getRHzeile0());
		assertEquals("Zeile 10", e.getRHzeile9());
		assertEquals("0", e.getNettoBrutto());
		assertEquals("Vorweg", e.getVorlageText1());
		assertEquals("Danach", e.getVorlageText2());
		assertEquals("Spalte\n1", e.getFooterCol1());
		assertEquals("Spalte\n4", e.getFooterCol4());
	}

	/** A new invoice with one position, up to the save page (index 4). */
	private ActivityRechnung rechnungBisSpeichern(String datum) {
		Ui.click(main, "Zurück");
		RechnungTest.einstellungen(main, "Netto");
		Ui.click(main, "Neue Rechnung");
		org.robolectric.android.controller.ActivityController<ActivityRechnung> rc = Ui.next(main, ActivityRechnung.class);
		ActivityRechnung r = rc.get();
		// Page views are reached through the fragments the adapter holds; editText2 on page index
		// 0 takes the invoice date.
		Ui.type(r.mAdapter.getFragmentRechnung1().getView(), R.id.editText2, datum);
		Ui.click(r.mAdapter.getFragmentRechnung1().getView(), "Weiter");
		Ui.type(r.mAdapter.getFragmentRechnung2().getView(), R.id.editText2, "Anna Müller & Co.");
		Ui.click(r.mAdapter.getFragmentRechnung2().getView(), "Weiter");
		Ui.click(r.mAdapter.getFragmentRechnung3().getView(), "Position hinzufügen");
		ActivityRechnungspositionen p = Ui.next(r, ActivityRechnungspositionen.class).get();
		Ui.type(p, R.id.editText1, "Beratung");
		Ui.type(p, R.id.editText2, "100");
		Ui.click(p, "Speichern");
		Ui.resume(rc);
		Ui.click(r.mAdapter.getFragmentRechnung3().getView(), "Weiter");
		// Weiter on page index 3 reaches the save page, index 4, where the invoice gets stored as
		// number 1000.
		Ui.click(r.mAdapter.getFragmentRechnung4().getView(), "Weiter");
		return r;
	}

	private static WebView webView(ActivityRechnung r) {
		return r.mAdapter.getFragmentRechnung6().getWebView();
	}

	@Test
	public void pdfPageShowsTheInvoicePdfMadeOnline() throws Exception {
		ActivityRechnung r = rechnungBisSpeichern("17.12.2026");
		PrintStream aus = System.out;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		System.setOut(new PrintStream(ausgabe, true));
		try {
			Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "Rechnung anzeigen");
			Ui.pdfAbwarten();
		} finally {
			System.setOut(aus);
		}
		assertFalse(ausgabe.toString(), ausgabe.toString().contains(geraet));
		// The service log shows the PDF request for invoice number 1000.
		assertTrue(Dienst.log().contains("https://files.invoice-service.example/create_pdf_0.php?rn=1000&"));
		String pdf = Ui.restart(main).getListeMitRechnungen().getRechnungen().get(0).getPdfHtml();
		// The stored pdfHtml is the link to the created file, under a year folder and a numeric
		// folder.
		assertTrue(pdf, pdf.matches("http://files.invoice-service.example/pdf/2026/\\d+/rechnung_1000.pdf"));
		// The WebView loads that link wrapped in an embedding viewer address.
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(webView(r)).getLastLoadedUrl());
		String pfad = Ui.restart(main).getListeMitRechnungen().getRechnungen().get(0).getPdfPfad();
		// Splitting the link on "/" gives "http:", "", host, "pdf", year, number, so index 5 is
		// the numeric folder and the stored path is the year, an underscore and that number.
		assertEquals("2026_" + pdf.split("/")[5], pfad);
		try (InputStream in = new URL(pdf).openStream()) {
			String inhalt = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			assertTrue(inhalt.contains("(Anna M\u00fcller & Co.)"));
			assertTrue(inhalt.contains("(Beratung: 1,00 x 100,00 = 100,00 EUR)"));
		}
	}

	@Test
	public void pdfPageShowsTheServicesErrorPage() throws Exception {
		// With an empty date the service answers with an error page, which is shown through
		// loadDataWithBaseURL rather than as a loaded URL.
		ActivityRechnung r = rechnungBisSpeichern("");
		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "Rechnung anzeigen");
		Ui.pdfAbwarten();
		assertEquals("<html><head></head><body>Fehler. Bitte legen Sie eine neue Rechnung an.</body></html>",
				shadowOf(webView(r)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void limitPageShowsWhenTheLinkIsAskedForOverTheLiteQuota() throws Exception {
		// Requests made with this device id on the lite level before the invoice is created use up
		// its quota.
		for (int i = 0; i < 10; i++)
			new URL("https://files.invoice-service.example/create_pdf_0.php?rn=" + i + "&rd=1.1.2026&g=i&zv=lite&zi="
					+ geraet).openStream().close();
		ActivityRechnung r = rechnungBisSpeichern("18.12.2026");
		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "Per E-Mail senden");
		Ui.pdfAbwarten();
		// Even Per E-Mail senden switches to page index 5 to show the limit page, and no PDF path
		// is stored.
		assertEquals(5, r.mPager.getCurrentItem());
		assertTrue(shadowOf(webView(r)).getLastLoadDataWithBaseURL().data.contains("Sie haben Ihre maximale Anzahl der Zugriffe erreicht."));
		assertEquals("", Ui.restart(main).getListeMitRechnungen().getRechnungen().get(0).getPdfPfad());
	}

	@Test
	public void invoiceLinkIsSentByMailAppCopiedAndMailedToOwnAddress() throws Exception {
		ActivityRechnung r = rechnungBisSpeichern("17.12.2026");
		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "Per E-Mail senden");
		// The link comes from the current invoice the main controller holds, which Per E-Mail
		// senden has filled.
		String link = Ui.controller(main).getCurRechnung().getPdfHtml();
		assertTrue(link, link.startsWith("http://files.invoice-service.example/pdf/2026/"));
		Intent chooser = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent; its subject is built from the invoice number and
		// date.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Rechnung 1000 vom 17.12.2026", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Rechnung für unsere Dienstleistungen:\n" + link
				+ "\n\nMit freundlichen Grüßen"));

		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "Link kopieren");
		ClipboardManager clip = (ClipboardManager) r.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getText().toString());

		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "An eigene E-Mail senden");
		ActivityMaileingeben eingabe = Ui.next(r, ActivityMaileingeben.class).get();
		// With no own address stored, the mail screen's Speichern leads to the failure toast.
		assertEquals("Die Rechnung konnte nicht gesendet werden.", senden(eingabe, "Speichern"));
		Ui.click(r.mAdapter.getFragmentRechnung5().getView(), "An eigene E-Mail senden");
		eingabe = Ui.next(r, ActivityMaileingeben.class).get();
		Ui.type(eingabe, R.id.editText1, "ich@example.org");
		assertEquals("Rechnung ist an Ihre E-Mail Adresse gesendet.", senden(eingabe, "Speichern"));
		// The outbox file of the service shows recipient, subject and the link in the body.
		assertTrue(postausgang().contains("To: ich@example.org\nSubject: Rechnung 1000 vom 17.12.2026\n\nIhre Rechnung 1000 als PDF:\n" + link));
		assertTrue(Dienst.log().contains("https://files.billing-host.example/create_pdf_0_mail_versand.php?rc="));

		// The invoice number on page index 0 is changed to 1001; the next mail's subject uses the
		// new number.
		r.mPager.setCurrentItem(0);
		Ui.type(r.mAdapter.getFragmentRechnung1().getView(), R.id.editText1, "1001");
		r.mPager.setCurrentItem(4);
		senden(r, "An eigene E-Mail senden");
		assertTrue(postausgang().contains("To: ich@example.org\nSubject: Rechnung 1001 vom 17.12.2026"));
	}

	/** Taps the button; the mail goes out while the screen goes on, and a toast then tells how it went. */
	private static String senden(Activity activity, String label) {
		// Counts toasts before the click; an unchanged count right after performClick means the
		// click returned before the mail went out.
		int toasts = ShadowToast.shownToastCount();
		Ui.find(activity.getWindow().getDecorView(), label).performClick();
		assertEquals("the screen waited for the mail", toasts, ShadowToast.shownToastCount());
		// Then polls until one more toast has appeared and returns its text.
		Ui.abwarten(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The mails in the stand-in's outbox. */
	private static String postausgang() throws Exception {
		StringBuilder res = new StringBuilder();
		// listFiles gives null when no outbox folder exists, and the result is then empty.
		File[] mails = new File(Dienst.DIR, "outbox").listFiles();
		if (mails != null)
			for (File m : mails)
				res.append(Files.readString(m.toPath())).append('\n');
		return res.toString();
	}
}
