/*
 * Robolectric tests of the customer list ActivityKundenliste opened from the main menu. They cover
 * creating customers through the form, editing, renumbering, refusing a number already taken, and
 * delete mode. neuerKunde is static so that RechnungTest can create customers the same way. Stored
 * customers are checked through getListeMitKunden on the object Ui.restart returns.
 */
package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.zendatro.data.MKundeDto;

@RunWith(RobolectricTestRunner.class)
public class KundenTest {

	private ActivityMain main;
	/**
	 * Set in openCustomers from the activity the main menu starts; every test works on this
	 * instance.
	 */
	private ActivityKundenliste kunden;

	@Before
	public void openCustomers() {
		main = Ui.start().get();
		Ui.click(main, "Meine Kunden");
		kunden = Ui.next(main, ActivityKundenliste.class).get();
	}

	/** New customer through the form; returns the number the form suggested. */
	static String neuerKunde(ActivityKundenliste kunden, String name, String str, String plz, String ort) {
		// The number field is read before saving and left untouched, so the returned value is the
		// suggestion: "1000" for the first customer and "1001" for the next.
		Ui.click(kunden, "Neu");
		String nr = Ui.text(kunden, R.id.editText1);
		Ui.type(kunden, R.id.editText2, name);
		Ui.type(kunden, R.id.editText4, str);
		Ui.type(kunden, R.id.editText5, plz);
		Ui.type(kunden, R.id.editText6, ort);
		Ui.click(kunden, "Speichern");
		return nr;
	}

	private ListView liste() {
		return (ListView) kunden.findViewById(R.id.listView1);
	}

	/**
	 * Customer numbers in stored order; this order differs from the list on screen, which shows
	 * the newest first.
	 */
	private List<String> gespeicherteNummern() {
		List<String> res = new ArrayList<>();
		for (MKundeDto k : Ui.restart(main).getListeMitKunden().getKunden())
			res.add(k.getKundennr());
		return res;
	}

	@Test
	public void newCustomersTakeNextFreeNumberAndShowInList() {
		assertEquals("1000", neuerKunde(kunden, "Anna Muster", "Hauptstr. 1", "12345", "Musterstadt"));
		assertEquals("1001", neuerKunde(kunden, "Bert", "Weg 2", "", "Berlin"));

		View bert = Ui.row(liste(), 0);
		assertEquals("Bert", Ui.text(bert, R.id.itemName));
		assertEquals("Berlin", Ui.text(bert, R.id.itemOrt));
		View anna = Ui.row(liste(), 1);
		assertEquals("Hauptstr. 1", Ui.text(anna, R.id.itemStr));
		// PLZ and city are joined with a space; Bert has an empty PLZ and shows just "Berlin".
		assertEquals("12345 Musterstadt", Ui.text(anna, R.id.itemOrt));
		assertEquals(R.drawable.item_kunde, Ui.icon(anna));
		assertEquals(2, gespeicherteNummern().size());
		assertEquals("Musterstadt", Ui.restart(main).getListeMitKunden().getKunden().get(0).getOrt());
	}

	@Test
	public void editingSavesTheRowAlsoUnderANewNumber() {
		neuerKunde(kunden, "Anna", "Hauptstr. 1", "12345", "Musterstadt");
		neuerKunde(kunden, "Bert", "Weg 2", "", "Berlin");
		// Row 0 is Bert, who has number 1001; the tap opens the kunden_detail form filled with his
		// data.
		Ui.tap(liste(), 0);
		assertEquals(R.layout.kunden_detail, Ui.controller(kunden).getCurContentView());
		assertEquals("1001", Ui.text(kunden, R.id.editText1));
		assertEquals("Bert", Ui.text(kunden, R.id.editText2));
		Ui.type(kunden, R.id.editText6, "Hamburg");
		Ui.click(kunden, "Speichern");
		// Stored index 1 is Bert, the same customer shown as list row 0.
		assertEquals("Hamburg", Ui.restart(main).getListeMitKunden().getKunden().get(1).getOrt());

		Ui.tap(liste(), 0);
		// Changing Bert's number to 2001 updates the same record instead of adding one, so the
		// stored numbers become 1000 and 2001.
		Ui.type(kunden, R.id.editText1, "2001");
		Ui.type(kunden, R.id.editText6, "Köln");
		Ui.click(kunden, "Speichern");
		assertEquals("Köln", Ui.text(Ui.row(liste(), 0), R.id.itemOrt));
		MKundeDto gespeichert = Ui.restart(main).getListeMitKunden().getKunden().get(1);
		assertEquals("2001", gespeichert.getKundennr());
		assertEquals("Köln", gespeichert.getOrt());
		assertEquals(List.of("1000", "2001"), gespeicherteNummern());
	}

	@Test
	public void aNumberOfAnotherCustomerIsRefusedIgnoringCase() {
		Ui.click(kunden, "Neu");
		// A number is typed instead of the suggestion.
		Ui.type(kunden, R.id.editText1, "K-10");
		Ui.type(kunden, R.id.editText2, "Anna");
		Ui.click(kunden, "Speichern");
		Ui.click(kunden, "Neu");
		// "k-10" differs from "K-10" only by case and still counts as taken: a toast appears, the
		// form stays open and nothing is stored.
		Ui.type(kunden, R.id.editText1, "k-10");
		Ui.type(kunden, R.id.editText2, "Bert");
		Ui.click(kunden, "Speichern");
		assertEquals("Kundennummer ist bereits vergeben.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.layout.kunden_detail, Ui.controller(kunden).getCurContentView());
		assertEquals(List.of("K-10"), gespeicherteNummern());
		// The form keeps the other input, so changing only the number is enough to save.
		Ui.type(kunden, R.id.editText1, "K-11");
		Ui.click(kunden, "Speichern");
		assertEquals(List.of("K-10", "K-11"), gespeicherteNummern());

		// Row 1 is Anna with K-10. Saving her under her own number is not refused, and the list
		// layout returns.
		Ui.tap(liste(), 1);
		Ui.type(kunden, R.id.editText2, "Anna Muster");
		Ui.click(kunden, "Speichern");
		assertEquals(R.layout.kunden_list, Ui.controller(kunden).getCurContentView());
		assertEquals("Anna Muster", Ui.restart(main).getListeMitKunden().getKunden().get(0).getEmpfaenger1());
	}

	@Test
	public void deleteModeDeletesOneTappedCustomerAndBackLeavesItFirst() {
		neuerKunde(kunden, "Anna", "Hauptstr. 1", "12345", "Musterstadt");
		neuerKunde(kunden, "Bert", "Weg 2", "", "Berlin");
		// buttonAendLoesch switches to delete mode, in which rows show the delete icon.
		kunden.findViewById(R.id.buttonAendLoesch).performClick();
		assertEquals(R.drawable.item_kunde_del, Ui.icon(Ui.row(liste(), 0)));
		// A single tap deletes the tapped customer (row 1, number 1000) and ends delete mode, so
		// the normal icon returns.
		Ui.tap(liste(), 1);
		assertEquals("Kunde 1000 ist gelöscht.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, liste().getCount());
		assertEquals(R.drawable.item_kunde, Ui.icon(Ui.row(liste(), 0)));
		assertEquals(List.of("1001"), gespeicherteNummern());

		kunden.findViewById(R.id.buttonAendLoesch).performClick();
		// With delete mode on, the first back key only leaves the mode; the second finishes the
		// activity.
		Ui.back(kunden);
		assertFalse(kunden.isFinishing());
		assertEquals(R.drawable.item_kunde, Ui.icon(Ui.row(liste(), 0)));
		Ui.back(kunden);
		assertTrue(kunden.isFinishing());
		// After the list is left, the main controller no longer reports isKundenListAusHaupM.
		assertFalse(Ui.controller(main).isKundenListAusHaupM());
	}
}
