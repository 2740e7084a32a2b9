package de.zendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zendatro.data.MInstallationDto;
import de.zendatro.lite.ActivityStart;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsVersionThenMainMenuWithFreshDatabase() {
		ActivityStart splash = Robolectric.buildActivity(ActivityStart.class).setup().get();
		assertEquals("Version 2.05.05", Ui.text(splash, R.id.tvVersion));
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
	}
}
