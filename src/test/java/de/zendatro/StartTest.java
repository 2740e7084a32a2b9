/*
 * Tests the app's start through Robolectric. The first test checks that the splash shows the
 * version, opens the main menu only after its delay, and stores an installation record that
 * survives a restart. The other two tests write an older schema into the app's database file
 * before starting, then check which invoices remain and that both PDF columns exist at version 12.
 */
package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

import de.zendatro.data.MInstallationDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.db.MySqlHelper;
import de.zendatro.lite.ActivityStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionThenMainMenuWithFreshDatabase() {
		ActivityStart splash = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals("Version 2.05.05", Ui.text(splash, R.id.tvVersion));
		// At 2400 ms nothing is started yet. The further 100 ms reach 2500 ms, the same delay
		// Ui.start waits, and by then the splash is finishing.
		Ui.idle(2400);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		Ui.idle(100);
		assertEquals(true, splash.isFinishing());

		ActivityMain main = Ui.next(splash, ActivityMain.class).get();
		assertEquals(R.id.lay1, shadowOf(main).getContentView().getId());
		assertNotNull(Ui.find(main.getWindow().getDecorView(), "Neue Rechnung"));
		MController controller = ((GlobalState) main.getApplication()).getController();
		MInstallationDto installation = controller.getData().getListeMitInstallation().getInstallation();
		assertEquals("2.05.05", installation.getInstalledVersion());
		assertEquals(1, installation.getStarts());
		assertNotNull(installation.getInstallkey());
		// Ui.restart builds a new controller that reads from the database, so an equal key proves
		// it was saved, not just held in memory.
		assertEquals(installation.getInstallkey(), Ui.restart(main).getListeMitInstallation().getInstallation().getInstallkey());
	}

	@Test
	public void databaseBelowVersion10IsRebuilt() {
		SQLiteDatabase alt = alteDatenbank();
		alt.execSQL("create table mtabRechnung (rechnungsNummer text, kunde text)");
		alt.execSQL("insert into mtabRechnung values ('1', 'alt')");
		// At version 9 the whole schema is rebuilt, so the seeded invoice '1' must be gone
		// afterwards (0 invoices).
		alt.setVersion(9);
		alt.close();

		MController controller = Ui.controller(Ui.start().get());
		assertEquals(0, controller.getData().getListeMitRechnungen().getRechnungen().size());
		assertPdfSpalten();
	}

	@Test
	public void databaseAtVersion10GetsThePdfColumnsAndKeepsItsInvoices() {
		SQLiteDatabase alt = alteDatenbank();
		// The current schema minus the two PDF columns stands for version 10; the upgrade must add
		// the columns back and keep invoice 1000.
		new MySqlHelper(RuntimeEnvironment.getApplication()).onCreate(alt);
		alt.execSQL("alter table mtabRechnung drop column pdfHtml");
		alt.execSQL("alter table mtabRechnung drop column pdfPfad");
		alt.execSQL("insert into mtabRechnung (rechnungsNummer, bBrutto) values ('1000', '119,00')");
		alt.setVersion(10);
		alt.close();

		MController controller = Ui.controller(Ui.start().get());
		MRechnungDto rechnung = controller.getData().getListeMitRechnungen().getRechnungen().get(0);
		assertEquals("1000", rechnung.getRechnungsNummer());
		assertEquals("", rechnung.getPdfPfad());
		assertPdfSpalten();
	}

	private static SQLiteDatabase alteDatenbank() {
		File datei = RuntimeEnvironment.getApplication().getDatabasePath("zendatro.db");
		// openOrCreateDatabase needs the databases directory to exist.
		datei.getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(datei, null);
	}

	private static void assertPdfSpalten() {
		SQLiteDatabase db = new MySqlHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The select fails if either column is missing.
		Cursor spalten = db.rawQuery("select pdfHtml, pdfPfad from mtabRechnung", null);
		assertEquals(2, spalten.getColumnCount());
		spalten.close();
		assertEquals(12, db.getVersion());
	}
}
