/*
 * Supplies the six pages of a tabbed invoice screen to a view pager, each page a FragmentRechnung
 * fragment, with one tab icon per page and empty titles. The invoice, activity and controller must
 * be set through the setters before the pager asks for pages, since getItem hands them to a
 * fragment only when it creates it. Pages at positions 2 and 5 are cached and reused; the other
 * positions get a new fragment on each getItem call. Each getter returns the fragment last
 * assigned for its position, or null before that page was built.
 */
package de.zendatro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import de.zendatro.data.MRechnungDto;

class FragmentRechnungAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	
	/**
	 * Six icons, one per page; getIconResId maps any index onto this array.
	 */
	protected static final int[] ICONS = new int[] {
        R.drawable.tab_menu_1,
        R.drawable.tab_menu_2,
        R.drawable.tab_menu_3,
        R.drawable.tab_menu_4,
        R.drawable.tab_menu_5,
        R.drawable.tab_menu_6
    };
	
	/**
	 * Handed to fragments 1 to 4 when they are created; setting it later does not reach fragments
	 * already built.
	 */
	private MRechnungDto rechnung;
	private FragmentRechnung1 fragmentRechnung1;
	private FragmentRechnung2 fragmentRechnung2;
	private FragmentRechnung3 fragmentRechnung3;
	private FragmentRechnung4 fragmentRechnung4;
	private FragmentRechnung5 fragmentRechnung5;
	private FragmentRechnung6 fragmentRechnung6;
	private ActivityRechnung activity;
	private MController controller;

	public FragmentRechnungAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		if (position == 0) {
			fragmentRechnung1 = new FragmentRechnung1();
			fragmentRechnung1.setRechnung(rechnung);
			fragment = fragmentRechnung1;
		} else if (position == 1) {
			fragmentRechnung2 = new FragmentRechnung2();
			fragmentRechnung2.setRechnung(rechnung);
			fragment = fragmentRechnung2;
		} else if(position == 2) {
			// Position 2 keeps its first fragment, so its invoice, activity and controller stay
			// those that were set when it was first built.
			if(fragmentRechnung3 != null) {
				fragment = fragmentRechnung3;
			} else {
				fragmentRechnung3 = new FragmentRechnung3();
				fragmentRechnung3.setRechnung(rechnung);
				fragmentRechnung3.setActivity(activity);
				fragmentRechnung3.setController(controller);
				fragment = fragmentRechnung3;
			}
		} else if (position == 3) {
			fragmentRechnung4 = new FragmentRechnung4();
			fragmentRechnung4.setRechnung(rechnung);
			fragment = fragmentRechnung4;
		} else if (position == 4) {
			fragmentRechnung5 = new FragmentRechnung5();
			fragment = fragmentRechnung5;
		} else if (position == 5) {
			if(fragmentRechnung6 == null) {
				fragmentRechnung6 = new FragmentRechnung6();
			}
			fragment = fragmentRechnung6;
		} else {
			// Positions outside 0 to 5 get a fresh FragmentRechnung6 that is kept in no field.
			fragment = new FragmentRechnung6();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 6;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Every page has an empty title; tabs differ only through getIconResId.
		return "";
	}

	@Override
	public int getIconResId(int index) {
		// The modulo wraps an index onto the six icons, e.g. index 7 gives 7 % 6 = 1, which is
		// tab_menu_2.
		return ICONS[index % ICONS.length];
	}

	public MRechnungDto getRechnung() {
		return rechnung;
	}

	public void setRechnung(MRechnungDto rechnung) {
		this.rechnung = rechnung;
	}

	public FragmentRechnung1 getFragmentRechnung1() {
		return fragmentRechnung1;
	}

	public FragmentRechnung2 getFragmentRechnung2() {
		return fragmentRechnung2;
	}

	public FragmentRechnung3 getFragmentRechnung3() {
		return fragmentRechnung3;
	}

	public FragmentRechnung4 getFragmentRechnung4() {
		return fragmentRechnung4;
	}

	public FragmentRechnung5 getFragmentRechnung5() {
		return fragmentRechnung5;
	}

	public FragmentRechnung6 getFragmentRechnung6() {
		return fragmentRechnung6;
	}

	public ActivityRechnung getActivity() {
		return activity;
	}

	public void setActivity(ActivityRechnung activity) {
		this.activity = activity;
	}

	public MController getController() {
		return controller;
	}

	public void setController(MController controller) {
		this.controller = controller;
	}
	
	

}
