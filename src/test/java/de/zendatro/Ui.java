package de.zendatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.zendatro.data.MData;
import de.zendatro.lite.ActivityStart;

/**
 * Drives the app's screens as a user does: start from the launcher activity, tap buttons by their
 * label, type into fields, follow the activities that a screen starts.
 */
final class Ui {

	private Ui() {
	}

	/** The launcher's splash, then, 2.5 s later, the main menu it opens. */
	static ActivityController<ActivityMain> start() {
		ActivityStart splash = Robolectric.buildActivity(ActivityStart.class).setup().get();
		idle(2500);
		return next(splash, ActivityMain.class);
	}

	/** The activity that 'from' started last, created and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("not started: " + type.getSimpleName() + ", but " + intent);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Back to the activity below after the one above it finished; its state saved as the system does. */
	static void resume(ActivityController<?> below) {
		below.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
		idle(0);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits while the invoice's "Bitte warten" dialog shows the PDF being made. */
	static void pdfAbwarten() {
		abwarten(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the screen's queued work until 'fertig' holds, as work from other threads reaches it. */
	static void abwarten(BooleanSupplier fertig) {
		long ende = System.currentTimeMillis() + 20000;
		while (!fertig.getAsBoolean()) {
			if (System.currentTimeMillis() > ende)
				throw new AssertionError("still waiting");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(0);
		}
	}

	static void click(Activity activity, String label) {
		click(activity.getWindow().getDecorView(), label);
	}

	static void click(View root, String label) {
		View v = find(root, label);
		if (v == null)
			throw new AssertionError("no button " + label);
		v.performClick();
		idle(0);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The back key, as the device sends it. */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	static MController controller(Activity activity) {
		return ((GlobalState) activity.getApplication()).getController();
	}

	/** The data as a restarted app reads it from the database. */
	static MData restart(Activity activity) {
		return new GlobalState().getController(activity.getApplication()).getData();
	}

	/** Row 'position' of a list as the screen shows it. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		idle(0);
	}

	/** The drawable resource a row's item_icon shows. */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	static void type(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
