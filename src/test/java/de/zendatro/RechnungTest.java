/*
 * Robolectric tests of the invoice wizard ActivityRechnung. Its ViewPager has six pages: index 0
 * number and dates, 1 customer, 2 positions with totals, 3 template texts, 4 save, 5 PDF. The
 * helpers prepare settings, step through pages with "Weiter", add positions on the
 * ActivityRechnungspositionen screen and pick customers from ActivityKundenliste. Reaching page 4
 * stores the invoice, its positions and its customer, which the tests read through Ui.restart and
 * straight from the SQLite table. Further tests cover the invoice list of the main menu,
 * renumbering, a number already in use, and the dictionary of saved positions.
 */
package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.zendatro.data.MKundeDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.data.MRechnungspositionDto;
import de.zendatro.db.MySqlHelper;

@RunWith(RobolectricTestRunner.class)
public class RechnungTest {

	/**
	 * The controllers are kept so that Ui.resume can be called on main or the invoice after a
	 * started activity finishes.
	 */
	private ActivityController<ActivityMain> mainController;
	private ActivityMain main;
	private ActivityController<ActivityRechnung> rechnungController;
	private ActivityRechnung rechnung;

	@Before
	public void start() {
		mainController = Ui.start();
		main = mainController.get();
	}

	/** Header line and price mode ("Netto" or "Brutto") through the settings pages. */
	static void einstellungen(ActivityMain main, String preisart) {
		// Starts and ends in the main menu; OnlineTest calls it too. preisart is the label of the
		// radio button clicked on the tax page.
		Ui.click(main, "Einstellungen");
		Ui.click(main, "Briefkopf");
		Ui.type(main, R.id.editText_e1_1, "Muster GmbH");
		Ui.click(main, "Speichern");
		Ui.click(main, "Steuer");
		Ui.click(main, preisart);
		Ui.click(main, "Speichern");
		// Zurück leaves the settings overview for the main menu, where callers click "Neue
		// Rechnung".
		Ui.click(main, "Zurück");
	}

	private void neueRechnung(String preisart) {
		einstellungen(main, preisart);
		Ui.click(main, "Neue Rechnung");
		oeffnen();
	}

	/**
	 * Takes the invoice activity main started last, after "Neue Rechnung", a tap in the invoice
	 * list, or "Neu".
	 */
	private void oeffnen() {
		rechnungController = Ui.next(main, ActivityRechnung.class);
		rechnung = rechnungController.get();
	}

	/** The view of page index 'seite' of the open invoice. */
	private View seite(int seite) {
		FragmentRechnungAdapter a = rechnung.mAdapter;
		// Indices 0 to 3 map to fragments 1 to 4, and any other index, 5 included, yields fragment
		// 5, the save page.
		return (seite == 0 ? a.getFragmentRechnung1() : seite == 1 ? a.getFragmentRechnung2()
				: seite == 2 ? a.getFragmentRechnung3() : seite == 3 ? a.getFragmentRechnung4()
				: a.getFragmentRechnung5()).getView();
	}


	/** Goes on with each page's "Weiter" up to page index 'bis'. */
	private void weiterBis(int bis) {
		// A page past 'bis' is left by jumping back directly; otherwise Weiter is clicked on the
		// current page, once per page, until 'bis' is reached.
		if (rechnung.mPager.getCurrentItem() > bis)
			rechnung.mPager.setCurrentItem(bis);
		while (rechnung.mPager.getCurrentItem() < bis)
			Ui.click(seite(rechnung.mPager.getCurrentItem()), "Weiter");
	}

	/** A new position through the positions screen; factor as typed, "1" when null. */
	private ActivityRechnungspositionen position(String name, String preis, String faktor) {
		// Clicks on page index 2, which the pager must already have reached, for example with
		// weiterBis(2).
		Ui.click(seite(2), "Position hinzufügen");
		ActivityController<ActivityRechnungspositionen> detail = Ui.next(rechnung, ActivityRechnungspositionen.class);
		ActivityRechnungspositionen p = detail.get();
		Ui.type(p, R.id.editText1, name);
		Ui.type(p, R.id.editText2, preis);
		if (faktor != null)
			Ui.type(p, R.id.editText3, faktor);
		Ui.click(p, "Speichern");
		// The invoice is resumed after the positions screen finishes; the finished screen is
		// returned so callers can check it.
		Ui.resume(rechnungController);
		return p;
	}

	private ListView positionen() {
		return (ListView) seite(2).findViewById(R.id.listView1);
	}

	private String summen() {
		View s = seite(2);
		// The four total fields joined by " | ", for example "100,00 € | 19,00 % | 19,00 € |
		// 119,00 €".
		return Ui.text(s, R.id.netto) + " | " + Ui.text(s, R.id.ust_satz) + " | " + Ui.text(s, R.id.ust) + " | "
				+ Ui.text(s, R.id.brutto);
	}

	private ActivityRechnungspositionen tippePosition(int pos) {
		// Tapping a row opens the positions screen for that row.
		Ui.tap(positionen(), pos);
		return Ui.next(rechnung, ActivityRechnungspositionen.class).get();
	}

	/** Customer "Anna Muster" through the customer list of the main menu. */
	private void kundeAnlegen() {
		Ui.click(main, "Meine Kunden");
		ActivityKundenliste kunden = Ui.next(main, ActivityKundenliste.class).get();
		KundenTest.neuerKunde(kunden, "Anna Muster", "Hauptstr. 1", "12345", "Musterstadt");
		// The back key closes the customer list, and the main activity is resumed.
		Ui.back(kunden);
		Ui.resume(mainController);
	}

	/** The save page's "Hauptmenü": back to the menu or the invoice list. */
	private void hauptmenue() {
		Ui.click(seite(4), "Hauptmenü");
		Ui.resume(mainController);
	}

	private int positionenGespeichert() {
		// Counts every row of mtabRechnung_rp, the stored positions of all invoices, straight from
		// the database.
		return new MySqlHelper(main).getReadableDatabase().rawQuery("select * from mtabRechnung_rp", null).getCount();
	}

	@Test
	public void withoutHeaderLinesTheHintAndHeaderSettingsComeFirst() {
		// No header line is stored yet, so a hint dialog and the first settings page appear and no
		// invoice activity is started.
		Ui.click(main, "Neue Rechnung");
		ShadowAlertDialog hinweis = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Bitte geben Sie hier einmalig Ihre Stammdaten für Ihre Rechnungen an. "
				+ "Sie können diese Einstellungen später jederzeit ändern.", hinweis.getMessage().toString());
		assertEquals(R.layout.einstellungen1, Ui.controller(main).getCurContentView());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newInvoiceHasSixTabbedPagesWithNextNumberAndToday() {
		neueRechnung("Netto");
		// The adapter has six pages and the indicator row six icon tabs, in the order of
		// FragmentRechnungAdapter.ICONS.
		assertEquals(6, rechnung.mAdapter.getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) rechnung.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(6, tabs.getChildCount());
		for (int i = 0; i < 6; i++) {
			ImageView tab = (ImageView) tabs.getChildAt(i);
			assertEquals(FragmentRechnungAdapter.ICONS[i], shadowOf(tab.getDrawable()).getCreatedFromResId());
			// Only the tab of the current page is selected; after one Weiter it is the second tab.
			assertEquals(i == 0, tab.isSelected());
		}
		// Page index 0 suggests number 1000 and today's date, in dd.MM.yyyy format, in both date
		// fields.
		String heute = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertEquals("1000", Ui.text(seite(0), R.id.editText1));
		assertEquals(heute, Ui.text(seite(0), R.id.editText2));
		assertEquals(heute, Ui.text(seite(0), R.id.editText3));
		weiterBis(1);
		assertTrue(((ImageView) tabs.getChildAt(1)).isSelected());
	}

	@Test
	public void customerIsTypedOrPickedFromTheCustomerList() {
		kundeAnlegen();
		neueRechnung("Netto");
		weiterBis(1);
		// One customer exists, so page index 1 suggests customer number 1001.
		assertEquals("1001", Ui.text(seite(1), R.id.editText1));

		Ui.click(seite(1), "Kunde aus Liste");
		ActivityKundenliste liste = Ui.next(rechnung, ActivityKundenliste.class).get();
		// Opened from an invoice, the customer list hides buttonAendLoesch, and a tap picks the
		// customer and finishes the list.
		assertEquals(View.GONE, liste.findViewById(R.id.buttonAendLoesch).getVisibility());
		Ui.tap((ListView) liste.findViewById(R.id.listView1), 0);
		assertTrue(liste.isFinishing());
		Ui.resume(rechnungController);
		// The picked customer's number, name and city fill page index 1, replacing the suggested
		// 1001.
		assertEquals("1000", Ui.text(seite(1), R.id.editText1));
		assertEquals("Anna Muster", Ui.text(seite(1), R.id.editText2));
		assertEquals("Musterstadt", Ui.text(seite(1), R.id.editText6));
	}

	@Test
	public void positionsShowAtOnceWithLiveSumAndNetTotals() {
		neueRechnung("Netto");
		weiterBis(2);
		Ui.click(seite(2), "Position hinzufügen");
		ActivityRechnungspositionen p = Ui.next(rechnung, ActivityRechnungspositionen.class).get();
		// buttonDict is invisible here, before any position has been saved.
		assertEquals(View.INVISIBLE, p.findViewById(R.id.buttonDict).getVisibility());
		Ui.type(p, R.id.editText1, "Beratung");
		Ui.type(p, R.id.editText2, "12.50");
		Ui.type(p, R.id.editText3, "2");
		// textSumme follows the typing: 12.50 × 2 = 25,00€, shown with a comma.
		assertEquals("25,00€", Ui.text(p, R.id.textSumme));
		Ui.click(p, "Speichern");
		assertTrue(p.isFinishing());
		Ui.resume(rechnungController);
		position("Fahrt", "75,00", null);

		assertEquals(2, positionen().getCount());
		View zeile = Ui.row(positionen(), 1);
		assertEquals("Fahrt", Ui.text(zeile, R.id.itemName));
		assertEquals("1,00 x 75,00€", Ui.text(zeile, R.id.itemPreis));
		assertEquals("75,00€", Ui.text(zeile, R.id.itemSum));
		// Net 25 + 75 = 100, 19 % of it is 19, gross 119.
		assertEquals("100,00 € | 19,00 % | 19,00 € | 119,00 €", summen());

		p = tippePosition(0);
		assertEquals("Beratung", Ui.text(p, R.id.editText1));
		assertEquals("25,00€", Ui.text(p, R.id.textSumme));
		Ui.type(p, R.id.editText3, "4");
		Ui.click(p, "Speichern");
		Ui.resume(rechnungController);
		assertEquals("50,00€", Ui.text(Ui.row(positionen(), 0), R.id.itemSum));
		// With factor 4: 12,50 × 4 = 50, net 125, tax 23,75, gross 148,75.
		assertEquals("125,00 € | 19,00 % | 23,75 € | 148,75 €", summen());

		p = tippePosition(1);
		p.findViewById(R.id.buttonLoeschen).performClick();
		// The deleted position leaves net 50, tax 9,50 and gross 59,50.
		Ui.resume(rechnungController);
		assertEquals(1, positionen().getCount());
		assertEquals("50,00 € | 19,00 % | 9,50 € | 59,50 €", summen());
	}

	@Test
	public void grossPricesAndTheRateFromTheSettingsGiveTheNetAmount() {
		// Brutto mode, then the tax rate is changed to 7.
		einstellungen(main, "Brutto");
		Ui.click(main, "Einstellungen");
		Ui.click(main, "Steuer");
		Ui.type(main, R.id.editText1, "7");
		Ui.click(main, "Speichern");
		Ui.click(main, "Zurück");
		Ui.click(main, "Neue Rechnung");
		oeffnen();
		weiterBis(2);
		position("Buch", "107", null);
		// Prices count as gross: 107 / 1,07 = 100 net and 7 tax.
		assertEquals("100,00 € | 7,00 % | 7,00 € | 107,00 €", summen());
		position("Heft", "12", null);
		// Gross 107 + 12 = 119; 119 / 1,07 = 111,2149, rounded to net 111,21; tax is the
		// remainder, 7,79.
		assertEquals("111,21 € | 7,00 % | 7,79 € | 119,00 €", summen());
	}

	@Test
	public void savedPositionsFillTheDictionaryWhichPicksAndDeletes() {
		neueRechnung("Netto");
		weiterBis(2);
		position("Beratung", "50", "2");
		// "beratung" matches "Beratung" ignoring case, so the dictionary keeps two entries, and
		// Beratung holds the later price 60,00.
		position("beratung", "60", null);
		position("Fahrt", "0,30", "100");
		List<MRechnungspositionDto> dict = Ui.restart(main).getListeMitRpDict().getRp();
		assertEquals(2, dict.size());
		assertEquals("60,00", dict.get(0).getPreis().toString());
		// After Ui.restart index 0 is the 60,00 entry, while in the main controller's data index 0
		// is Fahrt.
		assertEquals("Fahrt", Ui.controller(main).getData().getListeMitRpDict().getRp().get(0).getName());

		Ui.click(seite(2), "Position hinzufügen");
		ActivityRechnungspositionen p = Ui.next(rechnung, ActivityRechnungspositionen.class).get();
		// "Aus Liste" shows the dictionary inside the positions screen; row 1 is Beratung at
		// 60,00.
		Ui.click(p, "Aus Liste");
		ListView liste = (ListView) p.findViewById(R.id.listView1);
		assertEquals(R.drawable.item_rp, Ui.icon(Ui.row(liste, 1)));
		assertEquals("60,00 €", Ui.text(Ui.row(liste, 1), R.id.itemPreis));
		Ui.tap(liste, 1);
		assertEquals("Beratung", Ui.text(p, R.id.editText1));
		assertEquals("60,00", Ui.text(p, R.id.editText2));
		// Picking fills name and price, resets the factor to 1, and factor 3 then gives 180,00€.
		assertEquals("1", Ui.text(p, R.id.editText3));
		Ui.type(p, R.id.editText3, "3");
		assertEquals("180,00€", Ui.text(p, R.id.textSumme));

		Ui.click(p, "Aus Liste");
		// Löschen switches the dictionary to delete mode; one tap deletes the entry with a toast,
		// both on screen and in storage.
		Ui.click(p, "Löschen");
		liste = (ListView) p.findViewById(R.id.listView1);
		assertEquals(R.drawable.item_rp_del, Ui.icon(Ui.row(liste, 0)));
		Ui.tap(liste, 0);
		assertEquals("Rechnungsposition ist gelöscht.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, liste.getCount());
		assertEquals(1, Ui.restart(main).getListeMitRpDict().getRp().size());
		// The back key leaves the dictionary for the position detail layout without finishing the
		// screen.
		Ui.back(p);
		assertEquals(R.layout.neue_3_rp_detail, Ui.controller(p).getCurContentView());
	}

	@Test
	public void leavingTheDictionaryKeepsTheEditedPosition() {
		neueRechnung("Netto");
		weiterBis(2);
		position("Beratung", "50", "2");
		ActivityRechnungspositionen p = tippePosition(0);
		Ui.click(p, "Aus Liste");
		// Abbrechen on the dictionary keeps the values of the position being edited; the factor
		// shows as "2,00".
		Ui.click(p, "Abbrechen");
		assertEquals("Beratung", Ui.text(p, R.id.editText1));
		assertEquals("2,00", Ui.text(p, R.id.editText3));
		Ui.type(p, R.id.editText3, "3");
		assertEquals("150,00€", Ui.text(p, R.id.textSumme));
	}

	/** Customer fields on page index 1: number (null keeps the suggested one), name, city. */
	private void kunde(String nr, String name, String ort) {
		// Street and PLZ are the same for every customer typed here.
		weiterBis(1);
		if (nr != null)
			Ui.type(seite(1), R.id.editText1, nr);
		Ui.type(seite(1), R.id.editText2, name);
		Ui.type(seite(1), R.id.editText4, "Hauptstr. 1");
		Ui.type(seite(1), R.id.editText5, "12345");
		Ui.type(seite(1), R.id.editText6, ort);
	}

	private MRechnungDto gespeichert(int index) {
		return Ui.restart(main).getListeMitRechnungen().getRechnungen().get(index);
	}

	@Test
	public void reachingTheSavePageStoresInvoicePositionsAndCustomer() {
		neueRechnung("Netto");
		kunde(null, "Anna Muster", "Musterstadt");
		weiterBis(2);
		position("Beratung", "100", null);
		weiterBis(3);
		Ui.type(seite(3), R.id.editText1, "Vorweg");
		weiterBis(4);
		// Reaching page index 4 stores the invoice: toast, header line from settings, gross 119,00
		// for one position of 100 at 19 %, and customer 1000.
		assertEquals("Rechnung gespeichert", ShadowToast.getTextOfLatestToast());
		MRechnungDto r = gespeichert(0);
		assertEquals("1000", r.getRechnungsNummer());
		assertEquals("Anna Muster", r.getKundenName1());
		assertEquals("Vorweg", r.getVorlageText1());
		assertEquals("Muster GmbH", r.getRHzeile0());
		assertEquals("119,00", r.getBetragBrutto().toString());
		assertEquals("Beratung", r.getRechnungsPositionen().get(0).getName());
		assertEquals("100,00", r.getRechnungsPositionen().get(0).getSumme().toString());
		List<MKundeDto> kunden = Ui.restart(main).getListeMitKunden().getKunden();
		assertEquals(1, kunden.size());
		assertEquals("1000", kunden.get(0).getKundennr());
		assertEquals("Musterstadt", kunden.get(0).getOrt());

		hauptmenue();
		Ui.click(main, "Neue Rechnung");
		oeffnen();
		// The second invoice reuses number 1000 with city Köln, which updates the stored customer
		// rather than adding one.
		kunde("1000", "Anna Muster", "Köln");
		weiterBis(4);
		hauptmenue();
		Ui.click(main, "Neue Rechnung");
		oeffnen();
		// The third has number 1001 but an empty name, and no customer is stored for it; all three
		// invoices are stored.
		kunde("1001", "", "Bonn");
		weiterBis(4);
		kunden = Ui.restart(main).getListeMitKunden().getKunden();
		assertEquals(1, kunden.size());
		assertEquals("Köln", kunden.get(0).getOrt());
		assertEquals(3, Ui.restart(main).getListeMitRechnungen().getRechnungen().size());
	}

	@Test
	public void aNumberOfAnotherInvoiceIsRefused() {
		neueRechnung("Netto");
		weiterBis(4);
		hauptmenue();
		Ui.click(main, "Neue Rechnung");
		oeffnen();
		assertEquals("1001", Ui.text(seite(0), R.id.editText1));
		// The second invoice is offered 1001; typing 1000, the first invoice's number, leads to
		// the refusal toast on the way to page 4, and only one invoice is stored.
		Ui.type(seite(0), R.id.editText1, "1000");
		weiterBis(4);
		assertEquals("Die Rechnungsnummer ist bereits vergeben. Bitte geben Sie eine andere Nummer an.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, Ui.restart(main).getListeMitRechnungen().getRechnungen().size());
	}

	@Test
	public void invoiceListOpensEditsDeletesAndStartsInvoices() {
		neueRechnung("Netto");
		kunde(null, "Anna Muster", "Musterstadt");
		weiterBis(2);
		position("Beratung", "100", null);
		position("Fahrt", "20", null);
		weiterBis(4);
		hauptmenue();
		assertEquals(R.layout.activity_main_fenster, Ui.controller(main).getCurContentView());

		Ui.click(main, "Rechnungen");
		ListView liste = (ListView) main.findViewById(R.id.listView1);
		View zeile = Ui.row(liste, 0);
		assertEquals("Rechnung 1000", Ui.text(zeile, R.id.itemName));
		// The row joins name, street, PLZ and city; amount 142,80 = (100 + 20) × 1,19.
		assertEquals("Anna Muster, Hauptstr. 1, 12345 Musterstadt", Ui.text(zeile, R.id.itemKunde));
		assertEquals("142,80 €", Ui.text(zeile, R.id.itemBetrag));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), Ui.text(zeile, R.id.itemDatum));
		assertEquals(R.drawable.item_rechnung, Ui.icon(zeile));

		// Tapping a row opens the stored invoice with its number, customer and positions.
		Ui.tap(liste, 0);
		oeffnen();
		assertEquals("1000", Ui.text(seite(0), R.id.editText1));
		weiterBis(2);
		assertEquals("Anna Muster", Ui.text(seite(1), R.id.editText2));
		assertEquals(2, positionen().getCount());
		// Deleting Fahrt and saving again leaves 119,00 and one stored position.
		tippePosition(1).findViewById(R.id.buttonLoeschen).performClick();
		Ui.resume(rechnungController);
		weiterBis(4);
		hauptmenue();
		// Opened from the list, "Hauptmenü" returns to the invoice list.
		assertEquals(R.layout.rechnungen_list, Ui.controller(main).getCurContentView());
		liste = (ListView) main.findViewById(R.id.listView1);
		assertEquals("119,00 €", Ui.text(Ui.row(liste, 0), R.id.itemBetrag));
		assertEquals(1, gespeichert(0).getRechnungsPositionen().size());

		// "Neu" in the list starts a new invoice numbered 1001; the back key finishes it and the
		// list stays shown.
		Ui.click(main, "Neu");
		oeffnen();
		assertEquals("1001", Ui.text(seite(0), R.id.editText1));
		Ui.back(rechnung);
		assertTrue(rechnung.isFinishing());
		Ui.resume(mainController);
		assertEquals(R.layout.rechnungen_list, Ui.controller(main).getCurContentView());

		// Löschen switches the list to delete mode with delete icons, and the back key leaves that
		// mode.
		Ui.click(main, "Löschen");
		liste = (ListView) main.findViewById(R.id.listView1);
		assertEquals(R.drawable.item_rechnung_del, Ui.icon(Ui.row(liste, 0)));
		Ui.back(main);
		assertEquals(R.drawable.item_rechnung, Ui.icon(Ui.row(liste, 0)));
		Ui.click(main, "Löschen");
		Ui.tap(liste, 0);
		assertEquals("Rechnung 1000 ist gelöscht.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, liste.getCount());
		assertEquals(0, Ui.restart(main).getListeMitRechnungen().getRechnungen().size());
		assertEquals(0, positionenGespeichert());
		// Zurück leads from the invoice list to the main menu.
		Ui.click(main, "Zurück");
		assertEquals(R.layout.activity_main_fenster, Ui.controller(main).getCurContentView());
	}

	@Test
	public void aRenumberedInvoiceIsStoredOnceWithItsPositions() {
		neueRechnung("Netto");
		weiterBis(2);
		position("Beratung", "100", null);
		position("Fahrt", "20", null);
		weiterBis(4);
		hauptmenue();
		Ui.click(main, "Rechnungen");
		Ui.tap((ListView) main.findViewById(R.id.listView1), 0);
		oeffnen();
		// Renumbering 1000 to 1005 replaces the stored invoice: still one invoice with two
		// positions, and the next suggested number is 1000 again.
		Ui.type(seite(0), R.id.editText1, "1005");
		weiterBis(4);

		List<MRechnungDto> rechnungen = Ui.restart(main).getListeMitRechnungen().getRechnungen();
		assertEquals(1, rechnungen.size());
		assertEquals("1005", rechnungen.get(0).getRechnungsNummer());
		assertEquals(2, rechnungen.get(0).getRechnungsPositionen().size());
		assertEquals(2, positionenGespeichert());
		assertEquals("1000", Ui.restart(main).getListeMitRechnungen().getNextNummer());
	}

	@Test
	public void backKeyOnThePdfPageGoesBackToTheSavePageAfterPickingPositionAndCustomer() {
		kundeAnlegen();
		neueRechnung("Netto");
		weiterBis(2);
		position("Beratung", "100", null);
		// While positions are added and deleted, the main controller's current layout stays
		// activity_rechnung.
		assertEquals(R.layout.activity_rechnung, Ui.controller(main).getCurContentView());
		position("Fahrt", "20", null);
		tippePosition(1).findViewById(R.id.buttonLoeschen).performClick();
		Ui.resume(rechnungController);
		assertEquals(R.layout.activity_rechnung, Ui.controller(main).getCurContentView());
		weiterBis(1);
		Ui.click(seite(1), "Kunde aus Liste");
		Ui.tap((ListView) Ui.next(rechnung, ActivityKundenliste.class).get().findViewById(R.id.listView1), 0);
		Ui.resume(rechnungController);
		assertEquals("Anna Muster", Ui.text(seite(1), R.id.editText2));
		weiterBis(4);
		Ui.click(seite(4), "Rechnung anzeigen");
		Ui.pdfAbwarten();
		// "Rechnung anzeigen" leads to page index 5; the back key there returns to page 4 without
		// finishing the invoice.
		assertEquals(5, rechnung.mPager.getCurrentItem());
		Ui.back(rechnung);
		assertEquals(4, rechnung.mPager.getCurrentItem());
		assertFalse(rechnung.isFinishing());
	}

	@Test
	public void aPositionIsAddedAfterTheSavePageWasShown() {
		neueRechnung("Netto");
		weiterBis(2);
		position("Beratung", "100", null);
		weiterBis(4);
		// weiterBis jumps back from the save page to page 2, and a position added afterwards still
		// appears as row 1.
		weiterBis(2);
		position("Fahrt", "20", null);
		assertEquals(2, positionen().getCount());
		assertEquals("Fahrt", Ui.text(Ui.row(positionen(), 1), R.id.itemName));
	}
}
