package de.zendatro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zendatro.Version;
import de.zendatro.db.MySqlHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one install record. On a fresh table the constructor creates one with a random UUID and
 * stores it immediately.
 */
public class MListeMitInstallationen {
	private List<MInstallationDto> installationen = new ArrayList<MInstallationDto>();
	/**
	 * The constructor reads these columns by index (0 installkey through 4 starts), and starts is
	 * read with getInt.
	 */
	private String [] cols = {"installkey", "erstellt_tm", "installedVersion", "ip", "starts"};
	private MySqlHelper mysql;

	// Konstruktor
	public MListeMitInstallationen(Context context) {
		// Initialfüllen der Liste aus DB

		mysql = new MySqlHelper(context);
		SQLiteDatabase db = mysql.getWritableDatabase();

		Cursor curs = db.query("mtabInstallationen", cols, null, null, null, null, null);
		curs.moveToFirst();

		// Only the first row is read, even if the table holds more.
		if (!curs.isAfterLast()){			// nur wenn was in den Installations-Daten steht, zum Lesen
			// nur der erste Datensatz wird gelesen
			MInstallationDto installation = new MInstallationDto();

			String anInstallkey = curs.getString(0);
			installation.setInstallkey(anInstallkey);
			String anErstellt_tm = curs.getString(1);
			installation.setErstellt_tm(anErstellt_tm);
			String anInstalledVersion = curs.getString(2);
			installation.setInstalledVersion(anInstalledVersion);
			String aip = curs.getString(3);
			installation.setIp(aip);
			int astarts = curs.getInt(4);
			installation.setStarts(astarts);

			installationen.add(installation);

		}
		curs.close();
		// The list is empty here only when the table was empty, so a record is inserted exactly
		// once per fresh table.
		if (installationen.isEmpty()){
			// wenn nichts drin ist, einen neuen Satz anlegen und gleich in SQL-Tabelle ablegen
			addInstallation();
		}
		mysql.close();
	}

	// Methode um Installation local anzulegen
	public void  addInstallation() {
		// Each call inserts a row with a new key and makes it current in memory. A later load
		// still takes whichever row the query returns first.
		MInstallationDto inst = createNeueInstallation();

		SQLiteDatabase db = mysql.getWritableDatabase();

		// jetzt noch in einen ContentValues Container eintragen - und dann schreiben
		ContentValues values = new ContentValues();
		values.put("installkey", inst.getInstallkey());
		values.put("erstellt_tm", inst.getErstellt_tm());
		values.put("installedVersion", inst.getInstalledVersion());
		values.put("ip", inst.getIp());
		values.put("starts", inst.getStarts());


		db.insert("mtabInstallationen", null, values);
		mysql.close();
		// Satz in Liste einfügen
		installationen.add(0,inst);

	}

	// Methode um Installations-DatensatzDto zu erzeugen
	private MInstallationDto createNeueInstallation(){
		MInstallationDto res = new MInstallationDto();

		// UUID erzeugen
		UUID uuid = UUID.randomUUID();
		String randomUUIDString = uuid.toString();
		res.setInstallkey(randomUUIDString);
		// Jetzt noch Timestamp erzeugen
		Calendar calendar1 = Calendar.getInstance();
		// Uses the 24-hour clock and the device's default time zone, and is stored as text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String lTmStamp = df.format(calendar1.getTime());

		res.setErstellt_tm(lTmStamp);

		// Jetzt Version noch einfügen
		res.setInstalledVersion(Version.K_VERSION);

		// starts auf 1 setzen:
		res.setStarts(1);

		return res;
	}

	// Methode um installation abzufragen
	public MInstallationDto getInstallation() {
		// When the list is empty, this returns a blank DTO (key null, starts -1) instead of null.
		// After construction the list always holds one record.
		if (installationen.size()>0) {
			return installationen.get(0);
		} else {									// wenn leer, weiter machen
			return new MInstallationDto();
		}
	}

}
