/*
 * Each nested class ties an empty shadow to a framework class with @Implements, so calls go on to
 * the real Android code. Host and Tabs extend the view-group and activity-group shadows, which
 * keeps what those shadows add.
 */
package com.dalritra.baylx;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows replace TabActivity, TabHost and TabSpec with fakes whose tab host is
 * not the layout's and whose TabWidget stays empty. These empty shadows let the real code run.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}
}
