/*
 * Loads every invoice from the mtabRechnung table, and its line items from mtabRechnung_rp, into
 * an in-memory list when constructed. Single invoices are then written back with insert, update
 * and delete calls. Line items are linked to their invoice only by the rechnungsNummer text, both
 * when read and when rewritten. The helper created during construction is kept in a field and
 * reused by every later write, each of which reopens the database and closes it again. Amounts are
 * kept as text in the tables and turned into TmBetrag values when read.
 */
package de.zendatro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zendatro.db.MySqlHelper;
import de.zendatro.utils.TmBetrag;

import java.util.ArrayList;
import java.util.List;

public class MListeMitRechnungen {

	/**
	 * Each select method creates a new helper during construction. The one made last, in
	 * selectRps, serves all later writes, which reopen the database through getWritableDatabase
	 * after every close.
	 */
	private MySqlHelper mysql;
	/**
	 * Filled by selectRechnungen in the query's descending number order; addRechnung puts new
	 * invoices at index 0.
	 */
	private List<MRechnungDto> rechnungen = new ArrayList<MRechnungDto>();
	/**
	 * Order matters: selectRechnungen reads each column by its index in this array, so index 4 is
	 * rh1, 14 is k1, 27 is bNetto and 36 is pdfPfad, 37 columns in all. Adding or moving a name
	 * means shifting those indexes.
	 */
	private String[] cols = new String[] {"rechnungsNummer", "rechnungsdatum", "leistungAb", "leistungBis", "rh1", "rh2", "rh3", "rh4", "rh5", "rh6", "rh7", "rh8", "rh9", "rh10", "k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "txt1", "txt2", "bNetto", "bUstSatz", "bUst", "bBrutto", "col1", "col2", "col3", "col4", "pdfHtml", "pdfPfad"};
	/**
	 * Index 0, the invoice number, is used only to find the loaded invoice the row belongs to and
	 * is not stored in the position itself.
	 */
	private String[] cols_rp = new String[] {"rechnungsNummer", "name", "preis", "faktor", "summe"};
	
	/**
	 * Liste wird initial erstellt
	 * @param context
	 */
	public MListeMitRechnungen(Context context) { 
		// Invoices must be loaded first, because selectRps attaches each position by searching the
		// invoices already in the list.
		selectRechnungen(context);
		selectRps(context);
	}

	/**
	 * Legt alle Rechnungen in der Liste ab
	 * @param context
	 */
	private void selectRechnungen(Context context) {
		mysql = new MySqlHelper(context);
		SQLiteDatabase db = mysql.getWritableDatabase();
		// No selection is given, so every row is read, sorted by rechnungsNummer descending as
		// SQLite compares the stored values.
		Cursor curs = db.query("mtabRechnung", cols, null, null, null, null, "rechnungsNummer DESC");
		// On an empty table moveToFirst finds no row and isAfterLast is true at once, so the loop
		// body never runs and the list stays empty.
		curs.moveToFirst();
		while (!curs.isAfterLast()) {
			MRechnungDto rechnung = new MRechnungDto();
			
			String rechnungsnummer = curs.getString(0);
			rechnung.setRechnungsNummer(rechnungsnummer);
			
			String rechnungsdatum = curs.getString(1);
			rechnung.setRechnungsDatum(rechnungsdatum);
			
			String leistungAb = curs.getString(2);
			rechnung.setRechnungsLeistungAb(leistungAb);
			
			String leistungBis = curs.getString(3);
			rechnung.setRechnungsLeistungBis(leistungBis);
			
			// The columns count from rh1 while the setters count from RHzeile0, so column rhN goes
			// to RHzeile with N minus one.
			String rh1 = curs.getString(4);
			rechnung.setRHzeile0(rh1);
			
			String rh2 = curs.getString(5);
			rechnung.setRHzeile1(rh2);
			
			String rh3 = curs.getString(6);
			rechnung.setRHzeile2(rh3);
			
			String rh4 = curs.getString(7);
			rechnung.setRHzeile3(rh4);

			String rh5 = curs.getString(8);
			rechnung.setRHzeile4(rh5);

			String rh6 = curs.getString(9);
			rechnung.setRHzeile5(rh6);

			String rh7 = curs.getString(10);
			rechnung.setRHzeile6(rh7);

			String rh8 = curs.getString(11);
			rechnung.setRHzeile7(rh8);

			String rh9 = curs.getString(12);
			rechnung.setRHzeile8(rh9);

			String rh10 = curs.getString(13);
			rechnung.setRHzeile9(rh10);
			
			String k1 = curs.getString(14);
			rechnung.setKundennummer(k1);
			
			String k2 = curs.getString(15);
			rechnung.setKundenName1(k2);
			
			String k3 = curs.getString(16);
			rechnung.setKundenName2(k3);
			
			String k4 = curs.getString(17);
			rechnung.setKundenStrasse(k4);
			
			String k5 = curs.getString(18);
			rechnung.setKundenPlz(k5);
			
			String k6 = curs.getString(19);
			rechnung.setKundenOrt(k6);
			
			String k7 = curs.getString(20);
			rechnung.setKundenLand(k7);
			
			String k8 = curs.getString(21);			
			rechnung.setKundenAnrede(k8);
			
			String k9 = curs.getString(22);
			rechnung.setKundenAnsprechpartner(k9);
			
			String k10 = curs.getString(23);
			rechnung.setKundenTelefon(k10);
			
			String k11 = curs.getString(24);
			rechnung.setKundenMail(k11);
			
			String txt1 = curs.getString(25);
			rechnung.setVorlageText1(txt1);

			String txt2 = curs.getString(26);
			rechnung.setVorlageText2(txt2);
			
			String bNetto = curs.getString(27);
			// Amounts are stored as the text of TmBetrag.toString and parsed back here, so the
			// four amounts in columns 27 to 30 rely on that round trip matching.
			rechnung.setBetragNetto(TmBetrag.parseStringOhneException(bNetto));

			String bUstSatz = curs.getString(28);
			rechnung.setBetragMwstSatz(TmBetrag.parseStringOhneException(bUstSatz));

			String bUst = curs.getString(29);
			rechnung.setBetragMwst(TmBetrag.parseStringOhneException(bUst));

			String bBrutto = curs.getString(30);
			rechnung.setBetragBrutto(TmBetrag.parseStringOhneException(bBrutto));

			String col1 = curs.getString(31);
			rechnung.setFooterCol1(col1);

			String col2 = curs.getString(32);
			rechnung.setFooterCol2(col2);

			String col3 = curs.getString(33);
			rechnung.setFooterCol3(col3);

			String col4 = curs.getString(34);
			rechnung.setFooterCol4(col4);
			
			String pdfHtml = curs.getString(35);
			rechnung.setPdfHtml(pdfHtml);

			String pdfPfad = curs.getString(36);
			rechnung.setPdfPfad(pdfPfad);
			
			rechnungen.add(rechnung);
			
			curs.moveToNext();
		}
		curs.close();
		// Closing the helper closes the database; the next method reopens it through
		// getWritableDatabase.
		mysql.close();	
	}
	
	/**
	 * Legt alle Rechnungspositionen zur entsprechenden
	 * Rechnung in der Liste ab
	 * @param context
	 */
	private void selectRps(Context context) {
		mysql = new MySqlHelper(context);
		SQLiteDatabase db = mysql.getWritableDatabase();
		// No ORDER BY is given, so each invoice's positions keep the order in which the table
		// returns them.
		Cursor curs = db.query("mtabRechnung_rp", cols_rp, null, null, null, null, null);
		curs.moveToFirst();
		while (!curs.isAfterLast()) {
			
			MRechnungspositionDto rp = new MRechnungspositionDto();
			
			String rechnungsnummer = curs.getString(0);
			
			String name = curs.getString(1);
			rp.setName(name);
			
			String preis = curs.getString(2);
			rp.setPreis(TmBetrag.parseStringOhneException(preis));
			
			String faktor = curs.getString(3);
			rp.setFaktor(TmBetrag.parseStringOhneException(faktor));
			
			String summe = curs.getString(4);
			rp.setSumme(TmBetrag.parseStringOhneException(summe));
			
			// Every invoice whose number matches gets the same position object. A position whose
			// number matches no loaded invoice is read and then dropped.
			for (MRechnungDto iter : this.rechnungen) {
				if (iter.getRechnungsNummer().equals(rechnungsnummer))
					iter.getRechnungsPositionen().add(rp);
			}
			
			curs.moveToNext();
		}
		curs.close();
		mysql.close();		
	}

	/** 
	 * Einfügen einer Rechnung 
	 * @param pRechnung
	 */
	public void addRechnung(MRechnungDto pRechnung) {
		// The invoice row goes in first. Then removeSaveRp clears any positions already stored
		// under the same number and writes the DTO's positions.
		SQLiteDatabase db = mysql.getWritableDatabase();
		ContentValues values = getContentValuesFromRechnung(pRechnung);
		db.insert("mtabRechnung", null, values);
		mysql.close();
		//Speichern der Rechnungspositionen
		removeSaveRp(pRechnung);
		// Placed at index 0 so it comes before the loaded invoices. Whether that keeps the
		// descending number order depends on the number chosen.
		rechnungen.add(0, pRechnung);
	}
	
	/**
	 * Aktualisiert die Rechnung
	 * @param pRechnung
	 * @param pRechnungsNummer die Nummer, unter der die Rechnung gespeichert ist
	 */
	public void updateRechnung(MRechnungDto pRechnung, String pRechnungsNummer) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		ContentValues values = getContentValuesFromRechnung(pRechnung);
		// The same one-element argument array serves both the update and the delete below.
		String[] args = new String[] {pRechnungsNummer};
		// The WHERE uses the number the invoice is stored under, so a changed number is written
		// too. The positions stored under that number are removed, and saved below under the
		// DTO's number.
		db.update("mtabRechnung", values, "rechnungsNummer=?", args);
		db.delete("mtabRechnung_rp", "rechnungsNummer=?", args);
		mysql.close();
		//Speichern der Rechnungspositionen
		removeSaveRp(pRechnung);
	}
	
	/**
	 * Löscht eine Rechnung und alle Rechnungspositionen
	 * @param pRechnung
	 */
	public void deleteRechnung(MRechnungDto pRechnung) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		// Deletes by the DTO's current number, so the invoice row and all position rows with that
		// number are removed within one open of the database.
		String[] args = new String[] {pRechnung.getRechnungsNummer()};
		db.delete("mtabRechnung", "rechnungsNummer=?", args);
		//Löschen der Rechnungspositionen
		db.delete("mtabRechnung_rp", "rechnungsNummer=?", args);
		mysql.close();
	}
	
	/**
	 * Aktualisieren alle Rechnungspositionen einer Rechnung
	 * @param rechnung 
	 */
	private void removeSaveRp(MRechnungDto rechnung) {
		//ALLE ALTEN LÖSCHEN
		SQLiteDatabase db = mysql.getWritableDatabase();
		String[] args = new String[] {rechnung.getRechnungsNummer()};
		// Clearing first means that calling this twice for the same invoice leaves one copy of
		// each position, not two.
		db.delete("mtabRechnung_rp", "rechnungsNummer=?", args);
		mysql.close();
		//NUN DIE NEUEN EINTRAGEN
		for (MRechnungspositionDto iter : rechnung.getRechnungsPositionen()) {
			// Each position is inserted by its own insertRp call, which opens and closes the
			// database once per position.
			insertRp(rechnung.getRechnungsNummer(), iter);
		}
	}

	private void insertRp(String rechnungsnummer, MRechnungspositionDto rp) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		ContentValues values = getContentValuesFromRp(rechnungsnummer, rp);
		db.insert("mtabRechnung_rp", null, values);
		mysql.close();		
	}

	/**
	 * The column names here must match cols, so that a saved invoice reads back into the same
	 * fields.
	 */
	private ContentValues getContentValuesFromRechnung(MRechnungDto pRechnung) {
		ContentValues values = new ContentValues();
		values.put("rechnungsNummer", pRechnung.getRechnungsNummer());
		values.put("rechnungsdatum", pRechnung.getRechnungsDatum());
		values.put("leistungAb", pRechnung.getRechnungsLeistungAb());
		values.put("leistungBis", pRechnung.getRechnungsLeistungBis());
		values.put("rh1", pRechnung.getRHzeile0());
		values.put("rh2", pRechnung.getRHzeile1());
		values.put("rh3", pRechnung.getRHzeile2());
		values.put("rh4", pRechnung.getRHzeile3());
		values.put("rh5", pRechnung.getRHzeile4());
		values.put("rh6", pRechnung.getRHzeile5());
		values.put("rh7", pRechnung.getRHzeile6());
		values.put("rh8", pRechnung.getRHzeile7());
		values.put("rh9", pRechnung.getRHzeile8());
		values.put("rh10", pRechnung.getRHzeile9());
		values.put("k1", pRechnung.getKundennummer());
		values.put("k2", pRechnung.getKundenName1());
		values.put("k3", pRechnung.getKundenName2());
		values.put("k4", pRechnung.getKundenStrasse());
		values.put("k5", pRechnung.getKundenPlz());
		values.put("k6", pRechnung.getKundenOrt());
		values.put("k7", pRechnung.getKundenLand());
		values.put("k8", pRechnung.getKundenAnrede());
		values.put("k9", pRechnung.getKundenAnsprechpartner());
		values.put("k10", pRechnung.getKundenTelefon());
		values.put("k11", pRechnung.getKundenMail());
		values.put("txt1", pRechnung.getVorlageText1());
		values.put("txt2", pRechnung.getVorlageText2());
		// Each amount must be non-null here because toString is called on it; the DTO starts them
		// as new TmBetrag objects.
		values.put("bNetto", pRechnung.getBetragNetto().toString());
		values.put("bUstSatz", pRechnung.getBetragMwstSatz().toString());
		values.put("bUst", pRechnung.getBetragMwst().toString());
		values.put("bBrutto", pRechnung.getBetragBrutto().toString());
		values.put("col1", pRechnung.getFooterCol1());
		values.put("col2", pRechnung.getFooterCol2());
		values.put("col3", pRechnung.getFooterCol3());
		values.put("col4", pRechnung.getFooterCol4());
		values.put("pdfHtml", pRechnung.getPdfHtml());
		values.put("pdfPfad", pRechnung.getPdfPfad());
		return values;
	}

	private ContentValues getContentValuesFromRp(String rechnungsnummer, MRechnungspositionDto rp) {
		ContentValues values = new ContentValues();
		// The invoice number comes from the caller, not from the position, and this column is what
		// ties the position to its invoice.
		values.put("rechnungsNummer", rechnungsnummer);
		values.put("name", rp.getName());
		values.put("preis", rp.getPreis().toString());
		values.put("faktor", rp.getFaktor().toString());
		values.put("summe", rp.getSumme().toString());
		return values;
	}
	
	/**
	 * Returns the list itself, so callers that change it also change what istNummerVergeben
	 * searches.
	 */
	public List<MRechnungDto> getRechnungen() {
		return this.rechnungen;
	}

	/**
	 * Überspringt vergebene und ermittelt nächste freie Rechnungsnummer
	 * @return
	 */
	public String getNextNummer() {
		// Counting starts at 1000 and steps past each taken number. With 1000, 1001 and 1003 taken
		// it returns "1002", filling the first gap rather than going above the highest number.
		int init = 1000;
		
		while (istNummerVergeben(init) == true) {
			init++;
		}
		
		return ""+init;
	}

	/**
	 * Ist die Nummer schon vergeben? 
	 * @param nr
	 * @return
	 */
	private boolean istNummerVergeben(int nr) {
		boolean ret = false;
		
		for (MRechnungDto iter : getRechnungen()) {
			// Compares text, so a stored number such as "01000" does not count as 1000 being
			// taken. The loop scans the whole list even after a match.
			if (iter.getRechnungsNummer().equals(nr+""))
				ret = true;
		}
		
		return ret;
	}
}
