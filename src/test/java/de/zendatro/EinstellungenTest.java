/*
 * Robolectric tests of the settings screens of ActivityMain. Every test starts on the settings
 * overview opened in openSettings, then drives buttons and fields by label or view id through Ui
 * calls. The tests check the layout the main controller reports through getCurContentView, and the
 * stored values in the MEinstellungenDto read from the object Ui.restart returns. The areas
 * covered are header, texts, footer, tax rate and price mode, navigation by back key and buttons,
 * the own mail address, the browser links, and closing the app.
 */
package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.zendatro.data.MEinstellungenDto;

@RunWith(RobolectricTestRunner.class)
public class EinstellungenTest {

	/**
	 * Reassigned in openSettings before each test, so no activity state carries over between
	 * tests.
	 */
	private ActivityMain main;

	@Before
	public void openSettings() {
		main = Ui.start().get();
		// Each test begins on the settings overview, which is reached by this click on the main
		// menu.
		Ui.click(main, "Einstellungen");
	}

	@Test
	public void headerTextsAndFooterOpenFilledAndAreSaved() {
		Ui.click(main, "Briefkopf");
		// The header form opens empty, so an empty first header line is the starting state the
		// other tests rely on.
		assertEquals("", Ui.text(main, R.id.editText_e1_1));
		Ui.type(main, R.id.editText_e1_1, "Muster GmbH");
		Ui.type(main, R.id.editText10, "Zeile 10");
		Ui.click(main, "Speichern");
		// After Speichern the settings overview layout is shown again, not the main menu.
		assertEquals(R.layout.einstellungen, Ui.controller(main).getCurContentView());

		Ui.click(main, "Texte");
		// The text templates open prefilled with default wording; only a fragment of it is
		// checked.
		assertTrue(Ui.text(main, R.id.editText2).contains("Verfügung.\n\nMit freundlichen Grüßen,"));
		Ui.type(main, R.id.editText1, "Hallo");
		Ui.click(main, "Speichern");

		Ui.click(main, "Fußzeile");
		// Footer column 1 opens with a four-line default text separated by newlines.
		assertEquals("Firma:\nFirmenname\nGeschäftsführer\nHRB-", Ui.text(main, R.id.editText1));
		assertTrue(Ui.text(main, R.id.editText2).contains("Straße Hausnummer"));
		Ui.type(main, R.id.editText4, "Bank:\nSparkasse");
		Ui.click(main, "Speichern");

		// The values below come from the settings list of the object Ui.restart returns, not from
		// the form fields on screen.
		MEinstellungenDto saved = Ui.restart(main).getListeMitEinstellungen().getEinstellungen();
		assertEquals("Muster GmbH", saved.getRHzeile0());
		// The field ids and getter indices are offset by one: editText_e1_1 is read as RHzeile0
		// and editText10 as RHzeile9.
		assertEquals("Zeile 10", saved.getRHzeile9());
		assertEquals("Hallo", saved.getVorlageText1());
		assertEquals("Bank:\nSparkasse", saved.getFooterCol4());
		assertTrue(saved.getFooterCol1().contains("Geschäftsführer"));
		// The header form shows the saved first line again when it is reopened.
		Ui.click(main, "Briefkopf");
		assertEquals("Muster GmbH", Ui.text(main, R.id.editText_e1_1));
	}

	@Test
	public void taxRateIsStoredWithCommaAndPriceModeFromRadioButtons() {
		Ui.click(main, "Steuer");
		// Defaults before any change: rate "19" and the Netto radio button checked.
		assertEquals("19", Ui.text(main, R.id.editText1));
		assertTrue(((RadioButton) main.findViewById(R.id.radioNetto)).isChecked());
		Ui.type(main, R.id.editText1, "19.5");
		((RadioButton) main.findViewById(R.id.radioBrutto)).setChecked(true);
		Ui.click(main, "Speichern");

		MEinstellungenDto saved = Ui.restart(main).getListeMitEinstellungen().getEinstellungen();
		assertEquals("19,5", saved.getUstSatz());
		assertEquals("1", saved.getNettoBrutto());
		Ui.click(main, "Steuer");
		assertEquals("19,5", Ui.text(main, R.id.editText1));
		assertTrue(((RadioButton) main.findViewById(R.id.radioBrutto)).isChecked());
		((RadioButton) main.findViewById(R.id.radioNetto)).setChecked(true);
		Ui.click(main, "Speichern");
		assertEquals("0", Ui.restart(main).getListeMitEinstellungen().getEinstellungen().getNettoBrutto());
	}

	@Test
	public void backKeyAndBackButtonsLeadToSettingsThenMainMenu() {
		Ui.click(main, "Steuer");
		// The back key on a settings subpage or on the import page returns to the settings
		// overview.
		Ui.back(main);
		assertEquals(R.layout.einstellungen, Ui.controller(main).getCurContentView());
		Ui.click(main, "Einstellungen importieren");
		Ui.back(main);
		assertEquals(R.layout.einstellungen, Ui.controller(main).getCurContentView());
		Ui.click(main, "Fußzeile");
		Ui.click(main, "Zurück");
		assertEquals(R.layout.einstellungen, Ui.controller(main).getCurContentView());
		// Zurück on the overview itself leads to the main menu layout.
		Ui.click(main, "Zurück");
		assertEquals(R.layout.activity_main_fenster, Ui.controller(main).getCurContentView());
		Ui.click(main, "Einstellungen");
		Ui.back(main);
		assertEquals(R.layout.activity_main_fenster, Ui.controller(main).getCurContentView());
		// Checks the id of the activity's actual content root as well, not only the layout the
		// controller records.
		assertEquals(R.id.lay1, shadowOf(main).getContentView().getId());
	}

	@Test
	public void ownMailIsShownSavedAndKeptOnCancel() {
		Ui.click(main, "Eigene E-Mail");
		// The own address is edited in a separate ActivityMaileingeben, which Speichern and
		// Abbrechen both finish.
		ActivityMaileingeben mail = Ui.next(main, ActivityMaileingeben.class).get();
		assertEquals("", Ui.text(mail, R.id.editText1));
		Ui.type(mail, R.id.editText1, "ich@example.org");
		Ui.click(mail, "Speichern");
		assertTrue(mail.isFinishing());
		assertEquals("ich@example.org", Ui.restart(main).getListeMitEinstellungen().getEinstellungen().getEigeneMail());

		Ui.click(main, "Eigene E-Mail");
		mail = Ui.next(main, ActivityMaileingeben.class).get();
		assertEquals("ich@example.org", Ui.text(mail, R.id.editText1));
		Ui.type(mail, R.id.editText1, "anders@example.org");
		// Abbrechen finishes without saving, so the stored address stays the one saved first.
		Ui.click(mail, "Abbrechen");
		assertTrue(mail.isFinishing());
		assertEquals("ich@example.org", Ui.restart(main).getListeMitEinstellungen().getEinstellungen().getEigeneMail());
	}

	@Test
	public void supportAndTutorialOpenTheBrowser() {
		Ui.click(main, "Support");
		Ui.click(main, "Ticket öffnen");
		// The ticket link is started as an ACTION_VIEW intent, and the settings overview stays
		// shown behind it.
		Intent ticket = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ticket.getAction());
		assertEquals("http://invoice-app.example/neuesticket.php", ticket.getDataString());
		assertEquals(R.layout.einstellungen, Ui.controller(main).getCurContentView());

		Ui.click(main, "Einstellungen importieren");
		// The tutorial link is offered on the import page.
		Ui.click(main, "Anleitung");
		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
		assertEquals("http://invoice-app.example/tutorial14_Einstellungen_online_speichern.html", tutorial.getDataString());
	}

	@Test
	public void closeFinishesAndEndsTheProcess() {
		// Zurück leads to the main menu, where the Beenden button is.
		Ui.click(main, "Zurück");
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException carrying the exit
		// status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Ui.click(main, "Beenden");
			// Reached only if the click returned without calling System.exit.
			throw new AssertionError("no exit");
		} catch (IllegalStateException expected) {
			// The SecurityException arrives wrapped in an IllegalStateException; its root cause
			// message carries the status, here 0.
			assertEquals("exit 0", rootCause(expected).getMessage());
		} finally {
			// Restores the earlier manager even when an assertion fails, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
	}

	private static Throwable rootCause(Throwable t) {
		// Follows getCause until it is null; a throwable without a cause is returned as is.
		return t.getCause() == null ? t : rootCause(t.getCause());
	}
}
