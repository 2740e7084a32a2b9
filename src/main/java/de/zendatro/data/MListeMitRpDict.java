/*
 * Loads every row of the mtabRpDict table into a list of position entries when constructed, and
 * offers insert, update and delete on that table. Rows are addressed by their name column, which
 * acts as the key for update and delete. The helper made in the constructor is kept and reused,
 * with the database reopened and closed around each write.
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

public class MListeMitRpDict {

	private List<MRechnungspositionDto> rps = new ArrayList<MRechnungspositionDto>();
	private String[] cols = new String[] {"name", "preis", "faktor", "summe"};
	private MySqlHelper mysql;
	
	/**
	 * Liste wird initial erstellt
	 * @param context
	 */
	public MListeMitRpDict(Context context) { 
		mysql = new MySqlHelper(context);
		SQLiteDatabase db = mysql.getWritableDatabase();
		// No ORDER BY is given, so the list follows the order the table returns. On an empty table
		// the loop never runs.
		Cursor curs = db.query("mtabRpDict", cols, null, null, null, null, null);
		curs.moveToFirst();
		while (!curs.isAfterLast()) {
			
			MRechnungspositionDto rp = new MRechnungspositionDto();
			
			String name = curs.getString(0);
			rp.setName(name);
			
			String preis = curs.getString(1);
			rp.setPreis(TmBetrag.parseStringOhneException(preis));
			
			String faktor = curs.getString(2);
			rp.setFaktor(TmBetrag.parseStringOhneException(faktor));
			
			String summe = curs.getString(3);
			rp.setSumme(TmBetrag.parseStringOhneException(summe));
			
			rps.add(rp);
						
			curs.moveToNext();
		}
		curs.close();
		mysql.close();
	}

	/** 
	 * Einfügen einer Rechnungsposition. Keine Prüfung auf Dopplungen!
	 * @param pRp
	 */
	public void addRp(MRechnungspositionDto pRp) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		ContentValues values = getContentValuesFromRp(pRp);
		db.insert("mtabRpDict", null, values);
		mysql.close();
		// Placed at index 0, so a newly added entry comes first in the list.
		rps.add(0, pRp);
	}
	
	/**
	 * Aktualisiert die Rechnungsposition
	 * @param pRp
	 */
	public void updateRp(MRechnungspositionDto pRp) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		ContentValues values = getContentValuesFromRp(pRp);
		String[] args = new String[] {pRp.getName()};
		// Every row whose name equals the DTO's current name is overwritten, so with duplicate
		// names all of them receive the same values.
		db.update("mtabRpDict", values, "name=?", args);
		mysql.close();
	}
	
	/**
	 * Löscht eine Rechnungsposition
	 * @param pRp
	 */
	public void deleteRp(MRechnungspositionDto pRp) {
		SQLiteDatabase db = mysql.getWritableDatabase();
		String[] args = new String[] {pRp.getName()};
		// Removes all rows with that name, including duplicates added by addRp.
		db.delete("mtabRpDict", "name=?", args);
		mysql.close();
	}

	private ContentValues getContentValuesFromRp(MRechnungspositionDto pRp) {
		ContentValues values = new ContentValues();
		values.put("name", pRp.getName());
		values.put("preis", pRp.getPreis().toString());
		values.put("faktor", pRp.getFaktor().toString());
		values.put("summe", pRp.getSumme().toString());
		return values;
	}
	
	public List<MRechnungspositionDto> getRp() {
		return this.rps;
	}
}
