/*
 * Listens for page changes in the invoice pager. On pages 4 and 5 it copies the form fields from
 * the adapter's fragments into the invoice, saves it in the controller's lists and asks a remote
 * service to build a PDF of it. istRechnungGeaendert compares the form with the invoice, and any
 * difference clears the saved, sent and shown flags, so rechnungSpeichern runs again. On page 5 a
 * background thread calls rechnungSenden1, which sets netzAnfrageLaeft, starts the request thread
 * through rechnungSenden2 and rechnungSenden3, and polls the flag until the reply is in
 * rufeHttpRes. rechnungSenden2 then splits the reply and either records the PDF address and marks
 * the invoice sent, or writes an error page into the WebView of the sixth fragment; after that
 * rechnungAnzeigen loads the PDF through an online viewer.
 */
package de.zendatro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.zendatro.data.MKundeDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.data.MRechnungspositionDto;
import de.zendatro.utils.TmBetrag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * Implementiert einen PageChangeListener um das senden der Rechnung (zum erstellen des pdf)
 * vorzubereiten und den Benutzer dann auf die Anzeige weiterzuleiten.
 */


public class ActivityRechnung_PageListener implements ViewPager.OnPageChangeListener
{
	/**
	 * Base address of the PDF service; rechnungSenden3 appends every invoice field to it as an
	 * encoded query parameter.
	 */
	private static final String WWW_RV = "https://files.invoice-service.example/create_pdf_0.php"; // Adresse fuer die PDF-Erstellung
	private FragmentRechnungAdapter mAdapter; // Zugriff auf die Fragmente
	private ActivityRechnung activityRechnung;
	private MController controller;
	private ViewPager mViewPager;
	private MRechnungDto rechnung; // Enthält Rechnungsinhalt
	/**
	 * Reset to false whenever the form differs from the invoice, so page 5 loads the viewer again;
	 * set true by rechnungAnzeigen right after it posts the load.
	 */
	private boolean rechnungAngezeigt; // Speichert ob rechnungAnzeigen schon mal erledigt wurde
	/**
	 * Page 5 sends and shows the invoice only when this is true; rechnungSpeichern leaves it false
	 * when the invoice number is already taken.
	 */
	private boolean rechnungGespeichert; // Speichert ob die Ra korrekt gespeichert wurde und angezeigt werden kann 
	
	/**
	 * Shared by htmlAnzeigen and the limit branch of rechnungSenden2; the runnable posted by
	 * htmlAnzeigen reads this field when it runs on the UI thread.
	 */
	private WebView webView;
	private ProgressDialog dialog;
	/**
	 * Written by the request thread in rechnungSenden3, with all reply lines joined, and read by
	 * rechnungSenden2 only after netzAnfrageLaeft has gone false.
	 */
	private String rufeHttpRes = ""; // Speichert die online-Antwort bei der Rechnungs- PDF Generierung
	/**
	 * Volatile because the request thread clears it while the sending thread polls it; it must be
	 * true before the request thread starts, or the polling loop ends at once.
	 */
	private volatile boolean netzAnfrageLaeft = false; // Gibt an ob eine Derzeit eine Netz- Anfrage gestellt wurde und deren Beantwortung noch aussteht
	/**
	 * Empty means no exception; otherwise it holds the text of the exception caught in
	 * rechnungSenden2, which is shown both as a toast and in the WebView.
	 */
	private String rechnungSendenException = ""; 
	/**
	 * HTML trace of the sending steps, appended by each step and shown by rechnungAnzeigen when
	 * the invoice is marked sent but has no PDF path.
	 */
	private String debugString = "Beginn:<br/>";
	
	

	/** 
	 * @param mAdapter Der Adapter, welcher auf die Fragmente zugreift 
	 * @param activityRechnung Object aus ActivityRechnung fuer "this" (this verweist auf "ActivityRechnung_PageListener" nicht auf "ActivityRechnung")
	 * @param rechnung - parameter / lokales Objekt
	 * @param controller - zugriff auf main- Controller
	 * */
	public ActivityRechnung_PageListener(FragmentRechnungAdapter mAdapter, ActivityRechnung activityRechnung, MRechnungDto rechnung, MController controller, boolean rechnungGespeichert)
	{ 
		this.mAdapter = mAdapter;
		this.activityRechnung = activityRechnung;		
		this.rechnung = rechnung;
		this.controller = controller;
		// Comes from the caller, so an invoice that is already stored is not saved again unless
		// the form is changed.
		this.rechnungGespeichert = rechnungGespeichert;
		rechnungAngezeigt = false;
	}

	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	
	@Override
	public void onPageSelected(int position) 
	{
		// Pages 0 to 3 need no action; saving and sending start only when page 4 or page 5 becomes
		// visible.
		if (position == 0)
		{
		
		}
		else if (position == 1)
		{
		
		}
		else if (position == 2)
		{
		
		}
		else if (position == 3)
		{
		
		}
		else if (position == 4)
		{
			// Bei Fragment 4 muss nur die Rechnung gespeichert werden
			// Fuer die Seitenkontrolle werden hier die Daten an das Rechnungs-Objekt uebergeben
			if (istRechnungGeaendert()  == true) 
			{
 				// Any edit invalidates the earlier save and send, so the invoice is marked not
 				// sent and will be regenerated on page 5.
 				rechnungGespeichert = false; 
				rechnung.setIstGesendet("N");
				rechnungAngezeigt = false; // HTML kann noch nicht angezeigt werden
			} 

			// Skipped when nothing changed and the invoice was already saved, so returning to this
			// page does not save it twice.
			if (rechnungGespeichert == false) 
			{
				rechnungSpeichern(); 
			}			
		}
		else if (position == 5)
		{
			// With a limit of 5 and six pages, every page stays attached while page 5 is shown, so
			// the fragments read through the adapter getters remain available; setmViewPager must
			// have been called before this page is selected.
			mViewPager.setOffscreenPageLimit(5);

			if (istRechnungGeaendert()  == true) 
			{
 				rechnungGespeichert = false; 
				rechnung.setIstGesendet("N");
				rechnungAngezeigt = false; // HTML kann noch nicht angezeigt werden
			} 

			if (rechnungGespeichert == false) 
			{
				rechnungSpeichern(); 
			}			
			
			// False here when rechnungSpeichern rejected a duplicate invoice number; then nothing
			// is sent or shown.
			if (rechnungGespeichert == true)
			{
				if (rechnung.getIstGesendet().equalsIgnoreCase("N"))
				{
					// Shown only when a new PDF has to be requested; otherwise it is null and the
					// thread skips dismiss.
					dialog = ProgressDialog.show(activityRechnung, "Bitte warten", "Ihre Rechnung wird geladen...", true);
				}
				else
					dialog = null;
				
				// Rechnung wird gesendet und nach einer erfolgreichen Sendung wird diese im Browser angezeigt
				new Thread(new Runnable() 
				{
					// Runs off the UI thread because rechnungSenden2 blocks in a sleep loop until
					// the network reply arrives.
					public void run() 
					{							
						// Online Rechnung pdf erstellen
						if (rechnung.getIstGesendet().equalsIgnoreCase("N"))
						{
							String data = "<html><head></head><body></body></html>";
							// Clears the previous page in the WebView before the new request, so
							// an old PDF or error page is not visible while waiting.
							htmlAnzeigen(data); // Setzt den Browser zurueck
							rechnungSenden1();
						}
				
						// rechnungAnzeigen does nothing while the invoice is still marked not
						// sent, so after a failed request the error page written by
						// rechnungSenden2 stays visible.
						if (rechnungAngezeigt == false)
						{
							rechnungAnzeigen();
						}
		
						if (dialog != null)	dialog.dismiss();
					}
				}).start();				
			}
		}
	}


	private void rechnungSpeichern()
	{
		// Die Rechnungsnummer ueberpruefen
		boolean istDieRechnungsnrVorhanden = false;
		// Searches all stored invoices except the current one, compared by reference, so keeping
		// the current invoice's own number is not a duplicate.
		String neueRechnungsnummer = mAdapter.getFragmentRechnung1().getFeldRechnungsnummer().getText().toString();
		for (MRechnungDto iter : controller.getData().getListeMitRechnungen().getRechnungen())
		{
			if (iter != controller.getCurRechnung())
			{
				if (iter.getRechnungsNummer().equals(neueRechnungsnummer))
				{
					istDieRechnungsnrVorhanden = true;
					break;
				}
			}
		}
		
		
		if (istDieRechnungsnrVorhanden)
		{
			// rechnungGespeichert stays false, so page 5 sends nothing and the next visit to page
			// 4 tries to save again.
			Toast.makeText(activityRechnung, "Die Rechnungsnummer ist bereits vergeben. Bitte geben Sie eine andere Nummer an.", Toast.LENGTH_LONG).show();
		}
		else
		{
			rechnungGespeichert = true; // Ab diesem zeitpunkt darf die Rechnung im WebView angezeigt werden
			Toast.makeText(activityRechnung, "Rechnung gespeichert", Toast.LENGTH_SHORT).show();
			
			// The old number is kept because updateRechnung needs it to find the stored entry
			// after the number field has changed.
			String alteRechnungsnummer = rechnung.getRechnungsNummer();
			rechnung.setRechnungsNummer(mAdapter.getFragmentRechnung1().getFeldRechnungsnummer().getText().toString());
			rechnung.setRechnungsDatum(mAdapter.getFragmentRechnung1().getFeldRechnungsdatum().getText().toString());
			rechnung.setRechnungsLeistungAb(mAdapter.getFragmentRechnung1().getFeldLeistung().getText().toString());
		
		
			rechnung.setKundennummer(mAdapter.getFragmentRechnung2().getFeldKundennr().getText().toString());
			rechnung.setKundenName1(mAdapter.getFragmentRechnung2().getFeldEmfaenger1().getText().toString());
			rechnung.setKundenName2(mAdapter.getFragmentRechnung2().getFeldEmfaenger2().getText().toString()); 
			rechnung.setKundenStrasse(mAdapter.getFragmentRechnung2().getFeldStr().getText().toString());
			rechnung.setKundenPlz(mAdapter.getFragmentRechnung2().getFeldPlz().getText().toString());
			rechnung.setKundenOrt(mAdapter.getFragmentRechnung2().getFeldOrt().getText().toString());
			rechnung.setKundenLand(mAdapter.getFragmentRechnung2().getFeldLand().getText().toString());
			rechnung.setKundenAnrede(mAdapter.getFragmentRechnung2().getFeldAnrede().getText().toString());
			rechnung.setKundenAnsprechpartner(mAdapter.getFragmentRechnung2().getFeldName().getText().toString());
			rechnung.setKundenTelefon(mAdapter.getFragmentRechnung2().getFeldTel().getText().toString());
			rechnung.setKundenMail(mAdapter.getFragmentRechnung2().getFeldMail().getText().toString());
			
			// Den Kunden suchen, wenn er nicht gefunden wurde, diesen erzeugen
			String kundenNr = rechnung.getKundennummer();
			// An empty customer number creates or updates no customer record.
			if (kundenNr.length() > 0)
			{
				boolean kundeGefunden = false;
				for (MKundeDto iter : controller.getData().getListeMitKunden().getKunden())
				{
					// The first customer with the same number gets all address fields copied from
					// the invoice and is written back under that number.
					if (kundenNr.equals(iter.getKundennr()))
					{
						kundeGefunden = true;
						iter.setEmpfaenger1(rechnung.getKundenName1());
						iter.setEmpfaenger2(rechnung.getKundenName2());
						iter.setStrasse(rechnung.getKundenStrasse());
						iter.setPlz(rechnung.getKundenPlz());
						iter.setOrt(rechnung.getKundenOrt());
						iter.setLand(rechnung.getKundenLand());
						iter.setKundenAnrede(rechnung.getKundenAnrede());
						iter.setKundenAnsprechpartner(rechnung.getKundenAnsprechpartner());
						iter.setKundenTelefon(rechnung.getKundenTelefon());
						iter.setKundenMail(rechnung.getKundenMail());
						controller.getData().getListeMitKunden().updateKunde(iter, kundenNr);
						break;
					}
				}
				
				if (kundeGefunden == false) 
				{
					MKundeDto kunde = new MKundeDto();
					kunde.setKundennr(kundenNr);
					kunde.setEmpfaenger1(rechnung.getKundenName1());
					kunde.setEmpfaenger2(rechnung.getKundenName2());
					kunde.setStrasse(rechnung.getKundenStrasse());
					kunde.setPlz(rechnung.getKundenPlz());
					kunde.setOrt(rechnung.getKundenOrt());
					kunde.setLand(rechnung.getKundenLand());
					kunde.setKundenAnrede(rechnung.getKundenAnrede());
					kunde.setKundenAnsprechpartner(rechnung.getKundenAnsprechpartner());
					kunde.setKundenTelefon(rechnung.getKundenTelefon());
					kunde.setKundenMail(rechnung.getKundenMail());
					// A new customer is stored only when its first recipient line is not empty.
					if (kunde.getEmpfaenger1().length() > 0) controller.getData().getListeMitKunden().addKunde(kunde); 
				}
			}
			
			
			// Alte Rechnungspositionen loeschen und neue uebertragen
			List<MRechnungspositionDto> rps = rechnung.getRechnungsPositionen();
			// The list is emptied and refilled with new position objects whose amounts are parsed
			// from their text form, so the invoice holds its own objects and not those of the
			// fragment buffer.
			rps.clear();
			if (mAdapter.getFragmentRechnung3() != null)
			{
				for (MRechnungspositionDto iter : mAdapter.getFragmentRechnung3().getRpBuffer())
				{
					MRechnungspositionDto r = new MRechnungspositionDto();
					r.setName(iter.getName());
					r.setPreis(TmBetrag.parseStringOhneException(iter.getPreis().toString()));
					r.setFaktor(TmBetrag.parseStringOhneException(iter.getFaktor().toString()));
					r.setSumme(TmBetrag.parseStringOhneException(iter.getSumme().toString()));
					rps.add(r);
				}
				rechnung.setBetragNetto(mAdapter.getFragmentRechnung3().getNetto());
				rechnung.setBetragMwstSatz(mAdapter.getFragmentRechnung3().getSatz());
				rechnung.setBetragMwst(mAdapter.getFragmentRechnung3().getUst());
				rechnung.setBetragBrutto(mAdapter.getFragmentRechnung3().getBrutto());
			}
			
			if (mAdapter.getFragmentRechnung4() != null)
			{
				rechnung.setVorlageText1(mAdapter.getFragmentRechnung4().getFeldTxt1().getText().toString());
				rechnung.setVorlageText2(mAdapter.getFragmentRechnung4().getFeldTxt2().getText().toString());
			}
			
			// A null current invoice means a new one: it is added to the list and becomes current,
			// so later saves take the update branch.
			if (controller.getCurRechnung() == null)
			{
				//neue Rechnung hinzufuegen.
 				controller.getData().getListeMitRechnungen().addRechnung(rechnung);
				controller.setCurRechnung(rechnung);
			}
			else
			{
				controller.getData().getListeMitRechnungen().updateRechnung(rechnung, alteRechnungsnummer);
			}
		}
	}
	
	
	/**
	 * Returns true as soon as one form field differs from the stored invoice, because each
	 * mismatch falls into an empty branch and leaves r true. Only when every field matches are the
	 * positions and texts of fragments 3 and 4 checked, and only then does r become false.
	 */
	private boolean istRechnungGeaendert()
	{
		boolean r = true;
		
		if (!rechnung.getRechnungsNummer().equals(mAdapter.getFragmentRechnung1().getFeldRechnungsnummer().getText().toString()))
		{
		}		
		else if (!rechnung.getRechnungsDatum().equals(mAdapter.getFragmentRechnung1().getFeldRechnungsdatum().getText().toString()))
		{
		}		
		else if (!rechnung.getRechnungsLeistungAb().equals(mAdapter.getFragmentRechnung1().getFeldLeistung().getText().toString()))
		{
		}		
		else if (!rechnung.getKundennummer().equals(mAdapter.getFragmentRechnung2().getFeldKundennr().getText().toString()))
		{
		}
		else if (!rechnung.getKundenName1().equals(mAdapter.getFragmentRechnung2().getFeldEmfaenger1().getText().toString()))
		{
		}
		else if (!rechnung.getKundenName2().equals(mAdapter.getFragmentRechnung2().getFeldEmfaenger2().getText().toString())) 
		{
		}
		else if (!rechnung.getKundenStrasse().equals(mAdapter.getFragmentRechnung2().getFeldStr().getText().toString()))
		{
		}
		else if (!rechnung.getKundenPlz().equals(mAdapter.getFragmentRechnung2().getFeldPlz().getText().toString()))
		{
		}
		else if (!rechnung.getKundenOrt().equals(mAdapter.getFragmentRechnung2().getFeldOrt().getText().toString()))
		{
		}
		else if (!rechnung.getKundenLand().equals(mAdapter.getFragmentRechnung2().getFeldLand().getText().toString()))
		{
		}
		else if (!rechnung.getKundenAnrede().equals(mAdapter.getFragmentRechnung2().getFeldAnrede().getText().toString()))
		{
		}
		else if (!rechnung.getKundenAnsprechpartner().equals(mAdapter.getFragmentRechnung2().getFeldName().getText().toString()))
		{
		}
		else if (!rechnung.getKundenTelefon().equals(mAdapter.getFragmentRechnung2().getFeldTel().getText().toString()))
		{
		}
		else if (!rechnung.getKundenMail().equals(mAdapter.getFragmentRechnung2().getFeldMail().getText().toString()))
		{
		}
		else
		{

			// Rechnungspositionen vergleichen
			if (mAdapter.getFragmentRechnung3() != null)
			{
				List<MRechnungspositionDto> rps = rechnung.getRechnungsPositionen();
				// Differing counts mean a change: two stored positions against three in the buffer
				// return true without comparing any item.
				if (rps.size() != mAdapter.getFragmentRechnung3().getRpBuffer().size())
				{
					return r;
				}
				else
				{
					// Positions are compared by index, so the same items in a different order also
					// count as a change; amounts are compared with istGleich, not equals.
					for (int i=0; i<mAdapter.getFragmentRechnung3().getRpBuffer().size(); i++)
					{
						MRechnungspositionDto p1 = mAdapter.getFragmentRechnung3().getRpBuffer().get(i);
						MRechnungspositionDto p2 = rps.get(i);
						
						if (!p1.getName().equals(p2.getName())) return r;
						
						if (!p1.getPreis().istGleich(p2.getPreis())) return r;
						if (!p1.getFaktor().istGleich(p2.getFaktor())) return r;
						if (!p1.getSumme().istGleich(p2.getSumme())) return r;
					}
				}							
			}
			
			// Both template texts must match; a difference in either one counts as a change.
			if (mAdapter.getFragmentRechnung4() != null)
			{
				if (!(rechnung.getVorlageText1().equals(mAdapter.getFragmentRechnung4().getFeldTxt1().getText().toString())
					   && 
					  rechnung.getVorlageText2().equals(mAdapter.getFragmentRechnung4().getFeldTxt2().getText().toString())))
					return r;
			}
			
			
			// Wenn bis hierhin nichts veraendert wurde, kann die Rechnung auf false gesetzt werden.
			r = false;
		}
		
		return r;
	}
	
	
	public void rechnungSenden1()
	{
		debugString += "rechnungSenden1:beginn<br/>";
		
		// Must be set before rechnungSenden2 starts the request thread, because that thread clears
		// it and the loop in rechnungSenden2 waits only while it is true.
		netzAnfrageLaeft = true;
		rechnungSenden2();
	}
	
	
	public void rechnungSenden2()
	{
		debugString += "rechnungSenden2:Beginn<br/>";
		
		// Parameter uebergeben, das pdf herstellen lassen und speichern
		rechnungSendenException = "";
		try
		{
			debugString += "rechnungSenden2:Run<br/>";
			
			// Only starts the request thread and returns at once; the loop below waits for its
			// result.
			rechnungSenden3();

			debugString += "rechnungSenden2:Run2<br/>";
			
			// Polls once per second; the request thread sets the flag false when it finishes.
			while (netzAnfrageLaeft == true) 
			{
				debugString += "rechnungSenden2:Sleep1000<br/>";
				
				Thread.sleep(1000); 
			}
		}
		catch (Exception e) 
		{
			debugString += "rechnungSenden2:Exception1<br/>";
			
			// Here the exception comes from this thread, such as an interrupted sleep; the toast
			// is posted to the UI thread.
			rechnungSendenException = e.toString();
			activityRechnung.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(activityRechnung, "Exception: " + rechnungSendenException, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		debugString += "rechnungSenden2:RausAusSchleife<br/>";
		
		// Ergebnis der Anfrage auswerten
		if (!rechnungSendenException.equals(""))
		{
			String data = "<html><head></head><body>Es ist ein Fehler aufgetreten. Ihre Rechnung kann nicht angezeigt werden.<br /><br />" +
						   TextUtils.htmlEncode(rechnungSendenException) +
						   "</body></html>";
			htmlAnzeigen(data);
		}
		else
		{
			// Antwort mit '#' getrennt: Feld 1 Fehlercode (limit, error_g, r_not_found),
			// bei Erfolg Feld 2 Jahr, Feld 3 Verzeichnis, Feld 4 Adresse der PDF
			String[] result = rufeHttpRes.split("#");
			// True when the second field is one of the three error codes; such replies need only
			// three fields, while a success needs five.
			boolean fehlercode = result.length > 1 && Arrays.asList("limit", "error_g", "r_not_found").contains(result[1]);
	
			// This text anywhere in the reply counts as an error before the fields are inspected.
			if (rufeHttpRes.contains("HTML contains invalid UTF-8 character(s)"))
			{
				rechnung.setIstGesendet("N");
				String data = "<html><head></head><body>HTML contains invalid UTF-8 character(s)" + "</body></html>";
				
				htmlAnzeigen(data);
			}
			else
			{
				// An empty reply splits into one empty field, and a reply of x#J#V#P splits into
				// four fields without an error code; both show the connection error. Because split
				// drops trailing empty fields, x#limit# yields only two fields and also ends up
				// here.
				if (result.length < 3 || (result.length < 5 && !fehlercode))
				{
					rechnung.setIstGesendet("N");
					String data = "<html><head></head><body>Es ist ein Fehler aufgetreten. Bitte \u00fcberpr\u00fcfen Sie Ihre Internet-Verbindung.<br /><br />" +
								   TextUtils.htmlEncode(rufeHttpRes) +
								   "</body></html>";
					htmlAnzeigen(data);
				}
				else
				{
					if (result[1].equals("limit"))
					{
						rechnung.setIstGesendet("N"); // Da die Rechnung nicht erstellt werden konnte, wird diese als nicht gesendet markiert
						// From now on any touch on the WebView starts a view intent for the market
						// URI; returning false lets the WebView still handle the touch.
						webView = mAdapter.getFragmentRechnung6().getWebView();
						webView.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=de.zendatro.a"));
								activityRechnung.startActivity(intent);
								return false;
							}
						});	
						String data = "<html><head></head><body>Sie haben Ihre maximale Anzahl der Zugriffe erreicht. Bitte installieren Sie eine volle Version des Programms.<br /><br />" +
									   "<input type=\"button\" value=\"neue Version installieren\" style=\"width:100%;height:40px;\">" +
									   "</body></html>";
						htmlAnzeigen(data);
					}
					else if (result[1].equals("error_g"))
					{
						rechnung.setIstGesendet("N"); // Da die Rechnung nicht erstellt werden konnte, wird diese als nicht gesendet markiert
						String data = "<html><head></head><body>Fehler. Bitte legen Sie eine neue Rechnung an.</body></html>";
						htmlAnzeigen(data);
					}
					else if (result[1].equals("r_not_found"))
					{
						rechnung.setIstGesendet("N"); // Da die Rechnung nicht erstellt werden konnte, wird diese als nicht gesendet markiert
						String data = "<html><head></head><body>Fehler. Die Rechnung ist nicht gefunden.</body></html>";
						htmlAnzeigen(data);
					}
					else
					{
						// Pfad und Rechnungsnummer uebernehmen
						String parJahr = result[2];
						String parVerz = result[3];
						// The year and directory are stored only after the first successful
						// request; later requests send this path with g=u instead of g=i.
						if (rechnung.getPdfPfad().equals("")) { rechnung.setPdfPfad(parJahr + "_" + parVerz); }

						String pdfPfad = result[4];
						// The fifth field is the PDF address that rechnungAnzeigen later passes to
						// the viewer.
						rechnung.setPdfHtml(pdfPfad);

						rechnung.setIstGesendet("J");
						// Updated under its current number, since rechnungSpeichern already stored
						// it under that number.
						controller.getData().getListeMitRechnungen().updateRechnung(rechnung, rechnung.getRechnungsNummer());
					}				
		
				}
			}
		}
	}
	
	
	private void rechnungSenden3() throws IOException
	{
		debugString += "rechnungSenden3:Beginn<br/>";
		
		// The request runs in its own thread and reports back only through rufeHttpRes and
		// netzAnfrageLaeft.
		Thread thread = new Thread(new Runnable() 
		{
			public void run() {
				try 
				{								
				      rufeHttpRes = "";
					  debugString += "rechnungSenden3:RunInside<br/>";
						
					  // With two positions this gives r=2&r0b=..&r0f=..&r0p=..&r0s=..&r1b=.. and
					  // so on, each value passed through kodieren.
					  String strRP = "r="; 
					  strRP += rechnung.getRechnungsPositionen().size(); 
					  int i = 0;
					  for (MRechnungspositionDto iter : rechnung.getRechnungsPositionen())
					  {
						  // Name, Faktor, Preis und Summe jeder Position werden mit ihrem Index durchgezaehlt
						  strRP += "&r" + i + "b=" + kodieren(iter.getName());
						  strRP += "&r" + i + "f=" + kodieren(iter.getFaktor());
						  strRP += "&r" + i + "p=" + kodieren(iter.getPreis());
						  strRP += "&r" + i + "s=" + kodieren(iter.getSumme());
						  i++; 
					  }
					  				  
					  String strPfad = ""; 
					  // An invoice that already has a PDF path asks for that file to be updated;
					  // otherwise g=i asks for a new one.
					  if (rechnung.getPdfPfad().length() > 0)
					  {
						  strPfad = "&g=u&pf=" + kodieren(rechnung.getPdfPfad());
					  }
					  else
						  strPfad = "&g=i";
					  
					  String version = "lite";
					  // The pro value carries an extra parameter, so the query gets
					  // zv=pro&cache=no.
					  if (((GlobalState) controller.getContext()).isIstProVersion()) version = "pro&cache=no";
					  
					  String login_info = "&za=android&zi=" + kodieren(controller.getImei()) + "&zt=" + kodieren(controller.getPhone()) + "&zv=" + version + "&zn=" + Version.K_VERSION;
					  					  					  					  
					  String aufruf = WWW_RV + "?rn=" + kodieren(rechnung.getRechnungsNummer()) + "&" +
									  "rd=" + kodieren(rechnung.getRechnungsDatum()) + "&" +
									  "rl=" + kodieren(rechnung.getRechnungsLeistungAb()) + "&" +
									  "m1=" + kodieren(rechnung.getRHzeile0()) + "&" +
									  "m2=" + kodieren(rechnung.getRHzeile1()) + "&" +
									  "m3=" + kodieren(rechnung.getRHzeile2()) + "&" +
									  "m4=" + kodieren(rechnung.getRHzeile3()) + "&" +
									  "m5=" + kodieren(rechnung.getRHzeile4()) + "&" +
									  "m6=" + kodieren(rechnung.getRHzeile5()) + "&" +
									  "m7=" + kodieren(rechnung.getRHzeile6()) + "&" +
									  "m8=" + kodieren(rechnung.getRHzeile7()) + "&" +
									  "m9=" + kodieren(rechnung.getRHzeile8()) + "&" +
									  "m10=" + kodieren(rechnung.getRHzeile9()) + "&" +
									  "k1=" + kodieren(rechnung.getKundennummer()) + "&" +
									  "k2=" + kodieren(rechnung.getKundenName1()) + "&" +
									  "k3=" + kodieren(rechnung.getKundenName2()) + "&" +
									  "k4=" + kodieren(rechnung.getKundenStrasse()) + "&" +
									  "k5=" + kodieren(rechnung.getKundenPlz()) + "&" +
									  "k6=" + kodieren(rechnung.getKundenOrt()) + "&" +
									  "k7=" + kodieren(rechnung.getKundenLand()) + "&" +
									  "t1=" + kodieren(rechnung.getVorlageText1()) + "&" +
									  "t2=" + kodieren(rechnung.getVorlageText2()) + "&" +
									  "b1=" + kodieren(rechnung.getBetragNetto()) + "&" +
									  "b2=" + kodieren(rechnung.getBetragMwstSatz()) + "&" +
									  "b3=" + kodieren(rechnung.getBetragMwst()) + "&" +
									  "b4=" + kodieren(rechnung.getBetragBrutto()) + "&" + 
									  "f1=" + kodieren(rechnung.getFooterCol1()) + "&" + 
									  "f2=" + kodieren(rechnung.getFooterCol2()) + "&" + 
									  "f3=" + kodieren(rechnung.getFooterCol3()) + "&" + 
									  "f4=" + kodieren(rechnung.getFooterCol4()) + "&" + 									  
									  strRP +
									  strPfad +
									  login_info;
					  
					  URL url = new URL(aufruf);
					  
					  URLConnection conn = url.openConnection();
					  BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					  try
					  {
						  String inputLine;
						  // Lines are joined without their line breaks, so the '#' fields read by
						  // rechnungSenden2 may span several lines.
						  while ((inputLine = in.readLine()) != null) 
						  {
							  rufeHttpRes += inputLine;
							  System.out.println("RES: "+inputLine); 
						  }	
					  }
					  finally
					  {
						  in.close();
					  }
					  debugString += "rechnungSenden3:RunInside-100<br/>";
				} 
				catch (Exception e) 
				{
					debugString += "rechnungSenden3:RunInside-200 Exception:<br/>";
					debugString += TextUtils.htmlEncode(e.toString()) + "<br/>";
					// A partial reply is discarded, so rechnungSenden2 sees an empty string and
					// shows the connection error.
					rufeHttpRes = ""; // eine abgebrochene Antwort wird nicht ausgewertet
					
					e.printStackTrace(); 
					System.out.println("Exception!!!!!!!!!  " + e.toString());
				} 
				
				// Reached after success and after any caught exception, so the polling loop in
				// rechnungSenden2 ends in both cases.
				netzAnfrageLaeft = false;	
				debugString += "rechnungSenden3:RunInside-300<br/>";
			}
		});
		thread.start();
		
		debugString += "rechnungSenden3:Ende<br/>";
	}
	
	
	// Zeigt die erstellte PDF ueber den Google-Viewer an; ohne Pfad wird der Debug-Verlauf angezeigt
	private void rechnungAnzeigen()
	{
		// Only an invoice marked sent is shown; while it is marked N, the page in the WebView is
		// left as it is.
		if (rechnung.getIstGesendet().equals("N") == false)
		{
			// A sent invoice without a PDF path shows the collected debug trace instead.
			if (rechnung.getPdfPfad().equals(""))
			{
				System.out.println("                                    Fehler! rechnungAnzeigen: Pfad ist leer.");
				String data = "<html><head></head><body>" + debugString + "</body></html>";
				htmlAnzeigen(data);
			}
			else
			{				
				final WebView webView = mAdapter.getFragmentRechnung6().getWebView();
				// The WebView and the address are read into final locals here, because the
				// runnable runs later on the UI thread.
				final String pdfHtml = rechnung.getPdfHtml();
				activityRechnung.runOnUiThread(new Runnable()
				{
					public void run()
					{
						webView.getSettings().setJavaScriptEnabled(true);
						webView.getSettings().setPluginState(WebSettings.PluginState.ON);
						webView.setWebViewClient(new Callback());
						// The viewer is loaded in embedded mode with the PDF address taken from
						// the server reply.
						webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + pdfHtml);
					}
				});
				// Set right after posting, before the page has loaded, so a later visit to page 5
				// does not reload it unless the form changes.
				rechnungAngezeigt = true;
			}
		}
	}

	
	// WebView-Methoden nur im UI-Thread; aus dem Sende-Thread wird dorthin weitergereicht
	private void htmlAnzeigen(final String data)
	{
		webView = mAdapter.getFragmentRechnung6().getWebView();
		activityRechnung.runOnUiThread(new Runnable()
		{
			public void run()
			{
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);	
				webView.setWebViewClient(new Callback());
				// The asset base URL lets relative links and resources in the generated HTML
				// resolve against the app's html asset folder.
				webView.loadDataWithBaseURL("file:///android_asset/html/", data, "text/html", "utf-8", null);
			}
		});
	}
	
	
	@Deprecated
	private void htmlAnzeigen_alt(String pfadHtml)
	{
		// Unlike htmlAnzeigen, this calls the WebView directly, so it must run on the UI thread,
		// and it loads a file from the assets rather than a string.
		WebView webView = mAdapter.getFragmentRechnung6().getWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);	
		webView.setWebViewClient(new Callback());
		webView.loadUrl("file:///android_asset/" + pfadHtml);
	}
	
	
	// Wert fuer die Adresse: kodiert, Zeilenumbrueche als <br/>
	private static String kodieren(Object wert) throws UnsupportedEncodingException
	{
		// String.valueOf turns null into the text null; for example, a line break in a newline b
		// becomes a%3Cbr%2F%3Eb.
		return URLEncoder.encode(String.valueOf(wert).replace("\n", "<br/>"), "UTF-8");
	}
	
	
	public void setmViewPager(ViewPager mViewPager)
	{
		// Stored for onPageSelected, which calls setOffscreenPageLimit on it at page 5.
		this.mViewPager = mViewPager;
	}
	
	
	/**
	 * One client type is used by every loader in this class; it keeps navigation inside the
	 * WebView.
	 */
	private class Callback extends WebViewClient  
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// False lets the WebView load the clicked address itself instead of handing it to
			// another app.
			return false;
		}
	}
	
	
}
